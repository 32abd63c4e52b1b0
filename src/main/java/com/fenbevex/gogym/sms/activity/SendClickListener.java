/*
 * Checks the compose dialog when Send is tapped and asks the user to confirm before anything is
 * posted. It reads the message and the two count labels at tap time and strips their fixed
 * prefixes to get the numbers. It then passes these and itself to ConfirmSendListener, which
 * reaches the activity, the segment and the compose dialog through this object's fields.
 */
package com.fenbevex.gogym.sms.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fenbevex.gogym.R;
import com.fenbevex.gogym.bulk.segment.MemberSegment;

class SendClickListener implements View.OnClickListener {
    final SendBulkMessageNew activity;
    final EditText etmessage;
    final TextView tvcount, tvcharcount;
    final MemberSegment segment;
    final Dialog dialog;

    SendClickListener(SendBulkMessageNew activity, EditText etmessage, TextView tvcount, TextView tvcharcount, MemberSegment segment, Dialog dialog) {
        this.activity = activity;
        this.etmessage = etmessage;
        this.tvcount = tvcount;
        this.tvcharcount = tvcharcount;
        this.segment = segment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        final String message = etmessage.getText().toString();
        // Label text such as "Count: 2" and "Total Characters: 170" becomes "2" and "170". These
        // prefixes must match the ones SendBulkMessageNew writes.
        final String no_msg = tvcount.getText().toString().replaceAll("Count: ", "");
        final String message_word = tvcharcount.getText().toString().replaceAll("Total Characters: ", "");

        // The empty message is checked first and the missing template second, so an untouched
        // compose dialog shows only the first toast.
        if (message.equals(""))
            Toast.makeText(activity, "Message is empty", Toast.LENGTH_SHORT).show();
        else if (activity.selected_template_id.equals(""))
            Toast.makeText(activity, "Select a template", Toast.LENGTH_SHORT).show();
        else {
            final AlertDialog.Builder builder =
                    new AlertDialog.Builder(activity, R.style.MyDialogTheme);
            // Cancel does nothing beyond the dismissal that AlertDialog performs, so the compose
            // dialog stays open for more edits.
            builder.setTitle("You selected "+segment.getCount()+" members")
                    .setMessage("It may take some time\nPlease do not cancel process in between.")
                    .setPositiveButton("Send", new ConfirmSendListener(this, message, no_msg, message_word))
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .setCancelable(false)
                    .show();
        }

    }
}
