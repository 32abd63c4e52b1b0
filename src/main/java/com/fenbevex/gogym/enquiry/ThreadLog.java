/*
 * Holds one thread log entry as four strings: thread id, log date, follow-up date and entry text.
 * They are filled through setters after the no-argument constructor, and ThreadHistoryAdapter
 * reads them when it binds a row.
 */
package com.fenbevex.gogym.enquiry;

import java.io.Serializable;

/**
 * Serializable, so an instance can be written by Java serialization, for example into an Intent
 * extra.
 */
public class ThreadLog implements Serializable {
    private String threadId, followUpDate,logDate,entry;
    public ThreadLog() {
    }

    public String getFollowUpDate() {
        return followUpDate;
    }

    public String getLogDate() {
        return logDate;
    }

    public String getThreadId() {
        return threadId;
    }

    public String getEntry() {
        return entry;
    }

    public void setFollowUpDate(String followUpDate) {
        this.followUpDate = followUpDate;
    }

    public void setLogDate(String logDate) {
        this.logDate = logDate;
    }

    public void setThreadId(String threadId) {
        this.threadId = threadId;
    }

    public void setEntry(String entry) {
        this.entry = entry;
    }
    // the value is not kept
    public void setNote(String note) {
    }
    // the value is not kept
    public void setRemark(String remark) {
    }
}
