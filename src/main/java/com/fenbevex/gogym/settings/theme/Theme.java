/*
 * Serializable value for one theme choice: a code passed to the listener on tap, a display name,
 * and a drawable resource id shown as its preview.
 */
package com.fenbevex.gogym.settings.theme;

import java.io.Serializable;

public class Theme implements Serializable {
    private String themeCode,name;
    private int imageRes;
    public Theme(String code,String name,int img)
    {
        this.themeCode=code;
        this.name=name;
        this.imageRes=img;
    }
    public String getThemeCode() {
        return themeCode;
    }

    public int getImageRes() {
        return imageRes;
    }

    public String getName() {
        return name;
    }


}
