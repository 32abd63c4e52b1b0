/*
 * Tests the app's own plans and message packs. A gym owner reaches the plan list from an expiry
 * dialog or from the drawer, picks a plan or pack, enters payment details and is sent to
 * PayUmoneyActivity. The test then feeds a gateway answer back and checks the message, the org row
 * and the stored preferences. ownerOf creates and logs in a separate gym per test, plan reads a
 * plan button at any list position, pay fills the form and captures the payment request, and
 * answer returns a chosen TransactionResponse as the activity result. pay must run before answer,
 * because answer needs the IntentForResult that pay returns.
 */
package com.fenbevex.gogym.subscription;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenbevex.gogym.R;
import com.fenbevex.gogym.Steps;
import com.fenbevex.gogym.dashborad.activity.MainActivity;
import com.fenbevex.gogym.subscription.activity.PaymentOption;
import com.fenbevex.gogym.subscription.activity.Subscription;
import com.payumoney.core.entity.TransactionResponse;
import com.payumoney.sdkui.ui.activities.PayUmoneyActivity;
import com.payumoney.sdkui.ui.utils.PayUmoneyFlowManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.Map;

import standin.Screens;
import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** X14-X18: the app's own plans and message packs, bought through the PayUmoney stand-in, and vendor support. */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionTest {

    @Before
    public void start() {
        // Every test starts from Steps.app, which the tests also call for a Context when building
        // intents or reading preferences.
        Steps.app();
    }

    /** A gym of its own with its admin (all permissions), logged in; returns the dashboard. */
    static Activity ownerOf(String gym, String phone, String expiry) throws Exception {
        // Each test passes its own gym name and phone, so queries by org name find only that gym.
        // An empty expiry gives a gym with no expiry, and the plan prices depend on that.
        return Steps.loginNewGym(gym, phone, expiry);
    }

    static Activity subscriptionFromDrawer(Activity main) {
        Steps.drawer(main, main.getString(R.string.hdr_subscription));
        return Screens.follow(main);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static Button plan(Activity screen, int position) {
        RecyclerView rv = screen.findViewById(R.id.manage_rec_view);
        RecyclerView.Adapter a = rv.getAdapter();
        // A new holder is created and bound at position, so any plan's button can be read even if
        // its row is not laid out. View type 0 is assumed for every row.
        RecyclerView.ViewHolder h = a.onCreateViewHolder(rv, 0);
        a.onBindViewHolder(h, position);
        return h.itemView.findViewById(R.id.choose);
    }

    /** Types the buyer's details, pays, and returns the PayUmoney screen the app asked for. */
    static ShadowActivity.IntentForResult pay(Activity option) {
        Steps.type(option, R.id.et_pay_email, "owner@gym.example");
        Steps.type(option, R.id.et_pay_phone, "9812345678");
        Steps.click(option, R.id.btn_pay);
        Screens.settle(1500);
        // Robolectric records startActivityForResult both in a for-result queue and in the plain
        // started list. This takes it from the for-result queue and checks that it is the payment
        // request.
        ShadowActivity.IntentForResult flow = shadowOf(option).getNextStartedActivityForResult();
        assertEquals(PayUmoneyActivity.class.getName(), flow.intent.getComponent().getClassName());
        assertEquals(PayUmoneyFlowManager.REQUEST_CODE_PAYMENT, flow.requestCode);
        // Draining the plain list here means the next Steps.started(option) returns the screen
        // started after the payment result.
        Steps.started(option);                                                     // the same start, in the plain list
        return flow;
    }

    /** The test's own hook: a gateway answer handed to the app as PayUmoney's screen would. */
    static void answer(Activity option, ShadowActivity.IntentForResult flow, TransactionResponse.b_2 status, String payuResponse) {
        // The result extra holds a TransactionResponse built from status and the raw response
        // JSON. receiveResult delivers it with RESULT_OK against the original intent, as the
        // payment screen returning would.
        Intent data = new Intent().putExtra(PayUmoneyFlowManager.INTENT_EXTRA_TRANSACTION_RESPONSE, new TransactionResponse(status, payuResponse));
        shadowOf(option).receiveResult(flow.intent, Activity.RESULT_OK, data);
        Screens.settle(3000);
    }

    @Test
    public void expiredGymIsSentToThePlansAndBuysOne() throws Exception {
        String yesterday = LocalDate.now().minusDays(1).toString();
        Activity main = ownerOf("Lapsed Gym X14", "9700000014", yesterday);
        RecyclerView tiles = main.findViewById(R.id.rv_dashboard);
        // With an expiry of yesterday, tapping the first dashboard tile opens the upgrade dialog.
        // Its OK button starts the plans with ref_type "DialogExpired".
        tiles.getChildAt(0).findViewById(R.id.cv_item).performClick();
        Dialog upgrade = ShadowDialog.getLatestDialog();
        upgrade.findViewById(R.id.btn_ok).performClick();
        Intent next = Steps.started(main);
        assertEquals("DialogExpired", next.getStringExtra("ref_type"));
        Activity plans = Screens.open(next);

        // There are seven entries in all; position 0 is the free trial and position 1 is the
        // monthly plan used below.
        assertEquals(7, ((RecyclerView) plans.findViewById(R.id.manage_rec_view)).getAdapter().getItemCount());
        assertEquals("Expired", plan(plans, 0).getText().toString());          // the free trial, once an expiry exists
        Button monthly = plan(plans, 1);
        assertEquals("Continue", monthly.getText().toString());
        monthly.performClick();
        Screens.settle(1200);
        Intent checkout = Steps.started(plans);
        // The checkout intent carries the plan id, the price and the gym's country. The monthly
        // price is 499 here, where the gym already has an expiry, against 199 in the next test,
        // where it has none.
        assertEquals("month", checkout.getStringExtra("planId"));
        assertEquals("499", checkout.getStringExtra("planPrice"));
        assertEquals("India", checkout.getStringExtra("cntry"));
        Activity option = Screens.open(checkout);

        ShadowActivity.IntentForResult flow = pay(option);
        Map<?, ?> params = (Map<?, ?>) flow.intent.getSerializableExtra(PayUmoneyFlowManager.KEY_PAYMENT_PARAMS);
        assertEquals("499", params.get("amount"));
        assertEquals(128, String.valueOf(params.get("hash")).length());
        answer(option, flow, TransactionResponse.b_2.SUCCESSFUL, "{\"result\":{\"status\":\"success\"}}");

        Intent back = Steps.started(option);
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("Congrats! Your Subscription has been activated.", back.getStringExtra("msg"));
        // The new expiry is the date part of the eDate extra, before its first space. It must
        // match org.expiry_date and the start of the user_Sub_Expire preference.
        String expiry = checkout.getStringExtra("eDate").split(" ")[0];
        assertEquals(expiry, StandIn.query("SELECT expiry_date FROM org WHERE name = 'Lapsed Gym X14'").get(0).get("expiry_date"));
        assertTrue(Steps.app().getSharedPreferences("selectedGym", Context.MODE_PRIVATE).getString("user_Sub_Expire", "").startsWith(expiry));

        Activity renewed = subscriptionFromDrawer(Screens.open(back));
        // After renewal, the monthly plan's button reads "Active" instead of "Continue".
        assertEquals("Active", plan(renewed, 1).getText().toString());
    }

    @Test
    public void cancelledOrFailedPaymentLeavesThePlanUnpaid() throws Exception {
        Activity plans = subscriptionFromDrawer(ownerOf("Free Gym X16", "9700000016", ""));
        Button monthly = plan(plans, 1);
        monthly.performClick();
        Screens.settle(1200);
        Intent checkout = Steps.started(plans);
        assertEquals("199", checkout.getStringExtra("planPrice"));              // the intro price while there is no expiry
        Activity option = Screens.open(checkout);
        // Paying with the email field still empty is refused with a toast.
        Steps.click(option, R.id.btn_pay);
        assertEquals("Enter a valid e-mail", Steps.toast());

        ShadowActivity.IntentForResult flow = pay(option);
        // The PayUmoneyActivity is created from the captured intent without any input, and its
        // result code and result intent, as they stand after create(), are passed back. The test
        // expects the app to record nothing for that.
        Activity payu = Robolectric.buildActivity(PayUmoneyActivity.class, flow.intent).create().get();
        shadowOf(option).receiveResult(flow.intent, shadowOf(payu).getResultCode(), shadowOf(payu).getResultIntent());
        Screens.settle(1500);
        assertNull(Steps.started(option));                                         // cancelled: nothing recorded
        String gym = StandIn.query("SELECT id FROM org WHERE name = 'Free Gym X16'").get(0).get("id");
        // No app_subscription row may exist for the gym after the unpaid attempt.
        assertTrue(StandIn.query("SELECT id FROM app_subscription WHERE gym_id = ?", gym).isEmpty());

        // A second pay on the same screen captures a fresh request. The FAILED answer must leave
        // expiry_date empty and set the org status to "failed".
        answer(option, pay(option), TransactionResponse.b_2.FAILED, "{\"result\":{\"status\":\"failure\"}}");
        assertEquals("Ohhh! Payment failed or canceled.", Steps.started(option).getStringExtra("msg"));
        Map<String, String> org = StandIn.query("SELECT * FROM org WHERE id = ?", gym).get(0);
        assertEquals("", org.get("expiry_date"));
        assertEquals("failed", org.get("status"));
    }

    @Test
    public void messagePacksArePricedAndPaid() throws Exception {
        Activity plans = subscriptionFromDrawer(ownerOf("Pack Gym X15", "9700000015", ""));
        plans.findViewById(R.id.chk_sms).performClick();
        Steps.type(plans, R.id.et_smscount, "500");
        // A count of 500 leaves the pay button hidden; at 1001 and 2000 it shows a price. Both
        // expected totals equal the count times 0.21: 1001 × 0.21 = 210.21 and 2000 × 0.21 =
        // 420.0.
        assertFalse(plans.findViewById(R.id.smschoose).isShown());
        Steps.type(plans, R.id.et_smscount, "1001");
        assertEquals("Pay 210.21", ((TextView) plans.findViewById(R.id.smschoose)).getText().toString());
        Steps.type(plans, R.id.et_smscount, "2000");
        assertEquals("Pay 420.0", ((TextView) plans.findViewById(R.id.smschoose)).getText().toString());
        Steps.click(plans, R.id.smschoose);
        Intent sms = Steps.started(plans);
        assertEquals("sms", sms.getStringExtra("planId"));
        assertEquals("420.0", sms.getStringExtra("planPrice"));

        Activity option = Screens.open(sms);
        answer(option, pay(option), TransactionResponse.b_2.SUCCESSFUL, "{\"result\":{\"status\":\"success\"}}");
        // The message reports the pack size and the new total. Both are 2000, so the gym has no
        // messages before this purchase.
        assertEquals("Congrats! 2000 messages added, 2000 in all.", Steps.started(option).getStringExtra("msg"));

        // Back on the plans screen, the rb_5k WhatsApp pack is priced in rupees and carries its
        // message count in the planDays extra.
        plans.findViewById(R.id.chk_whatsapp).performClick();
        plans.findViewById(R.id.rb_5k).performClick();
        assertEquals("Pay \u20B9449", ((TextView) plans.findViewById(R.id.whatsappchoose)).getText().toString());
        Steps.click(plans, R.id.whatsappchoose);
        Intent whatsapp = Steps.started(plans);
        assertEquals("mms", whatsapp.getStringExtra("planId"));
        assertEquals("5000", whatsapp.getStringExtra("planDays"));
        assertEquals(PaymentOption.class.getName(), whatsapp.getComponent().getClassName());
    }

    @Test
    public void packPickedBeforeTheCountryLoadsIsPricedInTheGymsCurrency() throws Exception {
        // The country is changed to Canada after the login and before the Subscription screen is
        // built.
        ownerOf("Abroad Gym X17", "9700000017", "");
        StandIn.update("UPDATE org SET country = 'Canada' WHERE name = 'Abroad Gym X17'");
        Activity plans = Robolectric.buildActivity(Subscription.class, new Intent(Steps.app(), Subscription.class)).create().get();
        plans.findViewById(R.id.chk_whatsapp).performClick();
        // The pack is picked right after create(), before the settle lets the country load, and
        // its price must still end up in dollars once the country has loaded.
        plans.findViewById(R.id.rb_10k).performClick();
        Screens.settle(1500);
        assertEquals("Pay $12", ((TextView) plans.findViewById(R.id.whatsappchoose)).getText().toString());
        Steps.click(plans, R.id.whatsappchoose);
        assertEquals("12", Steps.started(plans).getStringExtra("planPrice"));
    }

    @Test
    public void supportIsCalledOrMailed() throws Exception {
        Activity plans = subscriptionFromDrawer(Steps.loginStaff());
        assertTrue(plans instanceof Subscription);
        plans.findViewById(R.id.tv_call1).performClick();
        // The call is a VIEW intent on a tel: Uri, not a direct dial.
        Intent call = Steps.started(plans);
        assertEquals(Intent.ACTION_VIEW, call.getAction());
        assertEquals("tel:+910000000000", call.getDataString());
        plans.findViewById(R.id.email_support_team).performClick();
        // The mail intent is wrapped in a chooser's EXTRA_INTENT, and its address is the mailto
        // Uri's scheme-specific part.
        Intent mail = Steps.started(plans).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("support@mail.example", mail.getData().getSchemeSpecificPart());
    }
}
