/*
 * Holds one log history entry as four strings that HistoryAdapter reads to fill a row. It is
 * Serializable, so it can be put into an Intent or Bundle.
 */
package com.fenbevex.gogym.loghistory;

import java.io.Serializable;

public class HistoryItem implements Serializable
{

    /**
     * Each field stays null until set. HistoryAdapter calls equals on owner, so owner must be set
     * before a row binds.
     */
    private String taskName, owner, details, logDate;

    public String getOwner() {
        return owner;
    }

    public String getDetails() {
        return details;
    }

    public String getLogDate() {
        return logDate;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public void setLogDate(String logDate) {
        this.logDate = logDate;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    // The remark is accepted but not stored.
    public void setRemark(String remark) {
    }
}
