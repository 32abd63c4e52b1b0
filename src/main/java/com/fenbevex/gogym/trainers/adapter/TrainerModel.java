/*
 * Plain data carrier filled through setters. TrainerAdapter reads the name, cell phone, e-mail,
 * experience, address and id from it for the list rows and the delete callback.
 */
package com.fenbevex.gogym.trainers.adapter;

import java.io.Serializable;

/**
 * One trainer as read from view_trainer.php. It is passed to AddTrainer as the "trainerData"
 * extra, which is why it is Serializable. Every field is held as a String.
 */
public class TrainerModel implements Serializable {
    /**
     * Sent as the trainerId argument of TrainerAdapter.DeleteListener.confirmDelete.
     */
    private String id;
    private String date;
    /**
     * Used both as the row title and as the name passed to the delete confirmation.
     */
    private String trainerName;
    private String trainerAddress;
    private String dob;
    // AddTrainer.fillForm compares the gender without a null check.
    private String gender = "";
    private String experience;
    /**
     * Shown in the list row's phone field; homePhone is not shown in the row.
     */
    private String cellPhone;
    private String homePhone;
    private String email;
    private String trainerUid;
    private String description;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTrainerName() {
        return trainerName;
    }

    public void setTrainerName(String trainerName) {
        this.trainerName = trainerName;
    }

    public String getTrainerAddress() {
        return trainerAddress;
    }

    public void setTrainerAddress(String trainerAddress) {
        this.trainerAddress = trainerAddress;
    }

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    /**
     * Shown verbatim as the experience text; the adapter adds no unit.
     */
    public String getExperience() {
        return experience;
    }

    public void setExperience(String experience) {
        this.experience = experience;
    }

    public String getCellPhone() {
        return cellPhone;
    }

    public void setCellPhone(String cellPhone) {
        this.cellPhone = cellPhone;
    }

    public String getHomePhone() {
        return homePhone;
    }

    public void setHomePhone(String homePhone) {
        this.homePhone = homePhone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setTrainerUid(String trainerUid) {
        this.trainerUid = trainerUid;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
