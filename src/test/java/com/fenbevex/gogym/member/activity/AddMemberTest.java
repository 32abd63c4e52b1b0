/*
 * Drives the add member form and the edit member screen reached from the member list. It checks
 * what they show, the intents they start, and the member, bill and upload rows that are kept.
 * openAddMember logs in as staff, opens the member list from the drawer and taps its add item.
 * select, tick and pickToday set spinners, tax boxes and dates the way taps would, settling after
 * each step. addPaid builds on them to add a paid-in-full member and returns the screen opened
 * after submit. Plans and taxes are inserted for gym 1 before the form opens, so its plan spinner
 * and tax list load them.
 */
package com.fenbevex.gogym.member.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.fenbevex.gogym.R;
import com.fenbevex.gogym.Steps;
import com.fenbevex.gogym.enquiry.ThreadRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import standin.Screens;
import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** P1, P2, P3: adding a member with the first bill, converting an enquiry, editing a member's profile and photo. */
@RunWith(RobolectricTestRunner.class)
public class AddMemberTest {

    /** Picks the item as a tap does: the listener hears it once, from the layout (Robolectric's setSelection(int) also calls it itself). */
    public static void select(Spinner spinner, String item) {
        // The first item whose string value equals the wanted text is selected; if no item
        // matches, the test fails.
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            if (item.equals(String.valueOf(spinner.getAdapter().getItem(i)))) {
                spinner.setSelection(i, false);
                Screens.settle(200);
                return;
            }
        }
        throw new AssertionError("no item " + item);
    }

    static void tick(RecyclerView taxes, String name) {
        for (int i = 0; i < taxes.getChildCount(); i++) {
            CheckBox box = taxes.getChildAt(i).findViewById(R.id.chk_tax);
            // A prefix match is used because the box text may carry more after the tax name; the
            // first matching box is ticked.
            if (box.getText().toString().startsWith(name)) {
                box.performClick();
                return;
            }
        }
        throw new AssertionError("no tax " + name);
    }

    /** Picks today in the date picker the given field opens. */
    static void pickToday(Activity screen, int field) {
        screen.findViewById(field).performClick();
        Screens.settle(200);
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.settle(200);
    }

    static Activity openAddMember() {
        Activity main = Steps.loginStaff();
        Steps.drawer(main, main.getString(R.string.nav_add_manage_member));
        Activity members = Screens.open(Steps.started(main));
        shadowOf(members).clickMenuItem(R.id.menu_addMember);
        return Screens.follow(members);
    }

    /** Adds a member (born today if asked) paid in full on a new plan of gym 1; returns the invoice screen the app opens. */
    public static Activity addPaid(String name, String mobile, boolean bornToday) throws Exception {
        Steps.app();
        // The plan is named after the member and priced 500, so the 500 paid leaves nothing due.
        StandIn.update("INSERT INTO plan (muid, gym_id, plan_name, type, duo, pt_duo, price) VALUES (1, 1, ?, 'GYM', '30', '', '500')", name + " Plan");
        Activity add = openAddMember();
        Steps.type(add, R.id.et_uName, name);
        Steps.type(add, R.id.et_uCellPhone, mobile);
        add.findViewById(R.id.rb_male).performClick();
        if (bornToday) {
            pickToday(add, R.id.tv_uDOB);
        }
        select(add.findViewById(R.id.sp_uPlan), name + " Plan");
        pickToday(add, R.id.tv_ustartdate);
        select(add.findViewById(R.id.sp_upaymentType), "Cash");
        Steps.type(add, R.id.et_uPaidAmount, "500");
        Steps.click(add, R.id.btn_submit);
        // The settle lets the save answer arrive before following what the form started.
        Screens.settle(1500);
        return Screens.follow(add);
    }

    @Test
    public void addMemberWithFirstBillOpensTheInvoice() throws Exception {
        Steps.app();
        StandIn.update("INSERT INTO plan (muid, gym_id, plan_name, type, duo, pt_duo, price) VALUES (1, 1, 'Gold Add', 'GYM', '30', '', '1000')");
        StandIn.update("INSERT INTO tax (muid, gym_id, tax, percentage) VALUES (1, 1, 'GST Add', '10')");
        Activity add = openAddMember();
        // The form prefills a numeric member id, which is later used to find the saved member.
        String memId = ((EditText) add.findViewById(R.id.et_uID)).getText().toString();
        assertTrue(memId.matches("[0-9]+"));
        Steps.type(add, R.id.et_uName, "Ravi Add");
        Steps.type(add, R.id.et_uCellPhone, "9811100001");
        add.findViewById(R.id.rb_male).performClick();
        select(add.findViewById(R.id.sp_uPlan), "Gold Add");
        pickToday(add, R.id.tv_ustartdate);
        // Worked total: plan 1000 plus enrolment fee 200 is 1200, the ticked 10 percent tax makes
        // 1320, and 500 paid leaves 820 due; these are the three amounts the invoice must show.
        Steps.type(add, R.id.et_enrollFee, "200");
        tick(add.findViewById(R.id.rv_mtax), "GST Add");
        select(add.findViewById(R.id.sp_upaymentType), "Cash");
        Steps.type(add, R.id.et_uPaidAmount, "500");
        Steps.click(add, R.id.btn_submit);
        Screens.settle(1500);

        Activity invoice = Screens.follow(add);
        assertTrue(String.valueOf(invoice), invoice instanceof MemberInvoice);
        List<String> texts = Screens.texts(invoice);
        assertTrue(texts.toString(), texts.contains("Ravi Add #" + memId) && texts.contains("Gold Add")
                && texts.contains("1320") && texts.contains("500") && texts.contains("820"));
        Map<String, String> member = StandIn.query("SELECT * FROM member WHERE mem_id = ? AND gym_id = 1", memId).get(0);
        // The due amount may be stored with a decimal part such as 820.0 or 820.00, which is
        // stripped before comparing.
        assertEquals("820", member.get("due_amount").replaceAll("\\.0+$", ""));
        assertEquals("9811100001", member.get("cell_phone"));
    }

    @Test
    public void ptExpiryCountsFromTheStartDate() throws Exception {
        Steps.app();
        StandIn.update("INSERT INTO plan (muid, gym_id, plan_name, type, duo, pt_duo, price) VALUES (1, 1, 'Combo Pt Ten', 'Combo', '30', '10', '1500')");
        StandIn.update("INSERT INTO plan (muid, gym_id, plan_name, type, duo, pt_duo, price) VALUES (1, 1, 'Combo Pt Twenty', 'Combo', '30', '20', '2500')");
        Activity add = openAddMember();
        select(add.findViewById(R.id.sp_uPlan), "Combo Pt Ten");
        // The start date is set five days ahead, so the PT expiry must count from it rather than
        // from today.
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DATE, 5);
        add.findViewById(R.id.tv_ustartdate).performClick();
        Screens.settle(200);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.settle(200);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        TextView ptExpiry = add.findViewById(R.id.tv_uPtExpiryDate);
        // Ten PT days from the start gives today plus 15.
        start.add(Calendar.DATE, 10);
        assertEquals(format.format(start.getTime()), ptExpiry.getText().toString());
        select(add.findViewById(R.id.sp_uPlan), "Combo Pt Twenty");
        // Switching to the 20-day PT plan moves the expiry to start plus 20, which is today plus
        // 25 and 10 more than the date already held in start.
        start.add(Calendar.DATE, 10);
        assertEquals(format.format(start.getTime()), ptExpiry.getText().toString());
    }

    @Test
    public void emptyNameIsRefused() {
        Activity add = openAddMember();
        Steps.type(add, R.id.et_uCellPhone, "9811100002");
        Steps.click(add, R.id.btn_submit);
        assertTrue(Steps.shows(add, add.getString(R.string.toast_name_is_requred)));
        // No activity is started while the name is missing.
        assertEquals(null, Steps.started(add));
    }

    /**
     * Searches v and its descendants depth-first for a TextView whose text equals the given text
     * exactly.
     */
    static boolean has(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
            return true;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (has(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void memberEditedFromTheListRowIsSaved() throws Exception {
        Steps.app();
        long id = StandIn.update("INSERT INTO member (muid, gym_id, mem_id, member_name, cell_phone, gender, start_date, expiry_date, log_by)"
                + " VALUES (1, 1, 'E-9001', 'Edit Member Row', '9811100003', 'male', '2026-01-01', '2099-01-01', 1)");
        long bill = StandIn.update("INSERT INTO bill (muid, gym_id, member_id, mem_id, entry_date, plan_id, plan_name, amount, start_date, expiry_date)"
                + " VALUES (1, 1, ?, 'E-9001', '2026-01-01', '1', 'Gold', 1000, '2026-01-01', '2099-01-01')", String.valueOf(id));
        StandIn.update("UPDATE bill SET invoice_no = ? WHERE id = ?", "INV" + bill, bill);
        StandIn.update("UPDATE member SET receipt_no = ?, invoice_no = ? WHERE id = ?", "INV" + bill, "INV" + bill, id);
        Activity main = Steps.loginStaff();
        Steps.drawer(main, main.getString(R.string.nav_add_manage_member));
        MemberManagment members = (MemberManagment) Screens.open(Steps.started(main));
        View row = null;
        // The loop stops at the first laid-out row containing the member's name; row stays null if
        // no row does.
        for (int i = 0; row == null && i < members.memberRecycler.getChildCount(); i++) {
            row = has(members.memberRecycler.getChildAt(i), "Edit Member Row") ? members.memberRecycler.getChildAt(i) : null;
        }
        row.findViewById(R.id.ll_editmember).performClick();
        Activity edit = Screens.follow(members);
        assertEquals("Edit Member Row", ((EditText) edit.findViewById(R.id.et_uName)).getText().toString());
        // The edit invoice item starts AddPayment with the member's invoice number in the
        // addPayInv extra.
        shadowOf(edit).clickMenuItem(R.id.menu_editInv);
        Screens.settle(1500);
        Intent editInvoice = Steps.started(edit);
        assertEquals(AddPayment.class.getName() + " INV" + bill, editInvoice.getComponent().getClassName() + " " + editInvoice.getStringExtra("addPayInv"));

        // Clearing the mobile number makes the submit stop with the insert_mobile_no message.
        Steps.type(edit, R.id.et_uCellPhone, "");
        Steps.click(edit, R.id.btn_submit);
        assertTrue(Steps.shows(edit, edit.getString(R.string.insert_mobile_no)));

        edit.findViewById(R.id.add_image).performClick();
        Intent chooser = Steps.started(edit);
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The photo button starts a chooser around a GET_CONTENT request for any image type.
        assertEquals(Intent.ACTION_GET_CONTENT + " image/*", pick.getAction() + " " + pick.getType());
        android.net.Uri photo = android.net.Uri.parse("content://media/external/images/media/77");
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        // The content Uri is given a single stream of an 8 by 8 PNG for the picked photo to be
        // read from.
        shadowOf(edit.getContentResolver()).registerInputStream(photo, new java.io.ByteArrayInputStream(png.toByteArray()));
        shadowOf(edit).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(photo));

        Steps.type(edit, R.id.et_uCellPhone, "9811100004");
        // With a mobile number back in place, the submit saves both the new number and the photo.
        Steps.click(edit, R.id.btn_submit);
        Screens.settle(1500);
        assertEquals("Edit Member Row is updated successfully", Steps.toast());
        assertEquals(MemberManagment.class.getName(), Steps.started(edit).getComponent().getClassName());
        Map<String, String> saved = StandIn.query("SELECT cell_phone, image FROM member WHERE id = ?", id).get(0);
        assertEquals("9811100004", saved.get("cell_phone"));
        // The member's image column holds the uploaded name, and the upload table records the same
        // file under /upload/.
        assertTrue(saved.get("image"), !StandIn.query("SELECT path FROM upload WHERE path = ?", "/upload/" + saved.get("image")).isEmpty());
    }

    @Test
    public void enquiryIsConvertedWithItsDetailsPrefilled() {
        // The enquiry's sender, user name and title become the form's name, mobile and address, as
        // the assertions check.
        ThreadRecord enquiry = new ThreadRecord();
        enquiry.setSender("Enquiry Convert");
        enquiry.setUserName("9811100005");
        enquiry.setTitle("12 Lake Road");
        enquiry.setFollowUpDate("");
        Steps.loginStaff();
        // The form is opened directly, after login, with the enquiry passed as the enquiryData
        // extra.
        Activity add = Screens.open(new Intent(Steps.app(), AddMember.class).putExtra("enquiryData", enquiry));
        assertEquals("Enquiry Convert", ((EditText) add.findViewById(R.id.et_uName)).getText().toString());
        assertEquals("9811100005", ((EditText) add.findViewById(R.id.et_uCellPhone)).getText().toString());
        assertEquals("12 Lake Road", ((EditText) add.findViewById(R.id.et_uAddress)).getText().toString());
        assertTrue(((EditText) add.findViewById(R.id.et_uID)).getText().toString().matches("[0-9]+"));
    }
}
