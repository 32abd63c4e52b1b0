/*
 * Immutable, serializable value for one selectable language: a key, a display name, a code
 * compared with the saved "lang" preference, and a drawable resource id for its flag.
 */
package com.fenbevex.gogym.settings.language;

import java.io.Serializable;

public class Language implements Serializable {

    private String key,name,code;
    private int flagRes;

    public Language(String k, String n, String code,int flag)
    {
        this.key=k;
        this.name=n;
        this.code=code;
        this.flagRes=flag;

    }

    public String getCode() {
        return code;
    }

    public int getFlagRes() {
        return flagRes;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

}
