package com.fenbevex.gogym.helper;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.fenbevex.gogym.R;

/**
 * Applies the theme chosen in the theme settings to a screen. It must run before setContentView,
 * so every screen calls it first in onCreate.
 */
public class ActivityHelper {

    /**
     * Indexed by the value ThemeAdapter saves under "sTheme" in "selectedGym": the position of the
     * chosen theme in the list, "0" to "4". Screens with an action bar use the first list; "tool"
     * screens, which bring their own toolbar, use the matching NoActionBar variant.
     */
    private static final int[] THEMES = {R.style.AppTheme, R.style.AppTheme1, R.style.AppTheme2,
            R.style.AppTheme3, R.style.AppTheme4};
    private static final int[] TOOL_THEMES = {R.style.AppTheme_NoActionBar, R.style.AppTheme1_NoActionBar,
            R.style.AppTheme2_NoActionBar, R.style.AppTheme3_NoActionBar, R.style.AppTheme4_NoActionBar};

    /**
     * mode is "" for a screen with an action bar and "tool" for one without. A missing or
     * unknown saved theme falls back to the first theme.
     */
    public static void applyTheme(Activity activity, String mode) {
        SharedPreferences sharedPref = activity.getSharedPreferences("selectedGym", Context.MODE_PRIVATE);
        int theme = 0;
        try {
            theme = Integer.parseInt(sharedPref.getString("sTheme", "0"));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        if (theme < 0 || theme >= THEMES.length) {
            theme = 0;
        }
        activity.setTheme("tool".equals(mode) ? TOOL_THEMES[theme] : THEMES[theme]);
    }
}
