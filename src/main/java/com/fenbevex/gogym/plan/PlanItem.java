/*
 * Holds one plan's fields, all as strings, with plain getters and setters, so amount and duration
 * are kept as text and shown as they are. Being Serializable lets a PlanItem travel as an intent
 * extra, as PlanListAdapter does when it opens AddPlan with the item under "planData".
 */
package com.fenbevex.gogym.plan;

import java.io.Serializable;

public class PlanItem implements Serializable {
    private String id;
    private String name;
    private String type;
    private String amount;
    private String duration;
    private String description;
    private String note;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getAmount() {
        return amount;
    }

    public String getDuration() {
        return duration;
    }

    public String getDescription() {
        return description;
    }

    public String getNote() {
        return note;
    }

    public void setId(String id) {
        this.id = id;
    }
    public void setName(String name) {
        this.name = name;
    }
    public void setType(String type) {
        this.type = type;
    }
    public void setAmount(String amount) {
        this.amount = amount;
    }
    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setDescription(String desc) {
        this.description = desc;
    }

    public void setNote(String note) {
        this.note = note;
    }

}
