/*
 * Plain data holder for one member's measurement and membership record, passed between screens as
 * a Serializable Intent extra. Every field is a String with a matching getter and setter and
 * starts as null. MeasurementAdapter reads the id, name and dates to fill list rows and sends the
 * whole object to the add and view activities. The activities read it back from the extras.
 */
package com.fenbevex.gogym.measurement.adapter;

import java.io.Serializable;

public class MemberMeasurement implements Serializable {

    /**
     * Every field is null until its setter runs. The adapter calls equals on startDate and
     * endDate, formats assignDate and uppercases memberName during search, so those four must be
     * set before a record is shown. sex and gender, and note and measurementNote, are separate
     * fields that are set independently.
     */
    private String memberId, status, memberName, endDate, startDate, assignDate, trainer, category, planType, code, measurementNote, goal, hobby,duration, amount, planName, description,sex, dob, phone, email, address, photo, gender, createdBy, note , permissions ;

    /**
     * No-argument constructor; values arrive only through the setters.
     */
    public MemberMeasurement(){}

    /**
     * An empty value here makes the list row show "N.A. (VIP)" instead of a formatted date.
     */
    public String getStartDate() {
        return startDate;
    }

    public String getDescription() {
        return description;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setGoal(String goal) {
        this.goal = goal;
    }

    public void setHobby(String hobby) {
        this.hobby = hobby;
    }

    public void setPlanName(String planName) {
        this.planName = planName;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setAssignDate(String assignDate) {
        this.assignDate = assignDate;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setMeasurementNote(String measurementNote) {
        this.measurementNote = measurementNote;
    }

    public void setTrainer(String trainer) {
        this.trainer = trainer;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setPlanType(String planType) {
        this.planType = planType;
    }

    public void setPermissions(String permissions) {
        this.permissions = permissions;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getGoal() {
        return goal;
    }

    public String getHobby() {
        return hobby;
    }

    public String getDuration() {
        return duration;
    }

    public String getPlanName() {
        return planName;
    }

    public String getEmail() {
        return email;
    }

    public String getStatus() {
        return status;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public String getAmount() {
        return amount;
    }

    /**
     * This id is shown in the row and is what the delete listener receives.
     */
    public String getMemberId() {
        return memberId;
    }

    public String getAddress() {
        return address;
    }

    public String getPhoto() {
        return photo;
    }

    public String getAssignDate() {
        return assignDate;
    }

    public String getDob() {
        return dob;
    }

    public String getPhone() {
        return phone;
    }

    public String getCode() {
        return code;
    }

    public String getMeasurementNote() {
        return measurementNote;
    }

    public String getTrainer() {
        return trainer;
    }

    public String getSex() {
        return sex;
    }

    public String getCategory() {
        return category;
    }

    public String getPlanType() {
        return planType;
    }

    public String getPermissions() {
        return permissions;
    }

    /**
     * Treated like the start date in the list: an empty value shows "N.A. (VIP)".
     */
    public String getEndDate() {
        return endDate;
    }

    public String getNote() {
        return note;
    }

    /**
     * Search matches against this value case-insensitively.
     */
    public String getMemberName() {
        return memberName;
    }

    public String getGender() {
        return gender;
    }
}
