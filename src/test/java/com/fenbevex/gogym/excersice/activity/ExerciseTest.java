/*
 * Robolectric tests of exercise plans and their assignment to members. Data is seeded into gym 1
 * with SQL, screens are reached from the staff drawer, and rows are bound directly through each
 * list's adapter by position. A plan stores its category id in workout_name and its videos as
 * comma-joined ids in items. An assignment stores the ticked video ids in member_exercise.workout.
 * After each save, Screens.follow returns the screen the app moves to, and the next steps keep
 * using it.
 */
package com.fenbevex.gogym.excersice.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.fenbevex.gogym.R;
import com.fenbevex.gogym.Steps;
import com.fenbevex.gogym.faqs.activity.PlayVideo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import standin.Screens;
import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** D9-D13: exercise plans with videos, assigning a plan to a member and sending it on WhatsApp. */
@RunWith(RobolectricTestRunner.class)
public class ExerciseTest {

    private static Activity fromDrawer(int row) {
        Activity main = Steps.loginStaff();
        Steps.drawer(main, main.getString(row));
        return Screens.follow(main);
    }

    /** The list's row at the position, bound by the screen's own adapter. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static RecyclerView.ViewHolder row(Activity screen, int list, int position) {
        // Builds and binds a new ViewHolder through the adapter instead of reading a laid-out
        // child, so any row can be reached whatever is on screen. The position is the adapter's,
        // counted from 0.
        RecyclerView rv = screen.findViewById(list);
        RecyclerView.Adapter a = rv.getAdapter();
        RecyclerView.ViewHolder h = a.onCreateViewHolder(rv, a.getItemViewType(position));
        a.onBindViewHolder(h, position);
        return h;
    }

    /**
     * Accepts the latest alert and settles before the checks that follow.
     */
    private static void yes() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.settle(1500);
    }

    private static Activity add(Activity manage) {
        // The add menu item starts the form. The settle comes before Screens.follow picks it up.
        shadowOf(manage).clickMenuItem(R.id.menu_addItem);
        Screens.settle(1200);
        return Screens.follow(manage);
    }

    /**
     * Runs the query on each step and returns the index of the first row whose key equals name.
     * With no such row, get(at) ends in an IndexOutOfBoundsException.
     */
    private static int position(String sql, String name, String key) throws Exception {
        int at = 0;
        while (!StandIn.query(sql).get(at).get(key).equals(name)) {
            at++;
        }
        return at;
    }

    @Test
    public void addEditPlayAndDeleteAPlan() throws Exception {
        Steps.app();
        // The category the new plan is filed under.
        StandIn.update("INSERT INTO exercise_cat (muid, gym_id, workout_cat) VALUES (1, 1, 'Legs D9')");
        ManageExcersice manage = (ManageExcersice) fromDrawer(R.string.exersice_plan);
        Activity add = add(manage);
        Steps.click(add, R.id.btn_submit);
        // Submitting without a category must be refused.
        assertTrue(Steps.shows(add, "Select Category Name"));
        Spinner cats = add.findViewById(R.id.sp_ucatName);
        // Every item is compared, and the last equal one stays selected.
        for (int i = 0; i < cats.getCount(); i++) {
            if (cats.getItemAtPosition(i).equals("Legs D9")) {
                cats.setSelection(i);
            }
        }
        Steps.type(add, R.id.et_workout, "Squats 3x12");
        // Ticking the videos box adds an input row to rv_dynamic. Its first child takes the title
        // and link.
        add.findViewById(R.id.chk_videos).performClick();
        View video = ((RecyclerView) add.findViewById(R.id.rv_dynamic)).getChildAt(0);
        ((EditText) video.findViewById(R.id.et_title)).setText("Goblet squat");
        ((EditText) video.findViewById(R.id.et_url)).setText("https://youtu.be/abcD9xyz");
        Steps.click(add, R.id.btn_submit);
        assertEquals("Exersice Added Successfully", Steps.toast());
        manage = (ManageExcersice) Screens.follow(add);
        assertTrue(Steps.shows(manage, "Legs D9"));
        // Compared trimmed, because the shown workout text may carry surrounding whitespace.
        assertTrue(Screens.texts(manage).stream().anyMatch(t -> t.trim().equals("Squats 3x12")));
        assertTrue(Steps.shows(manage, "Goblet squat"));

        // Finds the plan's index among gym 1 plans in id order by matching workout_name to the
        // category id. The index is used as the adapter position, which assumes the screen lists
        // plans in that order.
        int at = position("SELECT workout_name FROM exercise_plan WHERE gym_id = 1 ORDER BY id",
                StandIn.query("SELECT id FROM exercise_cat WHERE workout_cat = 'Legs D9'").get(0).get("id"), "workout_name");
        RecyclerView.ViewHolder plan = row(manage, R.id.rv_manadeexcer, at);
        ((RecyclerView) plan.itemView.findViewById(R.id.rv_videorv)).getChildAt(0).findViewById(R.id.iv_videoimg).performClick();
        Intent play = Steps.started(manage);
        assertEquals(PlayVideo.class.getName(), play.getComponent().getClassName());
        // The url_name extra carries only the video id after the short-link host, not the full
        // link.
        assertEquals("abcD9xyz", play.getStringExtra("url_name"));
        assertEquals("Goblet squat", play.getStringExtra("title_name"));

        plan.itemView.findViewById(R.id.iv_edit).performClick();
        Activity edit = Screens.follow(manage);
        assertEquals("Legs D9", ((Spinner) edit.findViewById(R.id.sp_ucatName)).getSelectedItem());
        Steps.type(edit, R.id.et_workout, "Lunges 4x10");
        Steps.click(edit, R.id.btn_submit);
        // The stored workout is compared after removing any tags and trimming.
        assertEquals("Lunges 4x10", StandIn.query("SELECT workout FROM exercise_plan p JOIN exercise_cat c ON CAST(c.id AS VARCHAR) = p.workout_name "
                + "WHERE c.workout_cat = 'Legs D9'").get(0).get("workout").replaceAll("<[^>]*>", "").trim());

        manage = (ManageExcersice) Screens.follow(edit);
        // The plan keeps its position after the edit, so the same index is deleted.
        row(manage, R.id.rv_manadeexcer, at).itemView.findViewById(R.id.iv_delete).performClick();
        yes();
        assertEquals("Excersice Deleted Successfully", Steps.toast());
        assertFalse(Steps.shows(manage, "Legs D9"));
    }

    @Test
    public void assignEditAndDeleteAPlanForAMember() throws Exception {
        Steps.app();
        // The plan below lists both videos in items as "curl,dip", in that order.
        String cat = String.valueOf(StandIn.update("INSERT INTO exercise_cat (muid, gym_id, workout_cat) VALUES (1, 1, 'Arms D12')"));
        long curl = StandIn.update("INSERT INTO exercise_video (muid, gym_id, title, url, description) VALUES (1, 1, 'Curl D12', 'https://youtu.be/curlD12', '')");
        long dip = StandIn.update("INSERT INTO exercise_video (muid, gym_id, title, url, description) VALUES (1, 1, 'Dip D12', 'https://youtu.be/dipD12', '')");
        StandIn.update("INSERT INTO exercise_plan (muid, gym_id, workout_name, workout, items, date) VALUES (1, 1, ?, 'Arm day', ?, '2026-03-01')", cat, curl + "," + dip);
        String member = String.valueOf(StandIn.update("INSERT INTO member (muid, gym_id, mem_id, member_name, cell_phone, log_by) VALUES (1, 1, 'M-D12', 'Meera Arms', '9300000012', 1)"));

        AssignExcersice screen = (AssignExcersice) fromDrawer(R.string.assign_exercise);
        shadowOf(screen).clickMenuItem(R.id.menu_addItem);
        Screens.settle(1500);
        Dialog sheet = ShadowDialog.getLatestDialog();
        // Submitting before a member is chosen must be refused.
        sheet.findViewById(R.id.button_submit).performClick();
        assertEquals(screen.getString(R.string.select_member), Steps.toast());
        screen.onItemSelected(member, "Meera Arms", "9300000012", "", "", "");     // picked in the member search dialog
        Spinner plans = sheet.findViewById(R.id.sp_ucatName);
        for (int i = 0; i < plans.getCount(); i++) {
            if (plans.getItemAtPosition(i).equals("Arms D12")) {
                plans.setSelection(i);
            }
        }
        Screens.settle(300);
        RecyclerView videos = sheet.findViewById(R.id.rv_videorv);
        // Measured before getChildAt so that video rows exist. Child 0 is the curl video and child
        // 1 the dip video, following the order of the plan's items.
        videos.measure(0, 0);
        videos.getChildAt(1).findViewById(R.id.chk_video).performClick();        // tick "Dip D12"
        sheet.findViewById(R.id.button_submit).performClick();
        Screens.settle(1500);
        assertEquals("Exercise Assigned Successfully", Steps.toast());
        assertTrue(Steps.shows(screen, "Meera Arms"));
        // The workout is "{," followed by each ticked id and a comma, so with a dip id of 12 it
        // reads "{,12,".
        assertEquals("{," + dip + ",", StandIn.query("SELECT workout FROM member_exercise WHERE member_id = ?", member).get(0).get("workout"));

        row(screen, R.id.rv_assignexercise, 0).itemView.findViewById(R.id.iv_edit).performClick();
        Screens.settle(1500);
        sheet = ShadowDialog.getLatestDialog();
        videos = sheet.findViewById(R.id.rv_videorv);
        videos.measure(0, 0);
        // The edit sheet reopens with the saved video ticked.
        assertTrue(((android.widget.CheckBox) videos.getChildAt(1).findViewById(R.id.chk_video)).isChecked());
        videos.getChildAt(0).findViewById(R.id.chk_video).performClick();        // also "Curl D12"
        sheet.findViewById(R.id.button_submit).performClick();
        Screens.settle(1500);
        // Ticking curl appends it after dip, so ids 12 and 11 give "{,12,11,".
        assertEquals("{," + dip + "," + curl + ",", StandIn.query("SELECT workout FROM member_exercise WHERE member_id = ?", member).get(0).get("workout"));

        row(screen, R.id.rv_assignexercise, 0).itemView.findViewById(R.id.iv_delete).performClick();
        yes();
        // Deleting removes the member_exercise row, and the member disappears from the list.
        assertTrue(StandIn.query("SELECT id FROM member_exercise WHERE member_id = ?", member).isEmpty());
        assertFalse(Steps.shows(screen, "Meera Arms"));
    }

    @Test
    public void sharesAnAssignmentOnWhatsApp() throws Exception {
        Steps.app();
        String cat = String.valueOf(StandIn.update("INSERT INTO exercise_cat (muid, gym_id, workout_cat) VALUES (1, 1, 'Back D13')"));
        StandIn.update("INSERT INTO exercise_plan (muid, gym_id, workout_name, workout, items, date) VALUES (1, 1, ?, '', '', '2026-03-01')", cat);
        String member = String.valueOf(StandIn.update("INSERT INTO member (muid, gym_id, mem_id, member_name, cell_phone, log_by) VALUES (1, 1, 'M-D13', 'Kiran Back', '9300000013', 1)"));
        // An assignment whose workout is "{," with no video ids.
        StandIn.update("INSERT INTO member_exercise (muid, gym_id, member_id, category, category_name, workout, date) VALUES (1, 1, ?, ?, 'Back D13', '{,', '2026-03-01')", member, cat);
        AssignExcersice screen = (AssignExcersice) fromDrawer(R.string.assign_exercise);
        // Contacts permissions are granted and a package named com.whatsapp is installed, so the
        // share can go to it.
        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        shadowOf(screen.getPackageManager()).installPackage(whatsApp);
        row(screen, R.id.rv_assignexercise, 0).itemView.findViewById(R.id.iv_share).performClick();
        // A longer settle before the started intent is read.
        Screens.settle(5000);
        Intent send = Steps.started(screen);
        assertEquals("com.whatsapp", send.getPackage());
        // The text must start with the greeting with the member's name, then the category and a
        // newline.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Dear Kiran Back, \nBack D13\n"));
    }
}
