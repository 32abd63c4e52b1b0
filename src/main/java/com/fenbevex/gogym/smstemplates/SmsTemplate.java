/*
 * Serializable holder for an SMS template's id, header and content. SmsTemplateAdapter shows the
 * header and content and passes the whole object to the edit screen.
 */
package com.fenbevex.gogym.smstemplates;

import java.io.Serializable;

public class SmsTemplate implements Serializable {
    private String id, header, content;

    public String getContent() {
        return content;
    }

    public String getHeader() {
        return header;
    }

    public String getId() {
        return id;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public void setId(String id) {
        this.id = id;
    }
}
