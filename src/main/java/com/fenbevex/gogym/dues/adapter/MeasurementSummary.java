/*
 * Carries a summary of one member's measurements, together with member, gym and program names and
 * a date, all as Strings. Each setter stores its argument and each getter returns it unchanged,
 * with no conversion or checks. Fields stay null until set. BMI, body fat and lean mass are stored
 * exactly as given and are never computed here from weight or height.
 */
package com.fenbevex.gogym.dues.adapter;

import java.io.Serializable;

public class MeasurementSummary implements Serializable{
    /**
     * All fields are Strings, so serializing the object through its Serializable interface writes
     * only these values, including any that are still null.
     */
    private String memberName,date,programName,chestSize,gymName,neckSize,waistSize,leanMass,bmi,thighSize,hipSize,bodyFat,weightValue,heightValue;

    public void setGymName(String gymName) {
        this.gymName = gymName;
    }

    public void setChestSize(String chestSize) {
        this.chestSize = chestSize;
    }

    public void setNeckSize(String neckSize) {
        this.neckSize = neckSize;
    }

    public String getDate() {
        return date;
    }

    public String getProgramName() {
        return programName;
    }

    public String getWaistSize() {
        return waistSize;
    }

    public String getBodyFat() {
        return bodyFat;
    }

    public String getWeightValue() {
        return weightValue;
    }

    public String getHipSize() {
        return hipSize;
    }

    public String getHeightValue() {
        return heightValue;
    }

    public String getLeanMass() {
        return leanMass;
    }

    public String getThighSize() {
        return thighSize;
    }

    public String getMemberName() {
        return memberName;
    }

    public String getBmi() {
        return bmi;
    }

    public String getGymName() {
        return gymName;
    }

    public String getChestSize() {
        return chestSize;
    }

    public String getNeckSize() {
        return neckSize;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setProgramName(String programName) {
        this.programName = programName;
    }

    public void setWaistSize(String waistSize) {
        this.waistSize = waistSize;
    }

    public void setBodyFat(String bodyFat) {
        this.bodyFat = bodyFat;
    }

    public void setWeightValue(String weightValue) {
        this.weightValue = weightValue;
    }

    public void setHipSize(String hipSize) {
        this.hipSize = hipSize;
    }

    public void setHeightValue(String heightValue) {
        this.heightValue = heightValue;
    }

    public void setLeanMass(String leanMass) {
        this.leanMass = leanMass;
    }

    public void setThighSize(String thighSize) {
        this.thighSize = thighSize;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public void setBmi(String bmi) {
        this.bmi = bmi;
    }

}
