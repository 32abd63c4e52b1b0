/*
 * Serializable value object for a reply to a complaint: the author's user name, an image string, a
 * date string and the text content. ReplyAdapter decides from these whether to show the text and
 * image and how to label the author.
 */
package com.fenbevex.gogym.complaint.reply;

import java.io.Serializable;

public class Reply implements Serializable {
   private String userName;
   /**
    * ReplyAdapter Base64-decodes this into a bitmap, and an empty string hides the image; it must
    * not be null.
    */
   private String image;
    /**
     * ReplyAdapter parses this with the pattern "yyyy-MM-dd HH:mm:ss" and shows an empty date if
     * parsing fails.
     */
    private String date;
    private String content;

    public String getContent() {
        return content;
    }

    public String getDate() {
        return date;
    }

    public String getUserName() {
        return userName;
    }

    public String getImage() {
        return image;
    }
    public void setStatus(String status) {
    }
    public void setContent(String content) {
        this.content = content;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setTitle(String title) {
    }
    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setImage(String image) {
        this.image = image;
    }

}
