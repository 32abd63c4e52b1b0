/*
 * Opens a member's profile or photo from the staff member list, and checks what each screen
 * receives and shows. Each test seeds rows through StandIn and reaches the list through
 * MemberManagmentTest's helpers. It then follows the launched intent into the next screen with
 * Screens.open.
 */
package com.fenbevex.gogym.member.activity;

import android.app.Activity;
import android.content.Intent;

import com.fenbevex.gogym.R;
import com.fenbevex.gogym.Steps;
import com.fenbevex.gogym.billing.MemberData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

import standin.Screens;
import standin.StandIn;

import static com.fenbevex.gogym.member.activity.MemberManagmentTest.act;
import static com.fenbevex.gogym.member.activity.MemberManagmentTest.list;
import static com.fenbevex.gogym.member.activity.MemberManagmentTest.member;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** M8, M9: a member's profile from the list row, and the photo and documents full screen or as PDF. */
@RunWith(RobolectricTestRunner.class)
public class ViewMemberProfileTest {
    /**
     * Thirty days after today as an ISO date string, used as the expiry of the members seeded here
     * so none of them is already expired.
     */
    static final String IN_A_MONTH = LocalDate.now().plusDays(30).toString();

    /**
     * Taps the row's view-profile control and checks that the MemberData extra names the tapped
     * member. It then opens the profile from that same intent.
     */
    static Activity profile(String name) {
        MemberManagment screen = list("total");
        act(screen, name, R.id.ll_viewprofile);
        Intent intent = Steps.started(screen);
        assertEquals(name, ((MemberData) intent.getSerializableExtra("memberDataProfile")).getName());
        return Screens.open(intent);
    }

    @Test
    public void profileShowsTheMemberWithPlansAndInvoices() throws Exception {
        long id = member("Profile Priya", IN_A_MONTH);
        // A 3000 bill whose invoice number is built from the member id, so the invoice belongs to
        // this member alone.
        StandIn.update("INSERT INTO bill (muid, gym_id, member_id, invoice_no, entry_date, plan_name, amount, start_date, expiry_date) VALUES (1, 1, ?, ?, ?, 'Quarterly Gold', 3000, ?, ?)",
                String.valueOf(id), "INV-P" + id, LocalDate.now().toString(), LocalDate.now().toString(), IN_A_MONTH);
        // A 1000 payment against the same invoice, which leaves a balance of 3000 - 1000 = 2000
        // for the last assertion.
        StandIn.update("INSERT INTO payment (muid, gym_id, member_id, invoice_no, paid_amount, entry_date) VALUES (1, 1, ?, ?, 1000, ?)",
                String.valueOf(id), "INV-P" + id, LocalDate.now().toString());
        Activity screen = profile("Profile Priya");
        assertTrue(Steps.shows(screen, "Profile Priya"));
        assertTrue(Steps.shows(screen, "Quarterly Gold"));
        assertTrue(Steps.shows(screen, "INV-P" + id));
        assertTrue(Steps.shows(screen, "2000"));
    }

    @Test
    public void documentOpensFullScreen() throws Exception {
        long id = member("Document Dev", IN_A_MONTH);
        // A non-empty id1 gives the member a first document for the iv_doc1 view to open.
        StandIn.update("UPDATE member SET id1 = '1' WHERE id = ?", id);
        Activity screen = profile("Document Dev");
        Steps.click(screen, R.id.iv_doc1);
        // The document opens in a dialog first, and clicking the dialog's image launches the
        // full-screen viewer.
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_dia_member).performClick();
        Intent full = Steps.started(screen);
        // The image extra is the upload folder followed by the member id and the -id1.jpg suffix.
        assertEquals("https://media.fitclub.example/upload/" + id + "-id1.jpg", full.getStringExtra("img"));
        assertEquals("Documnet 1", ((FullScreenActivity) Screens.open(full)).getSupportActionBar().getTitle().toString());

    }

    @Test
    public void rowPhotoOpensFullScreen() throws Exception {
        long id = member("Photo Pooja", IN_A_MONTH);
        StandIn.update("UPDATE member SET image = 'pooja.jpg' WHERE id = ?", id);
        MemberManagment screen = list("total");
        // The row photo goes through the same image dialog as the documents.
        act(screen, "Photo Pooja", R.id.user_img);
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_dia_member).performClick();
        Intent full = Steps.started(screen);
        assertEquals(FullScreenActivity.class.getName(), full.getComponent().getClassName());
        // Here the extra is the upload folder followed by the stored file name, with no member id
        // in it.
        assertEquals("https://media.fitnessapp.example/upload/pooja.jpg", full.getStringExtra("img"));
        assertEquals("Photo Pooja", full.getStringExtra("name"));
    }
}
