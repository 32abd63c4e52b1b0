/*
 * Plan-button handler of the send-error dialog: it opens the Subscription screen with the extra
 * ref_type "SendBulkSms" and finishes the bulk-message screen, so it is removed from the back
 * stack.
 */
package com.fenbevex.gogym.sms.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.fenbevex.gogym.subscription.activity.Subscription;

class SubscribeClickListener implements DialogInterface.OnClickListener {
    final SendResponseListener listener;

    SubscribeClickListener(SendResponseListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        Intent sub = new Intent(listener.activity, Subscription.class);
        sub.putExtra("ref_type", "SendBulkSms");
        listener.activity.startActivity(sub);
        listener.activity.finish();
    }
}
