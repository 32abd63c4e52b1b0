/*
 * Counts app launches in a private preferences file and, from the thirtieth launch on, shows a
 * rate-us dialog until the user rates the app or closes the dialog for good. countLaunchAndPrompt
 * is the entry point and hands its editor to showRateDialog, whose buttons write to that same
 * editor and commit again.
 */
package com.fenbevex.gogym.helper;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenbevex.gogym.R;

public class AppRater {

    /**
     * Compared with >=, so once the count reaches this value the dialog appears on every launch
     * until a button resets the count or sets the stop flag.
     */
    private final static int LAUNCHES_UNTIL_PROMPT = 30;//Min number of launches

    public static void countLaunchAndPrompt(Context mContext) {
        SharedPreferences prefs = mContext.getSharedPreferences("appRater", Context.MODE_PRIVATE);
        // Set by the rate or close button; after that, launches are no longer counted and nothing
        // is written.
        if (prefs.getBoolean("dontshowagain", false)) {
            return;
        }

        SharedPreferences.Editor prefsEditor = prefs.edit();

        // Get 'date_firstlaunch', and 'launch_count',
        long launch_count = prefs.getLong("launch_count", 0) + 1;
        // Increment launch counter
        prefsEditor.putLong("launch_count", launch_count);

        Long date_firstlaunch = prefs.getLong("date_firstlaunch", 0L);

        // If no first launch date was stored yet, use the current time
        if (date_firstlaunch == 0L) {
            date_firstlaunch = System.currentTimeMillis();
            prefsEditor.putLong("date_firstlaunch", date_firstlaunch);
        }

        // Prompt once enough launches have been counted
        if (launch_count >= LAUNCHES_UNTIL_PROMPT) {

            // showRateDialog returns right after show(), so the commit below runs at once with the
            // new count, while the buttons commit later through the same editor.
            showRateDialog(mContext, prefsEditor);
        }
        prefsEditor.commit();
    }

    private static void showRateDialog(final Context mContext, final SharedPreferences.Editor prefsEditor) {
        final Dialog dialog = new Dialog(mContext);
        dialog.setContentView(R.layout.dialog_rateus);
        // Not cancelable, so back presses and outside taps do nothing; the four controls below are
        // the only way out.
        dialog.setCancelable(false);
        TextView tvLater = dialog.findViewById(R.id.tv_later);
        TextView tvRate = dialog.findViewById(R.id.tv_rate);
        TextView tvClose = dialog.findViewById(R.id.tv_close);
        ImageView ivClose = dialog.findViewById(R.id.iv_close);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (prefsEditor != null) {
                    // The X icon and Later both reset the count. For example, after a dismissal on
                    // launch 45, the dialog returns 30 launches later.
                    prefsEditor.putLong("launch_count", 0);
                    prefsEditor.commit();
                }
                dialog.dismiss();
            }
        });
        tvLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (prefsEditor != null) {
                    prefsEditor.putLong("launch_count", 0);
                    prefsEditor.commit();
                }
                dialog.dismiss();
            }
        });
        tvRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (prefsEditor != null) {
                    prefsEditor.putBoolean("dontshowagain", true);
                    prefsEditor.commit();
                }
                dialog.dismiss();
                mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.fenbevex.gogym")));
            }
        });
        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (prefsEditor != null) {
                    // Close is treated like rating: it stops all future prompts, whereas the X
                    // icon and Later only restart the count.
                    prefsEditor.putBoolean("dontshowagain", true);
                    prefsEditor.commit();
                }

                dialog.dismiss();
            }
        });
        dialog.show();

        Window window = dialog.getWindow();
        window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    }
}
