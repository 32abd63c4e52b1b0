/*
 * Holds one attendance entry as plain text fields that the history adapter reads through its
 * getters. The adapter expects date as "yyyy-MM-dd" and both times as "HH:mm:ss", with "" or
 * "null" marking a missing time.
 */
package com.fenbevex.gogym.attendance;

import java.io.Serializable;

public class AttendanceRecord implements Serializable {
    private String name;
    private String contact;
    private String date;
    private String inTime;
    private String outTime;

    public String getDate() {
        return date;
    }

    public String getContact() {
        return contact;
    }

    public String getName() {
        return name;
    }

    public String getOutTime() {
        return outTime;
    }

    public String getInTime() {
        return inTime;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public void setOutTime(String outTime) {
        this.outTime = outTime;
    }

    public void setInTime(String inTime) {
        this.inTime = inTime;
    }
}
