/*
 * Handles the server reply to one send request from sendSms and decides whether the run continues.
 * It holds the screen and the message values, and it reads and resets the screen's sentCount,
 * selectedNumbers and progressDialog directly. On success it posts the next send after 300 ms
 * until every ticked number is done, then reloads the summary. A server error opens a dialog with
 * a plan button and a cancel button.
 */
package com.fenbevex.gogym.sms.activity;

import android.app.AlertDialog;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Response;

import com.fenbevex.gogym.R;
import com.fenbevex.gogym.helper.ResponseParser;

import org.json.JSONException;
import org.json.JSONObject;

class SendResponseListener implements Response.Listener<String> {
    final SendBulkMessage activity;
    final String message;
    final String count;
    final String messageWord;

    SendResponseListener(SendBulkMessage activity, String message, String count, String messageWord) {
        this.activity = activity;
        this.message = message;
        this.count = count;
        this.messageWord = messageWord;
    }

        @Override
        public void onResponse(String response) {

            String res;
            ResponseParser parser = new ResponseParser(response);
            JSONObject obj = parser.getJsonObject();
            try {
                res = obj.getString("error");

                if (res.equals("false")) {
                    // sentCount counts the sends started, and size minus one is the recipient
                    // count. With 3 recipients, the replies to sends 1 and 2 schedule the next
                    // send, and the reply to send 3 ends the run.
                    if (activity.sentCount != activity.selectedNumbers.size() - 1) {
                        new Handler().postDelayed(new RetrySendTask(this), 300);

                    } else {
                        activity.progressDialog.dismiss();
                        activity.sentCount = 0;
                        activity.loadSummary(activity.selectedType);
                        activity.smsCountText.setText("");
                        activity.sendLayout.setVisibility(View.GONE);

                        Toast.makeText(activity, "Message Sent successfully", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    // Stops the run and shows the server's error_msg. The button handlers receive
                    // this listener so they can reach the screen.
                    activity.progressDialog.dismiss();
                    activity.sentCount = 0;
                    String msg = obj.getString("error_msg");

                    AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.MyDialogTheme);

                    builder.setCancelable(false);
                    builder.setMessage(msg);
                    builder.setPositiveButton(R.string.btn_view_plan, new SubscribeClickListener(this));
                    builder.setNegativeButton(R.string.btn_cancel, new RetryClickListener(this));
                    builder.create().show();

                }

            } catch (JSONException e) {
                // A reply without an "error" field also ends the run, as a server error does, but
                // with a toast instead of the dialog.
                activity.progressDialog.dismiss();
                activity.sentCount = 0;
                Toast.makeText(activity, "Message sending stopped", Toast.LENGTH_SHORT).show();

                e.printStackTrace();
            }
        }
    }
