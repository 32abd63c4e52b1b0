package com.fenbevex.gogym.helper;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Toasts tinted by the kind of message: green for a success, red for an error, dark grey
 * otherwise.
 */
public class ToastHelper {

    /** Toast types, the last argument of makeToast. */
    public static final int SUCCESS = 1;
    public static final int ERROR = 3;
    /** The usual length, the third argument of makeToast. */
    public static final int DURATION = Toast.LENGTH_LONG;

    /**
     * duration is Toast.LENGTH_SHORT or Toast.LENGTH_LONG; any value other than LENGTH_SHORT
     * shows the toast long. type is SUCCESS or ERROR. The caller calls show().
     */
    public static Toast makeToast(Context context, String message, int duration, int type) {
        Toast toast = Toast.makeText(context, message,
                duration == Toast.LENGTH_SHORT ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);

        float density = context.getResources().getDisplayMetrics().density;
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(24 * density);
        if (type == SUCCESS) {
            background.setColor(Color.parseColor("#2E7D32"));
        } else if (type == ERROR) {
            background.setColor(Color.parseColor("#C62828"));
        } else {
            background.setColor(Color.parseColor("#424242"));
        }

        TextView textView = new TextView(context);
        textView.setText(message);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        textView.setGravity(Gravity.CENTER);
        int padH = (int) (16 * density);
        int padV = (int) (10 * density);
        textView.setPadding(padH, padV, padH, padV);
        textView.setBackground(background);
        toast.setView(textView);
        return toast;
    }
}
