/*
 * Holds twenty-two independent String values, valueA through valueZ without N, O, Q or R, and each
 * has its own public getter and setter. No field depends on another, and no value is checked or
 * changed on the way in or out, so a caller fills the slots it needs and reads them back. Any slot
 * that was never set reads as null. Being Serializable, an instance can be written with standard
 * Java serialization, for example into an Intent extra or a Bundle.
 */
package com.fenbevex.gogym.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the shape of the class. Adding,
 * removing or renaming members changes it, and data serialized before such a change then fails to
 * deserialize.
 */
public class StringBean implements Serializable {

    /**
     * Every field starts as null and stays null until its setter runs. The setters store the given
     * reference as it is, including null or an empty string.
     */
    private String valueA;

    private String valueB;

    private String valueC;

    private String valueD;

    private String valueE;

    private String valueF;

    private String valueG;

    private String valueH;

    private String valueI;

    private String valueJ;

    private String valueK;

    private String valueL;

    private String valueM;

    private String valueP;

    private String valueS;

    private String valueT;

    private String valueU;

    private String valueV;

    private String valueW;

    private String valueX;

    private String valueY;

    private String valueZ;


    /**
     * The setters and getters are in no alphabetical order, and each one pairs with the field of
     * the same letter. A new slot therefore needs a field, a setter and a getter added together.
     */
    public void setValueT(String valueT) {
        this.valueT = valueT;
    }

    public void setValueV(String valueV) {
        this.valueV = valueV;
    }

    public void setValueL(String valueL) {
        this.valueL = valueL;
    }

    public void setValueY(String valueY) {
        this.valueY = valueY;
    }

    public void setValueZ(String valueZ) {
        this.valueZ = valueZ;
    }

    public void setValueW(String valueW) {
        this.valueW = valueW;
    }

    public void setValueK(String valueK) {
        this.valueK = valueK;
    }


    public void setValueA(String valueA) {
        this.valueA = valueA;
    }

    public void setValueF(String valueF) {
        this.valueF = valueF;
    }

    public void setValueG(String valueG) {
        this.valueG = valueG;
    }

    public void setValueD(String valueD) {
        this.valueD = valueD;
    }

    public void setValueI(String valueI) {
        this.valueI = valueI;
    }

    public void setValueJ(String valueJ) {
        this.valueJ = valueJ;
    }

    public void setValueE(String valueE) {
        this.valueE = valueE;
    }

    public void setValueB(String valueB) {
        this.valueB = valueB;
    }

    public void setValueC(String valueC) {
        this.valueC = valueC;
    }

    public void setValueH(String valueH) {
        this.valueH = valueH;
    }

    public void setValueP(String valueP) {
        this.valueP = valueP;
    }

    public void setValueU(String valueU) {
        this.valueU = valueU;
    }

    /**
     * Getters return the stored reference directly and give no default in place of null.
     */
    public String getValueX() {
        return valueX;
    }

    public String getValueM() {
        return valueM;
    }

    public String getValueS() {
        return valueS;
    }

    public String getValueT() {
        return valueT;
    }

    public String getValueV() {
        return valueV;
    }

    public String getValueL() {
        return valueL;
    }

    public String getValueY() {
        return valueY;
    }

    public String getValueZ() {
        return valueZ;
    }

    public String getValueW() {
        return valueW;
    }

    public String getValueK() {
        return valueK;
    }

    public String getValueA() {
        return valueA;
    }

    public String getValueF() {
        return valueF;
    }

    public String getValueG() {
        return valueG;
    }

    public String getValueD() {
        return valueD;
    }

    public String getValueI() {
        return valueI;
    }

    public String getValueJ() {
        return valueJ;
    }

    public String getValueE() {
        return valueE;
    }

    public String getValueB() {
        return valueB;
    }

    public String getValueC() {
        return valueC;
    }

    public String getValueH() {
        return valueH;
    }

    public String getValueP() {
        return valueP;
    }

    public String getValueU() {
        return valueU;
    }


    public void setValueX(String valueX) {
        this.valueX = valueX;
    }

    public void setValueM(String valueM) {
        this.valueM = valueM;
    }


    public void setValueS(String valueS) {
        this.valueS = valueS;
    }

    // the value is not stored
    public void setIgnoredValue(String value) {
    }
}
