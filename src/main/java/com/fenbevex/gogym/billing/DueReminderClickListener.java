/*
 * Shows a cancelable confirmation dialog when a member row's reminder control is tapped. Pressing
 * OK hands the stored adapter and member to DueReminderConfirmListener, which asks the adapter to
 * send the due reminder.
 */
package com.fenbevex.gogym.billing;

import android.app.AlertDialog;
import android.view.View;

import com.fenbevex.gogym.R;

class DueReminderClickListener implements View.OnClickListener {
    final MemberListAdapter adapter;
    final MemberData member;

    DueReminderClickListener(MemberListAdapter memberListAdapter, MemberData data) {
        this.adapter = memberListAdapter;
        this.member = data;
    }

    @Override
    public void onClick(View view) {
        // The dialog uses the adapter's context. OK is placed in the negative-button slot, and
        // that is the only button that triggers the call.
        new AlertDialog.Builder(this.adapter.context, R.style.MyDialogTheme).setTitle(this.adapter.context.getString(R.string.confirm)).setMessage("Do you want to delete Reminder!").setNegativeButton(android.R.string.ok, new DueReminderConfirmListener(this)).setCancelable(true).show();
    }
}
