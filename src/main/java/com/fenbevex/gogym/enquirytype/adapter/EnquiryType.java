/*
 * Plain serializable holder for an enquiry type's id and name, so the whole item can travel inside
 * an Intent extra.
 */
package com.fenbevex.gogym.enquirytype.adapter;

import java.io.Serializable;

public class EnquiryType implements Serializable {

    private String id, name;

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setId(String id) {
        this.id = id;
    }
}
