package com.fenbevex.gogym.batchlist.adapter;

import java.io.Serializable;

/**
 * One batch (time slot) of the gym, as read from batch_list.php. It is passed to AddBatch as the
 * "batchdata" extra, which is why it is Serializable. Every field is held as a String.
 */
public class Batch implements Serializable {
    private String id;
    private String name;
    private String limit;
    private String fromTime;
    private String toTime;
    private String available;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLimit() {
        return limit;
    }

    public void setLimit(String limit) {
        this.limit = limit;
    }

    public String getFromTime() {
        return fromTime;
    }

    public void setFromTime(String fromTime) {
        this.fromTime = fromTime;
    }

    public String getToTime() {
        return toTime;
    }

    public void setToTime(String toTime) {
        this.toTime = toTime;
    }

    public String getAvailable() {
        return available;
    }

    public void setAvailable(String available) {
        this.available = available;
    }
}
