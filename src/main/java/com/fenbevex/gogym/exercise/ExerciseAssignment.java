/*
 * Holds one exercise assignment as plain string fields, each with a getter and a setter and no
 * validation. It is Serializable, so a whole assignment can be placed in a Bundle or an Intent
 * extra. ExerciseAssignAdapter reads its date, name and category for display and filtering.
 */
package com.fenbevex.gogym.exercise;

import java.io.Serializable;

/**
 * There is only the implicit no-argument constructor, so every field is null until its setter is
 * called.
 */
public class ExerciseAssignment implements Serializable {
    private String id;
    private String category;
    private String categoryName;
    private String date;
    private String url;
    private String note;
    private String name;
    private String type;
    private String memberId;
    private String workout;
    private String cellPhone;

    public String getId() { return id; }
    public String getCategory() { return category; }
    public String getCategoryName() { return categoryName; }
    public String getDate() { return date; }
    public String getUrl() { return url; }
    public String getNote() { return note; }
    public String getName() { return name; }
    public String getType() { return type; }
    public String getMemberId() { return memberId; }
    public String getWorkout() { return workout; }
    public String getCellPhone() { return cellPhone; }

    public void setId(String id) { this.id = id; }
    public void setCategory(String category) { this.category = category; }
    public void setCategoryName(String categoryName) { this.categoryName = categoryName; }
    public void setDate(String date) { this.date = date; }
    public void setUrl(String url) { this.url = url; }
    public void setNote(String note) { this.note = note; }
    public void setName(String name) { this.name = name; }
    public void setType(String type) { this.type = type; }
    public void setMemberId(String memberId) { this.memberId = memberId; }
    public void setWorkout(String workout) { this.workout = workout; }
    public void setCellPhone(String cellPhone) { this.cellPhone = cellPhone; }
}
