/*
 * SearchableSpinner that opens its search dialog only on a touch release made while the open flag
 * is clear. Every other touch event restarts a 500 ms timer that clears the flag, so the spinner
 * can open again once touches stop for that long.
 */
package com.fenbevex.gogym.helper;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Timer;
import java.util.TimerTask;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

public class CustomSearchableSpinner extends SearchableSpinner implements Parcelable {
    /**
     * volatile because the Timer thread clears it while the UI thread reads it in onTouch.
     */
    public volatile boolean spinnerDialogOpen = false;
    private Timer closeTimer;

    public CustomSearchableSpinner(Context context, AttributeSet attr) {
        super(context, attr);
    }

    // Resets the dialog-open flag shortly after further touches
    private void scheduleClose() {
        // Each call starts a new Timer thread; onTouch cancels the previous timer first, so only
        // the latest delay counts.
        closeTimer = new Timer();
        closeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                setIsSpinnerDialogOpen(false);
            }
        }, 500);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && !spinnerDialogOpen) {
            setIsSpinnerDialogOpen(true);
            return super.onTouch(v, event);

        } else {
            if (closeTimer != null) closeTimer.cancel();
            scheduleClose();
        }
        // Returning true consumes the event, so the base spinner does not open the dialog again.
        return true;
    }

    public void setIsSpinnerDialogOpen(Boolean dialogOpen) {
        spinnerDialogOpen = dialogOpen;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
