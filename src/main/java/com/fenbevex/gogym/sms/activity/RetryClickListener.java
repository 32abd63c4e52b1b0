/*
 * Cancel-button handler of the send-error dialog: it reloads the summary and member list for the
 * current category, clears the recipient count and hides the send bar.
 */
package com.fenbevex.gogym.sms.activity;

import android.content.DialogInterface;
import android.view.View;

class RetryClickListener implements DialogInterface.OnClickListener {
    final SendResponseListener listener;

    RetryClickListener(SendResponseListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        listener.activity.loadSummary(listener.activity.selectedType);
        listener.activity.smsCountText.setText("");
        listener.activity.sendLayout.setVisibility(View.GONE);
    }
}
