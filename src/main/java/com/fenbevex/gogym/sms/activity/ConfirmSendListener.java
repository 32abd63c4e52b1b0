/*
 * Handles Send in the bulk confirmation dialog: it closes that dialog and the compose dialog, then
 * starts the send with the values SendClickListener captured when Send was tapped.
 */
package com.fenbevex.gogym.sms.activity;

import android.content.DialogInterface;

class ConfirmSendListener implements DialogInterface.OnClickListener {
    final SendClickListener sendClickListener;
    final String message, messageCount, charCount;
    ConfirmSendListener(SendClickListener sendClickListener, String message, String messageCount, String charCount) {
        this.sendClickListener = sendClickListener;
        this.message = message;
        this.messageCount = messageCount;
        this.charCount = charCount;
    }

    @Override
    public void onClick(DialogInterface d, int w) {
        this.sendClickListener.dialog.dismiss();
        d.dismiss();
        // The activity and the segment are reached through the SendClickListener instance, not
        // through fields of this class.
        this.sendClickListener.activity.sendBulkSms(message, messageCount, charCount, this.sendClickListener.segment);
    }
}
