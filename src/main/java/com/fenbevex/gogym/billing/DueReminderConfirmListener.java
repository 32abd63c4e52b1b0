/*
 * Dialog button callback that reads the adapter and member from the DueReminderClickListener it
 * was built with. It calls sendDueReminder with an empty string and does not check which button
 * fired.
 */
package com.fenbevex.gogym.billing;

import android.content.DialogInterface;

class DueReminderConfirmListener implements DialogInterface.OnClickListener {
    final DueReminderClickListener outer;

    DueReminderConfirmListener(DueReminderClickListener clickListener) {
        this.outer = clickListener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        outer.adapter.sendDueReminder(outer.member, "");
    }
}
