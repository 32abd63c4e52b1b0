/*
 * Holds one calendar day as Serializable strings: the date, a title, a note and five category
 * texts (anniversary, birthday, festival, other and reminder). The no-argument constructor leaves
 * every field null, and the setters fill them one at a time. CalendarAdapter calls equals on the
 * date and category fields, so those must be non-null before the object is bound.
 */
package com.fenbevex.gogym.calendar;

import java.io.Serializable;

public class CalendarEvent implements Serializable {
    private String note, date, title, anniversary, birthday, festival, other, reminder;

    public CalendarEvent() {}

    public String getAnniversary() {
        return anniversary;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getDate() {
        return date;
    }

    public String getTitle() {
        return title;
    }

    public String getFestival() {
        return festival;
    }

    public String getOther() {
        return other;
    }

    public String getNote() {
        return note;
    }

    public String getReminder() {
        return reminder;
    }

    public void setAnniversary(String anniversary) {
        this.anniversary = anniversary;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setFestival(String festival) {
        this.festival = festival;
    }

    public void setOther(String other) {
        this.other = other;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setReminder(String reminder) {
        this.reminder = reminder;
    }

    /**
     * The arguments follow the field declaration order, with note first and date second. Since
     * every parameter is a String, swapping two of them still compiles.
     */
    public CalendarEvent(String note, String date, String title, String anniversary, String birthday, String festival, String other, String reminder) {
        this.note = note;
        this.date = date;
        this.title = title;
        this.anniversary = anniversary;
        this.birthday = birthday;
        this.festival = festival;
        this.other = other;
        this.reminder = reminder;
    }
}
