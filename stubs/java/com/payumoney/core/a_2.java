// Stands in for the decompiled name of PayUmoney's PayUmoneyConfig (the SDK is not served here):
// c = getInstance, o = setDoneButtonText, p = setPayUmoneyActivityTitle.
package com.payumoney.core;

public class a_2 {

    private static final a_2 INSTANCE = new a_2();

    private String doneButtonText;
    private String activityTitle;

    /** getInstance */
    public static a_2 c() {
        return INSTANCE;
    }

    /** setDoneButtonText */
    public void o(String text) {
        doneButtonText = text;
    }

    /** setPayUmoneyActivityTitle */
    public void p(String title) {
        activityTitle = title;
    }

    public String getDoneButtonText() {
        return doneButtonText;
    }

    public String getPayUmoneyActivityTitle() {
        return activityTitle;
    }
}
