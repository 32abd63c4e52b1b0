/*
 * Handles each queued job by sending a broadcast with the action "YouWillNeverKillMe" and no
 * extras.
 */
package com.fenbevex.gogym.notify;

import android.content.Intent;

import androidx.core.app.JobIntentService;

public class MyJobIntentService extends JobIntentService {

    @Override
    protected void onHandleWork(Intent intent) {
        Intent broadcastIntent = new Intent("YouWillNeverKillMe");
        sendBroadcast(broadcastIntent);
    }
}
