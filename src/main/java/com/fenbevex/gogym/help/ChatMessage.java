/*
 * Holds one chat entry or one help-request summary as plain String fields that can only be read
 * through getters, and it is serializable. The two filling constructors set different subsets of
 * the fields, and any field they don't set stays null.
 */
package com.fenbevex.gogym.help;

import java.io.Serializable;

public class ChatMessage implements Serializable {
    private String message,imageUrl;
    private String time;
    private String userId;
    private String senderId;
    private String gymName,gymAddress,gymPhone,status;

    /**
     * Leaves every field null.
     */
    public ChatMessage() {
    }

    public String getMessage() {
        return message;
    }

    public String getTime() {
        return time;
    }

    public String getUserId() {
        return userId;
    }


    public String getGymName() {
        return gymName;
    }

    public String getGymAddress() {
        return gymAddress;
    }

    public String getGymPhone() {
        return gymPhone;
    }

    public String getSenderId() {
        return senderId;
    }


    public String getImageUrl() {
        return imageUrl;
    }
    public String getStatus() {
        return status;
    }

    /**
     * Fills the summary fields that ReplyAdapter shows. message, imageUrl and time stay null, so
     * ChatAdapter cannot bind such an object, because it calls equalsIgnoreCase on message and
     * imageUrl.
     */
    public ChatMessage(String userId,String sentBy ,String status,String gymName, String gymAddress, String gymPhone) {
        this.userId = userId;
        this.senderId = sentBy;
        this.status = status;
        this.gymName = gymName;
        this.gymAddress = gymAddress;
        this.gymPhone = gymPhone;
    }

    /**
     * Fills the fields that ChatAdapter reads; the gym fields stay null.
     */
    public ChatMessage(String id,String imageUrl,String message,String status,String time,String userId,String sentBy ,String gymAssignedId) {

        this.imageUrl = imageUrl;
        this.message = message;
        this.status = status;
        this.time = time;
        this.userId = userId;
        this.senderId = sentBy;
    }
}
