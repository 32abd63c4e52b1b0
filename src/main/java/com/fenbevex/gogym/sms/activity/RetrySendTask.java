/*
 * Posted after each successful send reply, it calls sendSms again with the same message, part
 * count and character count, which sends the next number.
 */
package com.fenbevex.gogym.sms.activity;

class RetrySendTask implements Runnable {
    final SendResponseListener listener;

    RetrySendTask(SendResponseListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.activity.sendSms(listener.message, listener.count, listener.messageWord);
    }
}
