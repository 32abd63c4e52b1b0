/*
 * Serializable value object for one complaint: title, detail, number, date and status, all
 * strings, with plain getters and setters. Being Serializable lets ComplainAdapter pass a whole
 * instance to the detail screen as an Intent extra.
 */
package com.fenbevex.gogym.complaint;

import java.io.Serializable;

public class Complain implements Serializable {
    private String title;
    private String detail;
    private String number;
    private String date;
    /**
     * ComplainAdapter compares this exactly, without trimming, against lowercase "closed" and
     * "replied" for colour and button visibility, so any other spelling or case gets the default
     * colour.
     */
    private String status;

    public String getTitle() {
        return title;
    }

    public String getDetail() {
        return detail;
    }

    public  String getNumber(){
        return  number;
    }

    public String getDate() {
        return date;
    }

    public String getStatus() {
        return status;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setDate(String date) {
        this.date = date;
    }


    public void setStatus(String status) {
        this.status = status;
    }

}
