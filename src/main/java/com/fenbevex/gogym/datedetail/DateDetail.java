/*
 * Serializable value with a name, a number and a type string. DateDetailAdapter reads the type to
 * choose a row's layout, badge and letter.
 */
package com.fenbevex.gogym.datedetail;

import java.io.Serializable;

public class DateDetail implements Serializable {
    private String name, number, type;

    public DateDetail() {
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public DateDetail(String date, String name, String number, String note, String type) {
        this.name = name;
        this.number = number;
        this.type = type;
    }
}
