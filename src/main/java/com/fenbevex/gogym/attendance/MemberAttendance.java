/*
 * Holds one member's or staff person's attendance row as text fields, filled through the setters
 * and read by MemberAttendanceAdapter. All values are shown as given, times included, except
 * remaining, whose text also sets the row colour, and imageName, which picks the photo. It is
 * Serializable, so instances can go through Java serialization such as Bundle extras.
 */
package com.fenbevex.gogym.attendance;

import java.io.Serializable;

public class MemberAttendance implements Serializable{

    private String joinDate;
    private String expiry;
    /**
     * Text containing "expire" in any case, or a minus sign, makes the adapter show the row in
     * red.
     */
    private String remaining;
    private String name;
    private String memberId;
    private String inTime;
    private String outTime;
    private String contact;
    /**
     * File name appended to the photo upload address; an empty value selects the default image,
     * and the adapter calls equals on it, so it must not be null.
     */
    private String imageName;

    public String getExpiry() {
        return expiry;
    }

    public String getJoinDate() {
        return joinDate;
    }

    public String getImageName() {
        return imageName;
    }

    public String getInTime() {
        return inTime;
    }

    public String getMemberId() {
        return memberId;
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

    public String getRemaining() {
        return remaining;
    }

    public void setExpiry(String expiry) {
        this.expiry = expiry;
    }

    public void setJoinDate(String joined) {
        this.joinDate = joined;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public void setInTime(String inTime) {
        this.inTime = inTime;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOutTime(String outTime) {
        this.outTime = outTime;
    }

    public void setRemaining(String remaining) {
        this.remaining = remaining;
    }
}
