/*
 * Serializable holder for one custom category's name and id, which lets the adapter pass a whole
 * category to another screen as an Intent extra.
 */
package com.fenbevex.gogym.custcat.adapter;

import java.io.Serializable;

public class CustomCat implements Serializable {

    private String catName;
    private String catId;

    public String getCatName() {
        return catName;
    }

    public String getCatId() {
        return catId;
    }

    public void setCatName(String catName) {
        this.catName = catName;
    }

    public void setCatId(String catId) {
        this.catId = catId;
    }


}
