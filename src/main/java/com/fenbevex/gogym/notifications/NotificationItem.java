/*
 * Holds one notification's fields as plain strings. NNotification fills them through the setters
 * from parsed JSON, and the adapter reads them for display and for the details screen. It is
 * Serializable, so an instance can be put in an Intent or Bundle.
 */
package com.fenbevex.gogym.notifications;

import java.io.Serializable;

public class NotificationItem implements Serializable {
    /**
     * The server id, sent back in the update request when the row is opened.
     */
    private String id;
    /**
     * The raw timestamp as received, which the adapter parses as yyyy-MM-dd HH:mm:ss.
     */
    private String date;
    private String image;
    private String title;
    private String message;

    public String getId() {
        return id;
    }

    public String getDate() {
        return date;
    }

    public String getImage() {
        return image;
    }

    public String getMessage() {
        return message;
    }

    public String getTitle() {
        return title;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    // The article data is not kept.
    public void setArticleData(String articleData) {
    }
}
