/*
 * Holds one diet assignment as plain strings: name, date, category, ids, note and phone number. It
 * implements Serializable, so it can be written as a serialized object; every field starts null
 * until its setter is called.
 */
package com.fenbevex.gogym.diet;

import java.io.Serializable;

public class DietAssign implements Serializable {

    private String name;
    private String date;
    private String catName;
    private String id;
    private String userId;
    private String note;
    /**
     * Has no setter-side checks; any field, cellPhone included, stays null if never set.
     */
    private String cellPhone;

    // Getters
    public String getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getDate() {
        return date;
    }

    public String getCatName() {
        return catName;
    }

    public String getNote(){return note;}

    // Setters
    public void setName(String name) {
        this.name = name;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setCatName(String catName) {
        this.catName = catName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setNote(String note){ this.note=note;}

    public String getCellPhone() {
        return cellPhone;
    }

    public void setCellPhone(String cellPhone) {
        this.cellPhone = cellPhone;
    }
}
