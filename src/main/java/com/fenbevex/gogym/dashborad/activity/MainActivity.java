/*
 * Builds the staff dashboard from stored session data. onCreate reads the appSession and
 * selectedGym preferences, then builds the side menu, requests tile counts and offers, schedules a
 * daily reminder alarm and counts the launch for the rating prompt. Tile counts come back from a
 * POST and are shown only where the "~"- and ","-separated permission string allows; otherwise the
 * tile shows "NA". The side menu is an ExpandableListView shown and hidden by hand, and each leaf
 * row is routed by its displayed, localised title through onDrawerRow, so the titles in
 * setupDrawer and the matches there must stay in step. The theme and language pickers share
 * pickerDialog and rebuild the screen with recreate after a choice.
 */
package com.fenbevex.gogym.dashborad.activity;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.squareup.picasso.Picasso;
import com.google.firebase.messaging.FirebaseMessaging;
import com.fenbevex.gogym.R;
import com.fenbevex.gogym.about.AboutUs;
import com.fenbevex.gogym.attandance.activity.AddAttendance;
import com.fenbevex.gogym.attandance.activity.AttandanceHistory;
import com.fenbevex.gogym.batch.activity.ManageBatch;
import com.fenbevex.gogym.calendar.activity.ACalendar;
import com.fenbevex.gogym.collection.activity.CGraph;
import com.fenbevex.gogym.collection.activity.CollectionReport;
import com.fenbevex.gogym.customer.activity.ManageCustCat;
import com.fenbevex.gogym.complaint.activity.MComplain;
import com.fenbevex.gogym.dashboard.DashboardAdapter;
import com.fenbevex.gogym.dashboard.DashboardItem;
import com.fenbevex.gogym.dashboard.NavigationDrawerAdapter;
import com.fenbevex.gogym.dietmgt.activity.AssignDiet;
import com.fenbevex.gogym.dietmgt.activity.ManageDiet;
import com.fenbevex.gogym.enquiry.activity.ManageEnquiry;
import com.fenbevex.gogym.enquirytype.activity.ManageEnquiryType;
import com.fenbevex.gogym.enrollfee.ManageEnrollFee;
import com.fenbevex.gogym.excersice.activity.AssignExcersice;
import com.fenbevex.gogym.excersice.activity.ManageExcersice;
import com.fenbevex.gogym.exercisecat.activity.ManageExerciseCat;
import com.fenbevex.gogym.expense.activity.ExpenseManager;
import com.fenbevex.gogym.faqs.activity.NeedHelpAct;
import com.fenbevex.gogym.help.HelpChat;
import com.fenbevex.gogym.help.ReplyChat;
import com.fenbevex.gogym.gym.activity.ManageGym;
import com.fenbevex.gogym.helper.ActivityHelper;
import com.fenbevex.gogym.helper.AppRater;
import com.fenbevex.gogym.helper.JsonArrayParamsRequest;
import com.fenbevex.gogym.helper.ScreenQueue;
import com.fenbevex.gogym.homeslider.activity.AManageSlider;
import com.fenbevex.gogym.inventory.product.activity.ProductManagement;
import com.fenbevex.gogym.inventory.purchase.activity.ManagePurchase;
import com.fenbevex.gogym.inventory.sell.activity.ManageSell;
import com.fenbevex.gogym.invoiceMgmt.activity.InvoiceManagement;
import com.fenbevex.gogym.measurement.activity.ManageMeasurement;
import com.fenbevex.gogym.member.activity.MemberManagment;
import com.fenbevex.gogym.member.activity.WhatsAppSender;
import com.fenbevex.gogym.notice.activity.ManageNotice;
import com.fenbevex.gogym.notifications.NNotification;
import com.fenbevex.gogym.notify.AlarmReceiver;
import com.fenbevex.gogym.planmaster.activity.ManagePlan;
import com.fenbevex.gogym.profile.ProfileActivity;
import com.fenbevex.gogym.qrCode.QRCodeActivity;
import com.fenbevex.gogym.reports.balancesheet.activity.BalanceSheet;
import com.fenbevex.gogym.reports.batchReport.activity.BatchReport;
import com.fenbevex.gogym.reports.memberReport.activity.MemberReport;
import com.fenbevex.gogym.reports.planReport.activity.PlanReport;
import com.fenbevex.gogym.reports.taxReport.activity.TaxReport;
import com.fenbevex.gogym.reports.todayeventReport.activity.TodayEvent;
import com.fenbevex.gogym.reports.trainerptReport.activity.TrainerPtReport;
import com.fenbevex.gogym.reports.transactionReport.activity.TransactionReport;
import com.fenbevex.gogym.settings.language.Language;
import com.fenbevex.gogym.settings.language.LanguageAdapter;
import com.fenbevex.gogym.settings.theme.Theme;
import com.fenbevex.gogym.settings.theme.ThemeAdapter;
import com.fenbevex.gogym.sms.activity.SendBulkMessage;
import com.fenbevex.gogym.sms.activity.SendBulkMessageNew;
import com.fenbevex.gogym.sms.activity.SmsHistory;
import com.fenbevex.gogym.smstemplate.activity.ManageSMSTemplate;
import com.fenbevex.gogym.subscription.activity.Subscription;
import com.fenbevex.gogym.taxmgt.activity.TaxManagment;
import com.fenbevex.gogym.trainer.activity.ManageTrainer;
import com.fenbevex.gogym.usermgt.activity.UserManagment;
import com.fenbevex.gogym.userLog.activity.ULogHistory;
import com.fenbevex.gogym.window.ExitActivity;
import com.fenbevex.gogym.window.Heros;
import com.fenbevex.gogym.window.LoginActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Staff dashboard: count tiles from dashboard.php, a two-level side menu whose rows open the
 * screens their titles name, the offer gift, theme and language pickers, logout and exit.
 */
