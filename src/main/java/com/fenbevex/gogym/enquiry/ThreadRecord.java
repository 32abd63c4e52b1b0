/*
 * Carries the thirteen string fields of one thread record, among them title, reply, sender,
 * subject, message, status and contact details, with a getter and a setter for each. Every field
 * starts as null from the no-argument constructor and stays null until its setter runs. No method
 * checks or converts a value.
 */
package com.fenbevex.gogym.enquiry;

import java.io.Serializable;

/**
 * Serializable, so a whole record can be passed by Java serialization, for example as an Intent
 * extra. Every field is a String, so all of them serialize with it.
 */
public class ThreadRecord implements Serializable {

    /**
     * Dates, mobile and status are kept as the raw strings given to their setters, with no parsing
     * or format applied.
     */
    private String title, reply, userName, sender, subject, followUpDate, threadId, message,
            createdDate, mobile, status, email, image;



    public ThreadRecord() {
    }

    public void setEmail(String email) {
        this.email = email;
    }


    public String getTitle() {
        return title;
    }

    public String getReply() {
        return reply;
    }

    public String getUserName() {
        return userName;
    }

    public String getSender() {
        return sender;
    }

    public String getSubject() {
        return subject;
    }

    public String getFollowUpDate() {
        return followUpDate;
    }

    public String getThreadId() {
        return threadId;
    }

    public String getMessage() {
        return message;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public String getMobile() {
        return mobile;
    }

    public String getImage() {
        return image;
    }

    public String getStatus() {
        return status;
    }

    public String getEmail() {
        return email;
    }

    public void setTitle(String title) {
        this.title = title;
    }
    public void setReply(String reply) {
        this.reply = reply;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setFollowUpDate(String followUpDate) {
        this.followUpDate = followUpDate;
    }

    public void setThreadId(String threadId) {
        this.threadId = threadId;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }


    public void setImage(String image) {
        this.image = image;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
