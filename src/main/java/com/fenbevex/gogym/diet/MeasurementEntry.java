/*
 * Holds one body-measurement record as a plain serializable bean. Every value is kept as a String
 * and passed through unchanged, including numbers such as height, weight, fat and lean and
 * identifiers such as gymId, memberId and editId. Each field has a setter that stores its argument
 * and a getter that returns it, with no parsing, trimming or validation. A field therefore reads
 * null until its setter is called, and afterwards holds whatever text, empty or not, was last
 * given. No method depends on another, so setters may be called in any order.
 */
package com.fenbevex.gogym.diet;

import java.io.Serializable;

public class MeasurementEntry implements Serializable{
    /**
     * Left/right values (thighL/thighR, rArm/lArm) sit beside single values such as calves;
     * nothing here links a pair to a single value, so each must be set separately.
     */
    private String neck,shoulder,chest,waist,hip,thighL,thighR,calves,forearm,midarm,gymId,fat,lean,rArm,lArm;
    /**
     * rCalves and lCalves are independent of calves above; writing one leaves the others as they
     * were.
     */
    private String navelPoint,lNavelPoint,rCalves,lCalves,editId,height,name,weight,logBy,date,programName;

    private String memberId;
    /**
     * thighs is a separate field from thighL and thighR, and setting it never changes them.
     */
    private String thighs,expiryDate;
    public String getExpiryDate() {
        return expiryDate;
    }
    public String getThighs() {
        return thighs;
    }

    public String getProgramName() {
        return programName;
    }

    public String getMemberId() {
        return memberId;
    }


    public void setCalves(String calves) {
        this.calves = calves;
    }

    public void setLCalves(String lCalves) {
        this.lCalves = lCalves;
    }

    public void setRCalves(String rCalves) {
        this.rCalves = rCalves;
    }

    public void setChest(String chest) {
        this.chest = chest;
    }

    public void setFat(String fat) {
        this.fat = fat;
    }

    public void setForearm(String forearm) {
        this.forearm = forearm;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setHip(String hip) {
        this.hip = hip;
    }

    public void setEditId(String editId) {
        this.editId = editId;
    }

    public void setLean(String lean) {
        this.lean = lean;
    }

    public void setLNavelPoint(String lNavelPoint) {
        this.lNavelPoint = lNavelPoint;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setLogBy(String logBy) {
        this.logBy = logBy;
    }

    /**
     * This setter is the only writer of midarm; getMidarm returns the same field.
     */
    public void setFood4(String midarm) {
        this.midarm = midarm;
    }

    public void setNavelPoint(String navelPoint) {
        this.navelPoint = navelPoint;
    }

    public void setNeck(String neck) {
        this.neck = neck;
    }

    public void setShoulder(String shoulder) {
        this.shoulder = shoulder;
    }

    public void setThighL(String thighL) {
        this.thighL = thighL;
    }

    public void setThighR(String thighR) {
        this.thighR = thighR;
    }

    public void setWaist(String waist) {
        this.waist = waist;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public void setGymId(String gymId) {
        this.gymId = gymId;
    }

    public String getCalves() {
        return calves;
    }

    public void setLArm(String lArm) {
        this.lArm = lArm;
    }

    public String getLCalves() {
        return lCalves;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRCalves() {
        return rCalves;
    }

    public void setRArm(String rArm) {
        this.rArm = rArm;
    }

    public String getChest() {
        return chest;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public String getFat() {
        return fat;
    }

    public void setThighs(String thighs) {
        this.thighs = thighs;
    }

    public String getForearm() {
        return forearm;
    }

    public void setProgramName(String programName) {
        this.programName = programName;
    }

    public String getHeight() {
        return height;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getHip() {
        return hip;
    }

    public String getEditId() {
        return editId;
    }

    public String getLean() {
        return lean;
    }

    public String getLNavelPoint() {
        return lNavelPoint;
    }

    public String getDate() {
        return date;
    }

    public String getLogBy() {
        return logBy;
    }

    /**
     * Reads back the value stored through setFood4, since no setter named after midarm exists.
     */
    public String getMidarm() {
        return midarm;
    }

    public String getNavelPoint() {
        return navelPoint;
    }

    public String getNeck() {
        return neck;
    }

    public String getShoulder() {
        return shoulder;
    }

    public String getThighL() {
        return thighL;
    }

    public String getThighR() {
        return thighR;
    }

    public String getWaist() {
        return waist;
    }

    public String getWeight() {
        return weight;
    }

    public String getGymId() {
        return gymId;
    }

    public String getLArm() {
        return lArm;
    }

    public String getName() {
        return name;
    }

    public String getRArm() {
        return rArm;
    }

}
