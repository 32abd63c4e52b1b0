/*
 * A Serializable exercise record used in two roles in these adapters. ExercisePlanAdapter treats
 * it as a plan row, with category, date, workout, workoutName, exerciseCode and nested subItems.
 * It also treats it as a single video, with id, title, URL and description, and DynamicAddAdapter
 * uses it the same way. The class has only getters and setters, so any field not set stays null.
 */
package com.fenbevex.gogym.exercise;

import java.io.Serializable;
import java.util.List;

public class ExerciseItem implements Serializable {
    private String title, id, description;
    private String url;
    private String category, exerciseCode, date, workout, workoutName;
    /**
     * The video entries of a plan row. Serializing the item also serializes this list, which works
     * only if the list implementation is Serializable.
     */
    private List<ExerciseItem> subItems;

    public String getWorkoutName() {
        return workoutName;
    }

    public String getDescription() {
        return description;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public List<ExerciseItem> getSubItems() {
        return subItems;
    }

    public String getCategory() {
        return category;
    }

    public String getDate() {
        return date;
    }

    public String getExerciseCode() {
        return exerciseCode;
    }

    public String getUrl() {
        return url;
    }

    public String getWorkout() {
        return workout;
    }

    public void setWorkoutName(String workoutName) {
        this.workoutName = workoutName;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubItems(List<ExerciseItem> subItems) {
        this.subItems = subItems;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setExerciseCode(String exerciseCode) {
        this.exerciseCode = exerciseCode;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setWorkout(String workout) {
        this.workout = workout;
    }

    /**
     * Sets only title, URL and description, which is how DynamicAddAdapter builds its entries;
     * every other field stays null.
     */
    public ExerciseItem(String title, String url, String description) {
        this.title = title;
        this.url = url;
        this.description = description;
    }
    /**
     * Leaves every field null. ExercisePlanAdapter fills the fields afterwards through the
     * setters.
     */
    public ExerciseItem() {

    }
}