public class MainActivity extends AppCompatActivity
        implements ThemeAdapter.ThemeSelectListener, LanguageAdapter.LanguageSelectListener {

    /**
     * POST endpoint for the tile counts; loadDashboard sends muid and gym_id as form parameters.
     */
    static final String DASHBOARD_URL = "https://www.fitness-service.example/api_v1/dashboard.php";
    /**
     * Offer endpoint; loadOffers sends the app name, muid and gym_id and hands the reply to
     * OfferResponseListener.
     */
    static final String OFFERS_URL = "https://www.fitness-service.example/api_v1/app_offers.php";
    /** Placeholder vendor support number for the contact row. */
    static final String SUPPORT_NUMBER = "+910000000000";

    // Used by OfferResponseListener
    boolean hasShownDialog = false;
    /**
     * Today as "yyyy-MM-dd", fixed when the screen is created; isPlanValid parses the same
     * pattern, so the two can be compared directly.
     */
    String currentDate;
    View giftLayout;
    TextView counterText;

    /**
     * uid picks the help-chat screen and is passed to OfferResponseListener; muid and gymId go
     * with each server request; permission is the string read by section. Each is "" when its
     * preference is missing.
     */
    String uid, muid, permission, gymId, gymName;
    RecyclerView dashboardList;
    ProgressBar progressBar;
    ExpandableListView drawerList;
    /**
     * Group titles in display order; drawerChildren is keyed by these titles, so two groups with
     * the same title would share one child list.
     */
    List<String> drawerGroups = new ArrayList<>();
    HashMap<String, List<String>> drawerChildren = new HashMap<>();
    /**
     * Holds whichever picker was shown last, so the selection callback can dismiss it before the
     * screen is recreated.
     */
    AlertDialog pickerDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied before setContentView so the layout inflates with the saved theme; recreate
        // after a theme change runs this again.
        ActivityHelper.applyTheme(this, "tool");
        setContentView(R.layout.a_main_dashboard);

        // appSession holds the signed-in user's values; confirmLogout clears it.
        SharedPreferences session = getSharedPreferences("appSession", Context.MODE_PRIVATE);
        uid = session.getString("uid", "");
        muid = session.getString("muid", "");
        permission = session.getString("permission", "");
        // Push topic chosen when the organisation was registered
        String topic = session.getString("fbtopic", "");
        // Subscribes only when a topic was stored; an empty topic is skipped.
        if (!topic.equals("")) {
            FirebaseMessaging.getInstance().subscribeToTopic(topic);
        }
        // selectedGym holds the chosen gym and display settings and survives logout.
        SharedPreferences gym = getSharedPreferences("selectedGym", Context.MODE_PRIVATE);
        gymId = gym.getString("gymId", "");
        gymName = gym.getString("gymName", "");
        currentDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());

        ((TextView) findViewById(R.id.tv_gymname)).setText(gymName);
        giftLayout = findViewById(R.id.ll_gift);
        counterText = findViewById(R.id.tv_counter);
        progressBar = findViewById(R.id.pb_dashboard);
        dashboardList = findViewById(R.id.rv_dashboard);
        // Two tiles per row.
        dashboardList.setLayoutManager(new GridLayoutManager(this, 2));
        drawerList = findViewById(R.id.elv_drawer);

        // The drawer is a plain view whose visibility toggleDrawer flips, not a sliding drawer
        // layout.
        findViewById(R.id.tv_menu).setOnClickListener(v -> toggleDrawer());
        findViewById(R.id.iv_profile).setOnClickListener(v -> open(ProfileActivity.class));
        findViewById(R.id.tv_notifications).setOnClickListener(v -> open(NNotification.class));
        findViewById(R.id.tv_calendar).setOnClickListener(v -> open(ACalendar.class));
        findViewById(R.id.tv_sliders).setOnClickListener(v -> open(AManageSlider.class));
        findViewById(R.id.tv_feed).setOnClickListener(v -> open(Heros.class));

        // setupDrawer reads gymName and gymId, so it must run after the preferences above are
        // loaded.
        setupDrawer();
        loadDashboard();
        loadOffers();
        // Runs on every creation of this screen and re-arms the same alarm each time.
        scheduleReminders();
        AppRater.countLaunchAndPrompt(this);

        // A payment flow returns here with its result message.
        if ("subscription".equals(getIntent().getStringExtra("act"))) {
            showMessage(getIntent().getStringExtra("msg"));
        }
    }

    private void open(Class<?> screen) {
        startActivity(new Intent(this, screen));
    }

    private void showMessage(String msg) {
        new AlertDialog.Builder(this, R.style.MyDialogTheme).setMessage(msg)
                .setPositiveButton(R.string.btn_ok, null).show();
    }

    // ---------------------------------------------------------------- tiles

    /** Section i of the "~"-separated permission string, or "" when it is missing. */
    private String section(int i) {
        // Java's split drops trailing empty strings, so "a~b~~" yields two sections. With fewer
        // than 15 sections every call returns "", which denies every gated tile; for example, a
        // permission of "x~y" gives "" for section(0).
        String[] sections = permission.split("~");
        return sections.length >= 15 && i < sections.length ? sections[i] : "";
    }

    private static String flag(String section, int i) {
        // Flags are trimmed, so " 1" equals "1"; an index past the end gives "", which matches
        // neither "1" nor "2".
        String[] flags = section.split(",");
        return i < flags.length ? flags[i].trim() : "";
    }

    private void loadDashboard() {
        progressBar.setVisibility(View.VISIBLE);
        StringRequest request = new StringRequest(Request.Method.POST, DASHBOARD_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressBar.setVisibility(View.GONE);
                        try {
                            JSONObject obj = new JSONObject(response);
                            // Success is the string "false" under "error". A missing key reads as
                            // "" and lands in the else branch, which toasts the server's msg (also
                            // "" if absent).
                            if (obj.optString("error").equals("false")) {
                                showTiles(obj);
                            } else {
                                Toast.makeText(MainActivity.this, obj.optString("msg"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            // Reached when the body is not a JSON object.
                            Toast.makeText(MainActivity.this, R.string.label_something_went_wrong, Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(MainActivity.this, R.string.label_something_went_wrong, Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("muid", muid);
                params.put("gym_id", gymId);
                return params;
            }
        };
        // A 50-second timeout with zero retries, so a slow POST is never sent twice; the backoff
        // multiplier of 1 has no effect without retries.
        request.setRetryPolicy(new DefaultRetryPolicy(50000, 0, 1f));
        ScreenQueue.of(getApplicationContext()).add(request);
    }

    private void showTiles(JSONObject obj) {
        String total = obj.optString("total_member", "0");
        // Saved as allMembers before any gate is checked, so it is stored even when the member
        // tile shows "NA".
        getSharedPreferences("selectedGym", Context.MODE_PRIVATE).edit().putString("allMembers", total).apply();

        // The gates follow DashboardAdapter: member flag 1 or enquiry flag 1 equal to "2" blocks,
        // report flags 13, 7 and 14 must be "1".
        String members = section(6), enquiries = section(12), reports = section(0);
        // An empty section denies as well, so a permission string shorter than 15 sections hides
        // all member and enquiry counts.
        boolean memberOk = !members.equals("") && !flag(members, 1).equals("2");
        boolean enquiryOk = !enquiries.equals("") && !flag(enquiries, 1).equals("2");
        // reportFlags only decides the append below; the flags themselves are read again from
        // reports.
        String[] reportFlags = reports.split(",");
        // A report section with exactly 13 flags gets two "1" flags appended. Thirteen flags
        // become fifteen, so flag(reports, 13) and flag(reports, 14) are both "1". A 14-flag
        // section is left as is, so its flag 14 reads "" and today's collection is denied.
        if (reportFlags.length == 13) {
            reports = reports + ",1,1";
        }

        // The grid shows tiles in exactly the order they are added here.
        List<DashboardItem> tiles = new ArrayList<>();
        addTile(tiles, R.string.total_members, R.drawable.users, obj, "total_member", memberOk);
        addTile(tiles, R.string.live_members, R.drawable.users, obj, "live_member", memberOk);
        addTile(tiles, R.string.demo_members, R.drawable.users, obj, "demo_member", memberOk);
        addTile(tiles, R.string.expired_members, R.drawable.users, obj, "expired_member", memberOk);
        addTile(tiles, R.string.expired13days, R.drawable.w_renew, obj, "mem_exp_1_3", memberOk);
        addTile(tiles, R.string.expired47days, R.drawable.w_renew, obj, "mem_exp_4_7", memberOk);
        addTile(tiles, R.string.expired815days, R.drawable.w_renew, obj, "mem_exp_8_15", memberOk);
        addTile(tiles, R.string.due_amount_reminder, R.drawable.dash_dueamt_new, obj, "due_amount_reminder", memberOk);
        addTile(tiles, R.string.birthdays, R.drawable.w_birthday, obj, "birthdays", memberOk);
        addTile(tiles, R.string.anniversary, R.drawable.w_anniversary, obj, "anniversarys", memberOk);
        addTile(tiles, R.string.due_amount, R.drawable.dash_dueamt_new, obj, "due_amount", memberOk);
        addTile(tiles, R.string.today_attendance, R.drawable.nav_add_attendance, obj, "today_attendance", memberOk);
        // Expense follows report flag 13; the two collection tiles below follow flags 7 and 14.
        addTile(tiles, R.string.total_expense, R.drawable.new_dash_expense, obj, "total_expense", flag(reports, 13).equals("1"));
        addTile(tiles, R.string.today_followup, R.drawable.w_followup, obj, "today_followup", enquiryOk);
        addTile(tiles, R.string.enquiries, R.drawable.w_enquiry, obj, "inquiries", enquiryOk);
        addTile(tiles, R.string.total_collection, R.drawable.nav_cgraph_new, obj, "total_collection", flag(reports, 7).equals("1"));
        addTile(tiles, R.string.today_collection, R.drawable.nav_cgraph_new, obj, "today_collection", flag(reports, 14).equals("1"));
        String pl = obj.optString("profit_loss", "0");
        // Profit and loss is always shown with no permission gate, under a literal label rather
        // than a string resource; a missing key shows "0".
        tiles.add(new DashboardItem(pl, R.drawable.nav_balance_sheet, "P & L", pl));
        dashboardList.setAdapter(new DashboardAdapter(this, tiles));
    }

    private void addTile(List<DashboardItem> tiles, int title, int image, JSONObject obj, String key, boolean allowed) {
        // A denied tile shows "NA" without reading its key. An allowed tile takes the reply value,
        // or "0" when the key is missing, and the next check also turns an empty string into "0".
        String count = allowed ? obj.optString(key, "0") : "NA";
        if (count.equals("")) {
            count = "0";
        }
        tiles.add(new DashboardItem(count, image, getString(title), count));
    }

    // ---------------------------------------------------------------- offers

    private void loadOffers() {
        Map<String, String> params = new HashMap<>();
        params.put("app", "GoGym");
        params.put("muid", muid);
        params.put("gym_id", gymId);
        // OfferResponseListener receives this activity and uid; the handling of a successful reply
        // lives there, not here.
        JsonArrayParamsRequest request = new JsonArrayParamsRequest(OFFERS_URL, new OfferResponseListener(this, uid),
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // No offers: the gift stays hidden.
                    }
                }, params);
        ScreenQueue.of(getApplicationContext()).add(request);
    }

    /** Both dates "yyyy-MM-dd"; the expiry day itself is still valid. */
    boolean isPlanValid(String currentDate, String expiryDate) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        try {
            Date today = sdf.parse(currentDate);
            Date expiry = sdf.parse(expiryDate);
            // Today after the expiry gives false; today before or on the expiry gives true. If
            // either string fails to parse, the plan counts as invalid.
            return !today.after(expiry);
        } catch (ParseException e) {
            return false;
        }
    }

    void showOfferPopup(String code, String type, String value, String expiryDate, String upto, String uid, String image) {
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Padding and the image height below are raw pixels, not dp.
        layout.setPadding(32, 32, 32, 32);
        // The image row is added only for a non-null, non-empty URL; otherwise the dialog holds
        // just the text.
        if (image != null && !image.equals("")) {
            ImageView imageView = new ImageView(this);
            layout.addView(imageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 400));
            Picasso.with(this).load(image).into(imageView);
        }
        TextView textView = new TextView(this);
        // A type of "percent" in any case, or exactly "%", gives percent wording; anything else
        // shows the value followed by " off". With value 20, type "Percent" reads "20% off" and
        // type "flat" reads "20 off".
        String off = type.equalsIgnoreCase("percent") || type.equals("%") ? value + "% off" : value + " off";
        String text = "Use code " + code + " to get " + off;
        // Example: code X, type "percent", value 20 and upto 500 give "Use code X to get 20% off
        // (upto 500) on your subscription. Valid till " plus the expiry and a full stop. An upto
        // of "0" or "" adds no bracket.
        if (upto != null && !upto.equals("") && !upto.equals("0")) {
            text += " (upto " + upto + ")";
        }
        text += " on your subscription. Valid till " + expiryDate + ".";
        textView.setText(text);
        layout.addView(textView);
        // Accepting opens Subscription; the later button just closes the dialog.
        new AlertDialog.Builder(this, R.style.MyDialogTheme)
                .setTitle("Offer")
                .setView(layout)
                .setPositiveButton(R.string.hdr_subscription, (d, w) -> open(Subscription.class))
                .setNegativeButton(R.string.later, null)
                .show();
    }

    // ---------------------------------------------------------------- drawer

    private void addGroup(String title, String... children) {
        drawerGroups.add(title);
        // The children are copied into a new list. A group given no children gets an empty list,
        // which the group click listener treats as a leaf row.
        drawerChildren.put(title, new ArrayList<>(Arrays.asList(children)));
    }

    private void setupDrawer() {
        // When a gym is selected, the first group is titled with its name and id; both of its
        // children are leaves routed by onDrawerRow.
        addGroup(gymName.equals("") ? getString(R.string.hdr_manage_gym) : gymName + " (G-" + gymId + ")",
                getString(R.string.hdr_manage_gym), getString(R.string.hdr_my_profile));
        addGroup(getString(R.string.nav_add_manage_member));
        addGroup(getString(R.string.master), getString(R.string.hdr_manage_plan), getString(R.string.hdr_manage_tax),
                getString(R.string.hdr_manage_user), getString(R.string.manage_batch), getString(R.string.enrollment_fee),
                getString(R.string.hdr_manage_invoice), getString(R.string.customer_category),
                getString(R.string.hdr_manage_notice), getString(R.string.user_log));
        addGroup(getString(R.string.hdr_manage_trainer));
        addGroup(getString(R.string.attendance), getString(R.string.mark_attendance), getString(R.string.attendance_report));
        addGroup(getString(R.string.enquiry), getString(R.string.hdr_manage_enquiry_type), getString(R.string.hdr_manage_enquiry));
        addGroup(getString(R.string.hdr_manage_expense));
        addGroup(getString(R.string.sms), getString(R.string.hdr_manage_sms_temp), getString(R.string.hdr_sms_history),
                getString(R.string.bulk_message), getString(R.string.send_sms));
        addGroup(getString(R.string.diet_plan), getString(R.string.hdr_manage_diet), getString(R.string.assign_diet));
        addGroup(getString(R.string.excersice), getString(R.string.exercise_category), getString(R.string.exersice_plan),
                getString(R.string.assign_exercise));
        addGroup(getString(R.string.hdr_manage_measuremnet));
        // These titles are literal English, so onDrawerRow matches them as literals rather than
        // through string resources; changing one side alone breaks the route.
        addGroup("Inventory Management", "Product Management", "Purchase Management", "Sell Management");
        addGroup(getString(R.string.reports), getString(R.string.hdr_collection_report), getString(R.string.hdr_collection_graph),
                getString(R.string.hdr_member_report),
                getString(R.string.member_transaction), getString(R.string.today_events), getString(R.string.trainer_pt_report),
                getString(R.string.tax_report), getString(R.string.plan_report), getString(R.string.batch_report), "Balance Sheet");
        addGroup("Generate QR Code");
        addGroup(getString(R.string.hdr_subscription));
        addGroup(getString(R.string.hdr_manage_complaint));
        addGroup(getString(R.string.need_help));
        addGroup("Help Chat");
        addGroup(getString(R.string.communicate), getString(R.string.hdr_about_us), getString(R.string.share_app),
                getString(R.string.rate_us));
        addGroup(getString(R.string.theme));
        addGroup(getString(R.string.select_language));
        addGroup(getString(R.string.contact_us));
        addGroup(getString(R.string.logout));
        // No branch in onDrawerRow matches this title, so tapping it only hides the drawer.
        addGroup("Version " + versionName());

        drawerList.setAdapter(new NavigationDrawerAdapter(this, drawerGroups, drawerChildren));
        drawerList.setOnGroupClickListener((parent, v, groupPosition, id) -> {
            // Groups with children return false so the list expands or collapses them; a leaf
            // group is routed by its title and consumes the click.
            if (!drawerChildren.get(drawerGroups.get(groupPosition)).isEmpty()) {
                return false; // let the list expand it
            }
            onDrawerRow(drawerGroups.get(groupPosition));
            return true;
        });
        drawerList.setOnChildClickListener((parent, v, groupPosition, childPosition, id) -> {
            // Children are routed the same way, by the title text stored under their group.
            onDrawerRow(drawerChildren.get(drawerGroups.get(groupPosition)).get(childPosition));
            return true;
        });
    }

    private String versionName() {
        try {
            // Any failure yields "", so the last row reads "Version " with nothing after it.
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    private void toggleDrawer() {
        // Visibility alone opens and closes the menu; onDrawerRow and onBackPressed hide it the
        // same way.
        drawerList.setVisibility(drawerList.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    private boolean is(String title, int res) {
        // Compares against the resource in the current locale, ignoring case. The menu is built
        // from the same resources, and a language change recreates the activity to rebuild both.
        return title.equalsIgnoreCase(getString(res));
    }

    /** Opens what a drawer row's title names. */
    void onDrawerRow(String title) {
        // Hidden first so the menu closes whichever branch runs, including titles that match
        // nothing.
        drawerList.setVisibility(View.GONE);
        Class<?> screen = null;
        // Checks run in order and the first match wins, so if two resources share a text in some
        // language, both rows open the earlier screen. Rows in this chain open a screen with no
        // extras; rows needing extras or other actions are handled after it.
        if (is(title, R.string.hdr_manage_gym)) screen = ManageGym.class;
        else if (is(title, R.string.hdr_my_profile)) screen = ProfileActivity.class;
        else if (is(title, R.string.hdr_manage_plan)) screen = ManagePlan.class;
        else if (is(title, R.string.hdr_manage_tax)) screen = TaxManagment.class;
        else if (is(title, R.string.hdr_manage_user)) screen = UserManagment.class;
        else if (is(title, R.string.manage_batch)) screen = ManageBatch.class;
        else if (is(title, R.string.enrollment_fee)) screen = ManageEnrollFee.class;
        else if (is(title, R.string.hdr_manage_invoice)) screen = InvoiceManagement.class;
        else if (is(title, R.string.customer_category)) screen = ManageCustCat.class;
        else if (is(title, R.string.hdr_manage_notice)) screen = ManageNotice.class;
        else if (is(title, R.string.user_log)) screen = ULogHistory.class;
        else if (is(title, R.string.hdr_manage_trainer)) screen = ManageTrainer.class;
        else if (is(title, R.string.mark_attendance)) screen = AddAttendance.class;
        else if (is(title, R.string.attendance_report)) screen = AttandanceHistory.class;
        else if (is(title, R.string.hdr_manage_enquiry_type)) screen = ManageEnquiryType.class;
        else if (is(title, R.string.hdr_manage_enquiry)) screen = ManageEnquiry.class;
        else if (is(title, R.string.hdr_manage_expense)) screen = ExpenseManager.class;
        else if (is(title, R.string.hdr_manage_sms_temp)) screen = ManageSMSTemplate.class;
        else if (is(title, R.string.hdr_sms_history)) screen = SmsHistory.class;
        else if (is(title, R.string.bulk_message)) screen = SendBulkMessageNew.class;
        else if (is(title, R.string.hdr_manage_diet)) screen = ManageDiet.class;
        else if (is(title, R.string.assign_diet)) screen = AssignDiet.class;
        else if (is(title, R.string.exercise_category)) screen = ManageExerciseCat.class;
        else if (is(title, R.string.exersice_plan)) screen = ManageExcersice.class;
        else if (is(title, R.string.assign_exercise)) screen = AssignExcersice.class;
        else if (is(title, R.string.hdr_manage_measuremnet)) screen = ManageMeasurement.class;
        else if (title.equalsIgnoreCase("Product Management")) screen = ProductManagement.class;
        else if (title.equalsIgnoreCase("Purchase Management")) screen = ManagePurchase.class;
        else if (title.equalsIgnoreCase("Sell Management")) screen = ManageSell.class;
        else if (is(title, R.string.hdr_collection_report)) screen = CollectionReport.class;
        else if (is(title, R.string.hdr_collection_graph)) screen = CGraph.class;
        else if (is(title, R.string.hdr_member_report)) screen = MemberReport.class;
        else if (is(title, R.string.member_transaction)) screen = TransactionReport.class;
        else if (is(title, R.string.today_events)) screen = TodayEvent.class;
        else if (is(title, R.string.trainer_pt_report)) screen = TrainerPtReport.class;
        else if (is(title, R.string.tax_report)) screen = TaxReport.class;
        else if (is(title, R.string.plan_report)) screen = PlanReport.class;
        else if (is(title, R.string.batch_report)) screen = BatchReport.class;
        else if (title.equalsIgnoreCase("Balance Sheet")) screen = BalanceSheet.class;
        else if (title.equalsIgnoreCase("Generate QR Code")) screen = QRCodeActivity.class;
        else if (is(title, R.string.hdr_subscription)) screen = Subscription.class;
        else if (is(title, R.string.need_help)) screen = NeedHelpAct.class;
        // The vendor's own account (uid "6", as ChatAdapter knows it) answers every gym's chat.
        else if (title.equalsIgnoreCase("Help Chat")) screen = uid.equals("6") ? ReplyChat.class : HelpChat.class;
        else if (is(title, R.string.hdr_about_us)) screen = AboutUs.class;

        if (screen != null) {
            open(screen);
        } else if (is(title, R.string.nav_add_manage_member)) {
            // The member list opens with type "total"; the send-SMS row below passes the same
            // extra to SendBulkMessage.
            Intent intent = new Intent(this, MemberManagment.class);
            intent.putExtra("type", "total");
            startActivity(intent);
        } else if (is(title, R.string.send_sms)) {
            startActivity(new Intent(this, SendBulkMessage.class).putExtra("type", "total"));
        } else if (is(title, R.string.hdr_manage_complaint)) {
            open(MComplain.class);
        } else if (is(title, R.string.share_app)) {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            // Shares the app name with a store link built from this package name.
            share.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name)
                    + ": https://play.google.com/store/apps/details?id=" + getPackageName());
            startActivity(Intent.createChooser(share, getString(R.string.share_app)));
        } else if (is(title, R.string.rate_us)) {
            // Opens the store page for this package through the market scheme.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
        } else if (is(title, R.string.theme)) {
            showThemePicker();
        } else if (is(title, R.string.select_language)) {
            showLanguagePicker();
        } else if (is(title, R.string.contact_us)) {
            // Opens a "help" message to SUPPORT_NUMBER through WhatsAppSender, passing the
            // signed-in name from appSession ("" if none).
            new WhatsAppSender(this).sendWhatsAppMessage("help", null, SUPPORT_NUMBER,
                    getSharedPreferences("appSession", Context.MODE_PRIVATE).getString("name", ""), null);
        } else if (is(title, R.string.logout)) {
            confirmLogout();
        }
    }

    // ---------------------------------------------------------------- theme and language

    private void showThemePicker() {
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        List<Theme> themes = new ArrayList<>();
        themes.add(new Theme("default", "Default", R.drawable.primarygradient));
        themes.add(new Theme("green", "Green", R.drawable.green_bg));
        themes.add(new Theme("red", "Red", R.drawable.red_bg));
        themes.add(new Theme("grey", "Grey", R.drawable.cv_bg));
        themes.add(new Theme("round", "Classic", R.drawable.button_round_2));
        // ThemeAdapter gets this activity as its listener and also the list view itself.
        list.setAdapter(new ThemeAdapter(this, themes, this, list));
        pickerDialog = new AlertDialog.Builder(this, R.style.MyDialogTheme).setTitle(R.string.theme)
                .setView(list).setNegativeButton(R.string.btn_cancel, null).show();
    }

    @Override
    public void onThemeSelected(String themeCode, String name) {
        // ThemeAdapter saves selectedGym.sTheme right after this call; recreate once it has.
        if (pickerDialog != null) {
            pickerDialog.dismiss();
        }
        // post queues recreate on the main thread, so it runs only after the current click
        // handling, including ThemeAdapter's save, has returned.
        dashboardList.post(this::recreate);
    }

    private void showLanguagePicker() {
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        List<Language> languages = new ArrayList<>();
        // The third argument is the locale code that onLanguageSelected stores and applies.
        languages.add(new Language("english", "English", "en", R.drawable.nav_lang));
        languages.add(new Language("hindi", "हिन्दी (Hindi)", "hi", R.drawable.nav_lang));
        languages.add(new Language("marathi", "मराठी (Marathi)", "mr", R.drawable.nav_lang));
        languages.add(new Language("gujarati", "ગુજરાતી (Gujarati)", "gu", R.drawable.nav_lang));
        list.setAdapter(new LanguageAdapter(this, languages, this));
        pickerDialog = new AlertDialog.Builder(this, R.style.MyDialogTheme).setTitle(R.string.select_language)
                .setView(list).setNegativeButton(R.string.btn_cancel, null).show();
    }

    @Override
    public void onLanguageSelected(String key, String name, String code) {
        // commit writes synchronously, so "lang" is stored before recreate. Setting the
        // configuration's locale makes the recreated screen load strings for the chosen code; for
        // example, "hi" selects the Hindi resources.
        getSharedPreferences("selectedGym", Context.MODE_PRIVATE).edit().putString("lang", code).commit();
        Resources resources = getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(new Locale(code));
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        if (pickerDialog != null) {
            pickerDialog.dismiss();
        }
        // Rebuilds the menu and tiles, so the titles and the is() matches both use the new
        // language.
        recreate();
    }

    // ---------------------------------------------------------------- logout, exit, reminders

    private void confirmLogout() {
        new AlertDialog.Builder(this, R.style.MyDialogTheme)
                .setMessage("Do you want to Logout?")
                .setPositiveButton(R.string.yes, (d, w) -> {
                    // Only appSession is cleared; selectedGym, with the gym, theme, language and
                    // allMembers, stays for the next login.
                    getSharedPreferences("appSession", Context.MODE_PRIVATE).edit().clear().commit();
                    Intent intent = new Intent(this, LoginActivity.class);
                    // NEW_TASK with CLEAR_TASK empties the back stack, so Back from the login
                    // screen cannot return to the dashboard.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                })
                .setNegativeButton(R.string.btn_cancel, null)
                .show();
    }

    @Override
    public void onBackPressed() {
        // The first Back closes an open menu; only a Back with the menu hidden asks to exit.
        if (drawerList.getVisibility() == View.VISIBLE) {
            drawerList.setVisibility(View.GONE);
            return;
        }
        new AlertDialog.Builder(this, R.style.MyDialogTheme)
                .setMessage("Do you want to Exit?")
                .setPositiveButton(R.string.yes, (d, w) -> ExitActivity.exitApplication(MainActivity.this))
                .setNegativeButton(R.string.btn_cancel, null)
                .show();
    }

    /** Daily member reminders (AlarmReceiver), first run at 09:00. */
    private void scheduleReminders() {
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) {
            return;
        }
        // Request code 0 with FLAG_UPDATE_CURRENT yields the same PendingIntent on each launch, so
        // each call replaces the earlier alarm instead of adding another.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, new Intent(this, AlarmReceiver.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 9);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        // If 09:00 today has already passed, the first run moves to tomorrow. Created at 10:30, it
        // first fires tomorrow at 09:00; created at 08:00, it fires today at 09:00.
        if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        // Inexact repeating lets the system shift each daily delivery to batch alarms; RTC_WAKEUP
        // wakes the device when an alarm is due.
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY, pendingIntent);
    }
}
