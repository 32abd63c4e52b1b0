/*
 * Exercises the help chat from both sides: a staff user sends text and a picture, then the vendor
 * account reads the message in its inbox and answers, and the staff user sees the reply. The same
 * "Help Chat" drawer row opens HelpChat or ReplyChat, and the test switches between them by
 * changing the uid in the appSession preferences and reopening the dashboard. Every chat opened
 * goes into opened so that stopChats can destroy it after the test. Messages appear only when the
 * chat polls, so the local shows helper waits for them in real time.
 */
package com.fenbevex.gogym.help;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenbevex.gogym.R;
import com.fenbevex.gogym.Steps;
import com.fenbevex.gogym.dashborad.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import standin.Screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** X7, X8: a gym's help chat with the vendor, and the vendor's inbox answering it. */
@RunWith(RobolectricTestRunner.class)
public class HelpChatTest {
    /**
     * Every chat activity a test opens, whether through chatFrom or by hand, so none outlives its
     * test.
     */
    private final List<Activity> opened = new ArrayList<>();

    /** The chats poll on a timer thread until they are destroyed. */
    @After
    public void stopChats() {
        for (Activity chat : opened) {
            if (chat instanceof HelpChat) {
                ((HelpChat) chat).onDestroy();
            }
        }
    }

    Activity chatFrom(Activity main) {
        Steps.drawer(main, "Help Chat");
        Activity chat = Screens.follow(main);
        opened.add(chat);
        return chat;
    }

    /** The chat polls every 3 s of real time: waits up to 8 s for the text to show. */
    static boolean shows(Activity chat, String text) {
        // After the deadline it checks once more, so text that shows at the last moment still
        // counts.
        long end = System.currentTimeMillis() + 8000;
        while (!Steps.shows(chat, text) && System.currentTimeMillis() < end) {
            Screens.settle(250);
        }
        return Steps.shows(chat, text);
    }

    @Test
    public void gymSendsTextAndPicture() {
        Activity chat = chatFrom(Steps.loginStaff());
        assertTrue(chat instanceof HelpChat);
        Steps.click(chat, R.id.iv_send);
        // Sending with an empty message field is refused with a toast.
        assertEquals("Please type a message", Steps.toast());
        Steps.type(chat, R.id.et_msg, "Need help with renewals X7");
        Steps.click(chat, R.id.iv_send);
        assertTrue(shows(chat, "Need help with renewals X7"));

        // Granting storage and camera access up front lets the attach dialog go straight on to its
        // picker.
        shadowOf(chat.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        chat.findViewById(R.id.iv_attach).performClick();
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);   // choose from gallery
        ShadowActivity.IntentForResult picker = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, picker.intent.getAction());
        // The uri is made up; registering a stream supplier for it makes the content resolver
        // return a real 40 by 20 PNG when the chat opens it.
        Uri picked = Uri.parse("content://media/external/images/media/7");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(chat.getContentResolver()).registerInputStreamSupplier(picked, () -> new ByteArrayInputStream(png.toByteArray()));
        shadowOf(chat).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // The picked image shows a preview before anything is sent.
        assertTrue(chat.findViewById(R.id.rlImage).isShown());
        Steps.type(chat, R.id.et_msg, "Screenshot of the error X7");
        Steps.click(chat, R.id.iv_send);
        assertTrue(shows(chat, "Screenshot of the error X7"));
        RecyclerView messages = chat.findViewById(R.id.rv_chat);
        boolean withImage = false;
        // At least one laid-out message row must show its image view.
        for (int i = 0; i < messages.getChildCount(); i++) {
            withImage |= messages.getChildAt(i).findViewById(R.id.iv_chatimg).isShown();
        }
        assertTrue(withImage);
    }

    @Test
    public void vendorRepliesFromTheInbox() {
        Activity gym = chatFrom(Steps.loginStaff());
        Steps.type(gym, R.id.et_msg, "Where is my invoice X8");
        Steps.click(gym, R.id.iv_send);

        // The vendor's own account (uid 6) opens the inbox from the same drawer row.
        Steps.app().getSharedPreferences("appSession", Context.MODE_PRIVATE).edit().putString("uid", "6").commit();
        // Reopening the dashboard after changing the uid makes the same drawer row lead to the
        // inbox.
        Activity inbox = chatFrom(Steps.open(MainActivity.class));
        assertTrue(inbox instanceof ReplyChat);
        assertTrue(Steps.shows(inbox, "Demo Fitness Gym"));
        RecyclerView rows = inbox.findViewById(R.id.rv_replychat);
        int row = 0;
        // Finds the inbox row for muid 1, the staff user's gym; it throws if there is none.
        while (!((TextView) rows.getChildAt(row).findViewById(R.id.tv_muid)).getText().toString().equals("1")) {
            row++;
        }
        // The thread is marked pending while it still has no answer.
        assertEquals("pending", ((TextView) rows.getChildAt(row).findViewById(R.id.tv_ct)).getText().toString());
        rows.getChildAt(row).findViewById(R.id.rlmain).performClick();
        Intent open = Steps.started(inbox);
        assertEquals("0030", open.getStringExtra("rby"));
        Activity reply = Screens.open(open);
        opened.add(reply);
        // The reply screen's header names the gym's muid, 1.
        assertTrue(Steps.shows(reply, "Master: 1"));
        assertTrue(shows(reply, "Where is my invoice X8"));
        Steps.type(reply, R.id.et_msg, "Sent to your e-mail X8");
        Steps.click(reply, R.id.iv_send);

        // Switching back to uid 1 reopens the gym's own chat to look for the answer.
        Steps.app().getSharedPreferences("appSession", Context.MODE_PRIVATE).edit().putString("uid", "1").commit();
        Activity back = chatFrom(Steps.open(MainActivity.class));
        assertTrue(shows(back, "Sent to your e-mail X8"));
        RecyclerView messages = back.findViewById(R.id.rv_chat);
        // The last laid-out message row holds the newest message.
        View last = messages.getChildAt(messages.getChildCount() - 1);
        assertTrue(last.findViewById(R.id.viewleft).isShown());                    // the vendor's answer, on the left
    }
}
