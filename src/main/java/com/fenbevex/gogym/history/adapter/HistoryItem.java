/*
 * Holds one sent-SMS history row as plain strings that are set one by one after construction, with
 * no parsing or checks, so even the message count stays text. The id can be set but has no getter,
 * so only the date, mobile number, count and text can be read back.
 */
package com.fenbevex.gogym.history.adapter;

/**
 * One sent-SMS record of sms_history.php: date, row id, mobile number, number of message parts
 * and the text.
 */
public class HistoryItem {

    private String date;
    private String id;
    private String mobileNo;
    private String noOfMsg;
    private String message;

    public HistoryItem() {
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public String getNoOfMsg() {
        return noOfMsg;
    }

    public void setNoOfMsg(String noOfMsg) {
        this.noOfMsg = noOfMsg;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
