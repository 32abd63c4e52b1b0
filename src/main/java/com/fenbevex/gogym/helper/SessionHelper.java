package com.fenbevex.gogym.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers whether the onboarding slides have been seen, in the "appIntro" preferences.
 */
public class SessionHelper {

    private static final String PREF_NAME = "appIntro";
    private static final String IS_FIRST_TIME_LAUNCH = "IsFirstTimeLaunch";

    private final SharedPreferences pref;

    public SessionHelper(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void setFirstTimeLaunch(boolean isFirstTime) {
        pref.edit().putBoolean(IS_FIRST_TIME_LAUNCH, isFirstTime).apply();
    }

    /**
     * True until setFirstTimeLaunch(false) has been called once.
     */
    public boolean isFirstTimeLaunch() {
        return pref.getBoolean(IS_FIRST_TIME_LAUNCH, true);
    }

    /**
     * Flag i of one permission section, a comma list such as "plan,1,1,0,1", is "1". A section that
     * is missing or switched off (stored as just "plan,2") grants nothing.
     */
    public static boolean granted(String flags, int i) {
        String[] parts = flags == null ? new String[0] : flags.split(",");
        return i < parts.length && parts[i].trim().equalsIgnoreCase("1");
    }
}
