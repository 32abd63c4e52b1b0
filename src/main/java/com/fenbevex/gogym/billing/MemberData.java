package com.fenbevex.gogym.billing;

import java.io.Serializable;

/**
 * Serializable member record. Every value, including dates, amounts, weight and height, is held as
 * a String, and nothing here parses or validates it.
 */
public class MemberData  implements Serializable {

    /**
     * trainerName has no setter in this class, unlike trainer. nextRenewal is written only through
     * setNextRenewalDate.
     */
    private String id, name, mobile, gender, dob, email, dueDate, address, city, occupation, photo, bloodGroup, planName, note, code, balance, due, freezeDate, weight, height;
    private String joinDate, expiryDate, status, planId, planAmount, tag, trainer, trainerName, nextRenewal, startDate, giftDays, goal, reference, referral, remark, image;

    public String getTrainerName() { return trainerName; }

    public String getTrainer() { return trainer; }

    public String getNextRenewal() { return nextRenewal; }

    public String getStartDate() { return startDate; }

    public String getBloodGroup() { return bloodGroup; }

    public String getOccupation() { return occupation; }

    public String getImage() { return image; }

    public String getReferral() { return referral; }

    public String getReference() { return reference; }

    public String getGiftDays() { return giftDays; }

    // Setters
    public void setMobile(String mobile) { this.mobile = mobile; }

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

    public String getMobile() {
        return mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public String getJoinDate() {
        return joinDate;
    }

    public void setJoinDate(String joinDate) {
        this.joinDate = joinDate;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPlanName() {
        return planName;
    }

    public void setPlanName(String planName) {
        this.planName = planName;
    }

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public String getPlanAmount() {
        return planAmount;
    }

    public void setPlanAmount(String planAmount) {
        this.planAmount = planAmount;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getDue() {
        return due;
    }

    public void setDue(String due) {
        this.due = due;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getDueDate() {
        return dueDate;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getGoal() {
        return goal;
    }

    public void setGoal(String goal) {
        this.goal = goal;
    }

    /**
     * setReserved1 to setReserved5 accept a value and discard it; no field backs them.
     */
    public void setReserved4(String s) {
    }

    /**
     * Sets only the trainer value; getTrainerName reads a separate field that this setter leaves
     * unchanged.
     */
    public void setTrainer(String s) {
        this.trainer = s;
    }

    public void setReserved5(String s) {        }

    /**
     * The setter's name differs from its getter: it writes nextRenewal, which getNextRenewal
     * returns.
     */
    public void setNextRenewalDate(String s) {
        this.nextRenewal = s;
    }

    public void setStartDate(String s) {
        this.startDate = s;
    }

    public void setBloodGroup(String s) {
        this.bloodGroup = s;
    }

    public void setOccupation(String s) {
        this.occupation = s;
    }

    /**
     * image and photo are separate fields; setting one leaves the other unchanged.
     */
    public void setImage(String s) {
        this.image = s;
    }

    public void setReferral(String s) {
        this.referral = s;
    }

    public void setReference(String s) {
        this.reference = s;
    }

    public void setReserved1(String s) {
    }

    public void setReserved3(String s) {
    }

    public void setReserved2(String s) {}

    public String getFreezeDate() {
        return freezeDate;
    }

    public void setFreezeDate(String freezeDate) {
        this.freezeDate = freezeDate;
    }

    public void setGiftDays(String s) {
        this.giftDays = s;
    }
}
