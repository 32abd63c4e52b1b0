/*
 * Runs the member dashboard: onCreate reads the saved session from the "memDetails" preferences,
 * starts a POST that fetches the member's full details, wires the bottom navigation to swap
 * fragments into the frame container, loads a banner ad and resets push-topic subscriptions. The
 * network callback fills the profile fields that the options menu later forwards to MemViewProfile
 * as intent extras, so a profile opened before the response arrives carries the fields' initial
 * values. Logging out, whether from the menu or because the server reports the member as trashed,
 * clears the same preferences file and returns to LoginActivity.
 */
package com.fenbevex.gogym.member.userlogin.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.Request;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.messaging.FirebaseMessaging;
import com.fenbevex.gogym.R;
import com.fenbevex.gogym.about.AboutUs;
import com.fenbevex.gogym.helper.ResponseParser;
import com.fenbevex.gogym.helper.ScreenQueue;
import com.fenbevex.gogym.window.ExitActivity;
import com.fenbevex.gogym.window.LoginActivity;
import com.fenbevex.gogym.member.fragment.DietFragment;
import com.fenbevex.gogym.member.fragment.ExerciseFragment;
import com.fenbevex.gogym.member.fragment.MeasurementFragment;
import com.fenbevex.gogym.member.fragment.MemberInvoiceFragment;
import com.fenbevex.gogym.member.fragment.ReminderFragment;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MemDash extends AppCompatActivity {

    /**
     * Session identifiers. memberId is the value posted to the details endpoint and forwarded as
     * "mid", while the muid forwarded to the profile screen is the one read from preferences, not
     * fetchedMuid from the server.
     */
    String muid,planId;
    String memId,memberName,gymId,memberId;
    ProgressDialog progressDialog;
    /**
     * These profile fields start as empty strings, so the profile screen receives "" rather than
     * null if it opens before the fetch completes; expiryDate has no initial value and is only
     * stored, never forwarded.
     */
    String memberAddress="",cellPhone="",startDate="",expiryDate;
    String dob="",gender="",email="",anniversary="",homePhone="",image="";
    String fetchedMuid,planType,planName;

    BottomNavigationView bottomNavigation;

    /**
     * Maps each bottom-navigation item to a new fragment instance; returning true marks the item
     * as selected, while an id not listed returns false and leaves the selection unchanged.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener navigationListener = new BottomNavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {

            switch (item.getItemId()) {

                case R.id.my_home:
                    MemberInvoiceFragment homeFragment = new MemberInvoiceFragment();
                    showFragment(homeFragment);
                    return true;

                case R.id.my_diet:
                    DietFragment walletFragment = new DietFragment();
                    showFragment(walletFragment);
                    return true;

                case R.id.my_workout:
                    ExerciseFragment observeFragment = new ExerciseFragment();
                    showFragment(observeFragment);
                    return true;

                case R.id.my_measurement:
                    MeasurementFragment infoFragment = new MeasurementFragment();
                    showFragment(infoFragment);
                    return true;

                case R.id.my_reminder:
                    ReminderFragment labFragment = new ReminderFragment();
                    showFragment(labFragment);
                    return true;
            }
            return false;
        }
    };

    /**
     * Replaces whatever sits in the frame container and records the change on the back stack; the
     * back key is handled by onBackPressed below, which does not call super, so it shows the exit
     * dialog instead of popping these entries.
     */
    private void showFragment(Fragment fragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.frame_container, fragment);
        ft.addToBackStack(null);
        ft.commit();
    }

    /**
     * Every back press asks for confirmation; Yes hands the whole application to
     * ExitActivity.exitApplication rather than only finishing this screen, and
     * setCancelable(false) means the dialog closes only through one of its buttons.
     */
    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
        builder.setCancelable(false);
        builder.setMessage("Do you want to Exit?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                ExitActivity.exitApplication(MemDash.this);
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        builder.create().show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_mem_dash);

        // These values come from the same "memDetails" file that both logout paths clear; a
        // missing key reads as an empty string, so an absent id is posted as "" to the details
        // endpoint.
        SharedPreferences prefs =getSharedPreferences("memDetails", Context.MODE_PRIVATE);
        memberId = prefs.getString("id", "");
        memId= prefs.getString("mem_id", "");
        String invoice_no = prefs.getString("invoice_no", "");
        muid= prefs.getString("muid", "");
        memberName= prefs.getString("member_name", "");
        gymId= prefs.getString("gym_id", "");
        String gName= prefs.getString("gym_name", "");
        ImageView userImg=(ImageView)findViewById(R.id.userimg);
        getSupportActionBar().setTitle(gName);

        // The fetch is asynchronous, so the navigation and the first fragment below are set up
        // without waiting for the member details.
        fetchMemberDetails();

        bottomNavigation = findViewById(R.id.navigation);
        // Turns off the navigation's shifting mode so items are laid out without the shifting
        // behaviour; see BottomNavShiftHelper for how this is done and when it silently does
        // nothing.
        BottomNavShiftHelper.disableShiftMode(bottomNavigation);
        bottomNavigation.setOnNavigationItemSelectedListener(navigationListener);

        CoordinatorLayout coordinatorLayout = findViewById(R.id.container);


        // The invoice fragment is the starting page and goes onto the back stack like every later
        // switch.
        MemberInvoiceFragment homeFragment = new MemberInvoiceFragment();
        showFragment(homeFragment);


        AdView mAdView =(AdView)findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        // Initialises the Mobile Ads SDK with the app id from resources before the banner request
        // is loaded.
        MobileAds.initialize(getApplicationContext(), getString(R.string.ad_id));
        mAdView.loadAd(adRequest);

        // Subscribes the device to the member topic and leaves every other topic named here, so
        // after this screen opens only the member topic among these stays active.
        FirebaseMessaging.getInstance().subscribeToTopic("membergym");
        FirebaseMessaging.getInstance().unsubscribeFromTopic("appenroll");
        FirebaseMessaging.getInstance().unsubscribeFromTopic("gymenroll");
        FirebaseMessaging.getInstance().unsubscribeFromTopic("nearlimit");
        FirebaseMessaging.getInstance().unsubscribeFromTopic("extendlimit");
        FirebaseMessaging.getInstance().unsubscribeFromTopic("paidsubs");
        FirebaseMessaging.getInstance().unsubscribeFromTopic("expiredsubs");
        FirebaseMessaging.getInstance().unsubscribeFromTopic("nearexpire1");
        FirebaseMessaging.getInstance().unsubscribeFromTopic("nearexpire2");
        FirebaseMessaging.getInstance().unsubscribeFromTopic("trialsubs");

    }

    /**
     * Shows a progress dialog and posts the member id. On success the JSON fields are copied into
     * this activity's fields, on a server-reported error its msg is toasted, and on a network
     * error the dialog is only dismissed.
     */
    private void fetchMemberDetails() {
        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.setMessage("Loading...");
        this.progressDialog.show();

        StringRequest prod = new StringRequest(Request.Method.POST, "https://www.fitclub.example/api_v1/member_details.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                MemDash.this.progressDialog.dismiss();

                // A missing key makes getString throw JSONException, which is caught below and
                // only logged, so the fields assigned before the missing key keep their new values
                // and the rest keep their old ones.
                JSONObject jSonObject = new ResponseParser(response).getJsonObject();

                try{
                    // The server signals success with the text "false" in error, compared as a
                    // string rather than as a boolean.
                    if (jSonObject.getString("error").equals("false")) {

                        memberName = jSonObject.getString("member_name");
                        memberAddress = jSonObject.getString("member_address");
                        cellPhone = jSonObject.getString("cell_phone");
                        startDate= jSonObject.getString("start_date");
                        expiryDate= jSonObject.getString("expiry_date");
                        dob = jSonObject.getString("dob");
                        gender = jSonObject.getString("gender");
                        email = jSonObject.getString("gmail");
                        anniversary = jSonObject.getString("marriage_anniversary");
                        homePhone = jSonObject.getString("home_phone");
                        image = jSonObject.getString("image");
                        planId= jSonObject.getString("plan_id");
                        planType= jSonObject.getString("plan_type");
                        planName= jSonObject.getString("plan_name");
                        fetchedMuid = jSonObject.getString("muid");

                        // trash is compared with the literal text "null". For example, trash
                        // "null" with gym_id "4" keeps the session, while trash "1", or gym_id "",
                        // triggers the logout.
                        String trash = jSonObject.getString("trash");
                        String gid = jSonObject.getString("gym_id");
                        // A trashed member or one without a gym is logged out
                        if(!trash.equals("null") || gid.isEmpty()){
                            logoutWithMessage("Member not found! Logout Successfully");
                        }

                    } else{
                        String msg = jSonObject.getString("msg");
                        Toast.makeText(MemDash.this,msg,Toast.LENGTH_LONG).show();

                    }


                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures and timeouts only close the dialog; the fields keep their
                // earlier values and nothing is shown to the member.
                MemDash.this.progressDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Sent as form parameters of the POST; memberId is set in onCreate before this
                // method queues the request.
                Map<String, String> params = new HashMap<>();
                params.put("id", memberId);
                return params;

            }
        };
        // The custom policy gives a 50000 ms timeout and rethrows from retry, so a failed attempt
        // goes straight to the error listener instead of being tried again.
        prod.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });

        ScreenQueue.of(this).add(prod);


    }

    /**
     * Clears every key in the session file, toasts the message, opens LoginActivity with the slide
     * animation and finishes this screen.
     */
    private void logoutWithMessage(String msg) {
        SharedPreferences logoutprefs = getSharedPreferences("memDetails", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = logoutprefs.edit();
        editor.clear();
        editor.apply();
        editor.commit();
        Toast.makeText(MemDash.this, "" + msg, Toast.LENGTH_SHORT).show();
        startActivity(new Intent(getBaseContext(), LoginActivity.class));
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        finish();
    }

    /**
     * Inflates the member menu whose items are handled in onOptionsItemSelected.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_member, menu);
        return true;
    }

    /**
     * Returns true for every item, including ids not listed, so no selection falls through to the
     * default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.menu_mem_log_out:
                // Manual logout repeats the steps of logoutWithMessage without the toast; both
                // clear the whole memDetails file, so any other key stored there is removed on
                // logout as well.
                AlertDialog.Builder builder1 = new AlertDialog.Builder(this, R.style.MyDialogTheme);
                builder1.setTitle("Log Out?");
                builder1.setMessage("Are you sure you want to logout?");
                builder1.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        SharedPreferences preferences = getSharedPreferences("memDetails", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.clear();
                        editor.apply();
                        editor.commit();
                        Intent o = new Intent(getBaseContext(), LoginActivity.class);

                        startActivity(o);
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                        finish();
                    }
                });

                builder1.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder1.setCancelable(false);
                builder1.show();
                break;

            case R.id.menu_mem_about_us:

                Intent about = new Intent(getBaseContext(), AboutUs.class);
                startActivity(about);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;

            case R.id.menu_mem_profile:
                // Forwards the profile data as extras. Values not yet returned by the fetch go as
                // their initial empty strings, and planId stays null until a successful fetch sets
                // it.
                Intent ii = new Intent(getBaseContext(), MemViewProfile.class);
                ii.putExtra("name",memberName);
                ii.putExtra("address", memberAddress);
                ii.putExtra("phone",cellPhone);
                ii.putExtra("mem_id",memId);
                ii.putExtra("admission_date",startDate);
                ii.putExtra("dob", dob);
                ii.putExtra("email",email);
                ii.putExtra("gender", gender);
                ii.putExtra("anniversary",anniversary);
                ii.putExtra("home", homePhone);
                ii.putExtra("image",image);
                ii.putExtra("plan_id", planId);
                ii.putExtra("mid", memberId);
                ii.putExtra("muid",muid);
                ii.putExtra("gym_id", gymId);
                startActivity(ii);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;

            case R.id.menu_mem_share:

                // Builds a plain-text share whose body points to the app's store page derived from
                // getPackageName(), shown through a chooser so the member picks the target app.
                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent
                        .putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                String shareMessage = "\nLet me recommend you this application \n https://play.google.com/store/apps/details?id="
                        + getPackageName();
                sharingIntent
                        .putExtra(android.content.Intent.EXTRA_TEXT, "" + shareMessage);
                startActivity(Intent.createChooser(sharingIntent, "Share Using"));

                break;

            case R.id.menu_mem_rate:

                // Opens this package's store page through whatever app handles the view intent.
                Intent rate = new Intent(Intent.ACTION_VIEW);
                rate.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
                startActivity(rate);

                break;

            case R.id.menu_scan_code:

                Intent mark = new Intent(getBaseContext(), MarkAttandance.class);
                startActivity(mark);
                break;
        }
        return true; }

    /**
     * Uses reflection on the library's menu view to switch off shifting mode for a
     * BottomNavigationView.
     */
    public static class BottomNavShiftHelper
    {
        /**
         * RestrictedApi is suppressed because setShifting on the item views is a library-internal
         * call.
         */
        @SuppressLint("RestrictedApi")
        public static void disableShiftMode(BottomNavigationView view)
        {
            // Assumes the menu view is the first child of the BottomNavigationView; a different
            // child type would throw ClassCastException, which is not caught here.
            BottomNavigationMenuView menuView = (BottomNavigationMenuView) view.getChildAt(0);
            try
            {
                // The private field mShiftingMode is looked up by name. If it does not exist,
                // NoSuchFieldException skips the loop below as well, and the empty catch blocks
                // leave the navigation with its default behaviour.
                Field shiftingMode = menuView.getClass().getDeclaredField("mShiftingMode");
                shiftingMode.setAccessible(true);
                shiftingMode.setBoolean(menuView, false);
                shiftingMode.setAccessible(false);
                // Each item view carries its own shifting flag, so it is cleared child by child in
                // addition to the menu-level field.
                for (int i = 0; i < menuView.getChildCount(); i++)
                {
                    BottomNavigationItemView item = (BottomNavigationItemView) menuView.getChildAt(i);

                    // set once again checked value, so view will be updated
                    item.setShifting(false);
                    item.setChecked(item.getItemData().isChecked());
                }
            }
            catch (NoSuchFieldException e)
            {

            }
            catch (IllegalAccessException e)
            {

            }
        }
    }
}
