/*
 * Shows the subscription screen for the selected gym. On creation it binds views and, if a network
 * is up, posts the gym id to fetch the gym's subscription record. That record sets the country and
 * the regional pack prices, stores subscription fields in the "selectedGym" preferences and then
 * requests the plan list, which fills a horizontal zooming RecyclerView through
 * SubscriptionAdapter and scrolls to the active plan. A radio group switches between that plan
 * list, an SMS credit form priced per message and a set of WhatsApp message packs. Each purchase
 * path waits one second behind a progress dialog, then starts PaymentOption with the plan id,
 * price, count or days, start and expiry timestamps, reference type and an India/other flag. The
 * country field is shared state: it stays empty until the fetch succeeds, and every purchase path
 * branches on it.
 */
package com.fenbevex.gogym.subscription.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.fenbevex.gogym.R;
import com.fenbevex.gogym.dashborad.activity.MainActivity;
import com.fenbevex.gogym.helper.ActivityHelper;
import com.fenbevex.gogym.helper.JsonArrayParamsRequest;
import com.fenbevex.gogym.helper.ResponseParser;
import com.fenbevex.gogym.helper.ScreenQueue;
import com.fenbevex.gogym.helper.TextSliderView;
import com.fenbevex.gogym.subscription.SubscriptionAdapter;
import com.fenbevex.gogym.subscription.SubscriptionPlan;
import com.fenbevex.gogym.subscription.extra.SubscriptionListener;
import com.fenbevex.gogym.subscription.extra.ZoomInLayoutManager;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

/**
 * Subscription screen: lists the purchasable plans and scrolls to the plan the user has.
 */
public class Subscription extends AppCompatActivity implements SubscriptionListener {

    /**
     * Read once from "selectedGym" in onCreate and sent as "gym_id" with every subscription fetch.
     */
    String gymId;
    Toolbar toolbar;
    /**
     * Selection state shared by the listeners and the delayed payment launches, all starting
     * empty. paymentAmount stays empty until a WhatsApp pack radio changes or the SMS Pay button
     * is tapped. country stays empty until the subscription fetch succeeds.
     */
    String planId = "", planType = "", expiryDate = "", planPrice = "", planDays = "", paymentAmount = "", country = "", refType = "";
    /**
     * Message count for the SMS form or the chosen WhatsApp pack, sent as planDays and
     * planShowDays. Both forms write this one field, so the last form touched decides its value.
     */
    String smsCount = "0";
    CollapsingToolbarLayout collapsingToolbar;
    private RecyclerView plansRecycler;
    LinearLayout whatsappLayout, smsLayout, internetNotLayout, emailSupportLayout;
    SliderLayout sliderLayout;
    private SubscriptionAdapter planAdapter;
    private ZoomInLayoutManager zoomLayoutManager;
    /**
     * Rebuilt by each loadPlans call and handed to a new adapter.
     */
    List<SubscriptionPlan> plans;
    /**
     * Reassigned on each plan pick; the delayed Runnable dismisses whichever dialog this field
     * holds when it runs.
     */
    ProgressDialog progressDialog;
    ProgressBar progressBar;
    RadioButton smsRadio, whatsappRadio, planRadio;
    RadioGroup planTypeGroup, whatsappPlanGroup;
    RadioButton radio5k, radio2k, radio10k, radio25k, radio50k;
    Button smsChooseButton, whatsappChooseButton;
    TextView callText1, callText2;
    EditText smsCountInput;
    Button retryButton;

    // WhatsApp message pack prices
    String price2k = "199", price5k = "449", price10k = "799", price25k = "1799", price50k = "2999";
    /**
     * Prefix for the WhatsApp Pay label. It is switched together with the five pack prices when
     * the fetched country is non-empty and not India.
     */
    String currencySymbol = "₹";
    /**
     * Per-message rate for a typed SMS count: the Pay amount is count times this, so 1500 messages
     * give 315.0.
     */
    double taxRate = 0.21;
    /**
     * Smallest SMS count that shows the Pay button; any lower count hides it.
     */
    int minSmsCount = 1000;

    /**
     * Posts the gym id and, on a successful parse, sets regional prices, saves subscription fields
     * to the "selectedGym" preferences and then calls loadPlans with the active plan. It is called
     * from onCreate when a network is up and again from the retry button.
     */
    private void fetchSubscriptionData(final String gymId, final String refType) {
        StringRequest subscriptionDataRequest = new StringRequest(Request.Method.POST,
                "https://www.service.example/api_v1/get_sub_data.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        ResponseParser parser = new ResponseParser(response);
                        JSONObject jsonObject = parser.getJsonObject();
                        try {
                            // A missing "error" key leaves error null, and "false".equals(null) is
                            // false. Only an explicit "false" string applies the prices and stored
                            // fields; the plan load further down runs whatever error holds.
                            String error = jsonObject.has("error") ? jsonObject.getString("error") : null;
                            if ("false".equals(error)) {
                                SharedPreferences.Editor gymEditor = getSharedPreferences("selectedGym", MODE_PRIVATE).edit();
                                country = jsonObject.getString("country");
                                // An empty country keeps the rupee prices. Any country other than
                                // India, in any letter case, switches all five packs and the
                                // symbol to the dollar list.
                                if (!country.equals("") && !country.equalsIgnoreCase("India")) {
                                    price2k = "3";
                                    price5k = "7";
                                    price10k = "12";
                                    price25k = "26";
                                    price50k = "42";
                                    currencySymbol = "$";
                                }
                                // paymentAmount is non-empty only once a pack radio has changed,
                                // and refreshing it here keeps it in the new currency. An empty
                                // amount is filled at tap time from price2k, which by then also
                                // holds the regional price.
                                if (!paymentAmount.equals("")) {
                                    paymentAmount = checkedPackPrice();
                                }
                                // Updates the label so the preselected 2k pack shows the regional
                                // price at once, since the pack listener only fires on a change.
                                whatsappChooseButton.setText("Pay " + currencySymbol + checkedPackPrice());
                                // getString throws JSONException on a missing key. That jumps to
                                // the catch below and skips both the apply and the plan load.
                                String date = jsonObject.getString("expiry_date").trim();
                                if (!date.equals("")) {
                                    // Keeps only the text before the first space, so a "yyyy-MM-dd
                                    // HH:mm:ss" value is stored as its date part.
                                    String[] splitDate = date.split(" ");
                                    gymEditor.putString("user_Sub_Expire", splitDate[0]);
                                }
                                // A status other than success blanks the three ids, so values
                                // saved from an earlier response do not remain.
                                if (jsonObject.getString("status").trim().equalsIgnoreCase("success")) {
                                    String sub_pro_id = jsonObject.getString("sub_pro_id").trim();
                                    String sub_id = jsonObject.getString("sub_id").trim();
                                    String payment_mode = jsonObject.getString("payment_mode").trim();
                                    gymEditor.putString("user_Sub_ID", sub_pro_id);
                                    gymEditor.putString("user_Sub_Ord_ID", sub_id);
                                    gymEditor.putString("user_Sub_P_Mode", payment_mode);
                                } else {
                                    gymEditor.putString("user_Sub_ID", "");
                                    gymEditor.putString("user_Sub_Ord_ID", "");
                                    gymEditor.putString("user_Sub_P_Mode", "");
                                }
                                // Unlike the ids above, the last plan is stored from the raw field
                                // without trimming, whatever the status.
                                gymEditor.putString("user_last_plan", jsonObject.getString("sub_pro_id"));
                                // apply updates the in-memory preferences at once and writes them
                                // to disk in the background.
                                gymEditor.apply();
                            }
                            // Load plans with the active plan (e.g. "month", "quarterly", "starter", "business", "gold")
                            loadPlans(country, refType, jsonObject.getString("active_plan"));

                        } catch (JSONException e) {
                            // A JSON failure is only logged: no plans are requested and no message
                            // is shown; the retry button runs this method again.
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The offline layout holds the retry button, so it is shown on every
                        // failure. The toast adds a message only when a network is present.
                        internetNotLayout.setVisibility(View.VISIBLE);
                        if (isNetworkAvailable()) {
                            Toast.makeText(Subscription.this, R.string.label_something_went_wrong, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("gym_id", gymId);
                return params;
            }
        };
        // retry rethrows at once, so Volley makes a single attempt with a 50-second timeout before
        // the error listener runs.
        subscriptionDataRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }

            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }
        });
        ScreenQueue.of(this).add(subscriptionDataRequest);
    }

    /**
     * Shifts a "yyyy-MM-dd HH:mm:ss" string forward by days - 1 and returns it in the same
     * pattern.
     */
    private String addDaysToDate(String dateStr, int days) {
        // Example: days 30 passes 29 to Calendar, so the result is the same clock time twenty-nine
        // days later; days 1 returns the input time unchanged.
        String newDate;
        String pattern = "yyyy-MM-dd HH:mm:ss";
        // Both formatters use the default locale, as the callers do when they build the input
        // string.
        DateFormat df = new SimpleDateFormat(pattern);
        try {
            Date date = df.parse(dateStr);
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            // Calendar.add carries over month and year boundaries, so 364 days from a mid-year
            // start lands in the next year.
            cal.add(Calendar.DATE, (days - 1));

            SimpleDateFormat sdf = new SimpleDateFormat(pattern);
            newDate = sdf.format(cal.getTime());
        } catch (ParseException e) {
            // An unparseable input is returned unchanged, so the expiry then equals the start
            // string.
            newDate = dateStr;
            e.printStackTrace();
        }
        return newDate;
    }

    /**
     * Requests the plan list, turns each element into a SubscriptionPlan, installs a fresh adapter
     * and scrolls to the active plan. country chooses which price fields are read.
     */
    private void loadPlans(final String country, String refType, final String activePlan) {

        // A new list on each call, so a retry replaces the previous plans instead of appending to
        // them.
        plans = new ArrayList<>();
        // The spinner stands in for the list until one of the listeners below runs.
        progressBar.setVisibility(View.VISIBLE);
        plansRecycler.setVisibility(View.GONE);

        // The map is passed empty, so the request carries no parameters.
        Map<String, String> params = new HashMap<>();

        JsonArrayParamsRequest request = new JsonArrayParamsRequest("https://www.service.example/api_v1/purchase_plan.php",
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        progressBar.setVisibility(View.GONE);
                        plansRecycler.setVisibility(View.VISIBLE);
                        internetNotLayout.setVisibility(View.GONE);

                        // Each array element becomes one plan in server order; the scroll
                        // positions below rely on that order.
                        for (int i = 0; i < response.length(); i++) {
                            SubscriptionPlan plan = new SubscriptionPlan();
                            try {
                                JSONObject planObject = response.getJSONObject(i);

                                // Only "India", in any case, reads the base price fields. Every
                                // other value, including an empty country, reads the fields ending
                                // in "_O".
                                if (country.equalsIgnoreCase("India")) {
                                    plan.setPrice(planObject.getString("disc_price"));
                                    plan.setActualPrice(planObject.getString("o_price"));
                                    plan.setMonthlyPrice(planObject.getString("off_price"));
                                } else {
                                    plan.setPrice(planObject.getString("disc_price_O"));
                                    plan.setActualPrice(planObject.getString("o_price_O"));
                                    plan.setMonthlyPrice(planObject.getString("off_price_O"));
                                }
                                plan.setPlanName(planObject.getString("name"));
                                plan.setPeriod(planObject.getString("nicename"));
                                // The plan id is taken from the "days" field and the day count
                                // from "day_stmt", as the server names them.
                                plan.setPlanId(planObject.getString("days"));
                                plan.setDays(planObject.getString("day_stmt"));
                                plan.setDescription(planObject.getString("content"));
                                plan.setRemarks(planObject.getString("multiple"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            plans.add(plan);

                        }

                        // This activity is passed as the SubscriptionListener, which lets a pick
                        // in the list reach onSubscriptionChanged.
                        planAdapter = new SubscriptionAdapter(Subscription.this, plans, Subscription.this, country, plansRecycler);
                        plansRecycler.setAdapter(planAdapter);

                        // Scroll to the user's active plan
                        if (activePlan.equalsIgnoreCase("month")) {
                            plansRecycler.scrollToPosition(1);
                        } else if (activePlan.equalsIgnoreCase("quarterly")) {
                            plansRecycler.scrollToPosition(2);
                        } else if (activePlan.equalsIgnoreCase("starter")) {
                            plansRecycler.scrollToPosition(3);
                        } else if (activePlan.equalsIgnoreCase("business")) {
                            plansRecycler.scrollToPosition(4);
                        } else if (activePlan.equalsIgnoreCase("gold")) {
                            plansRecycler.scrollToPosition(5);
                        } else if (activePlan.equalsIgnoreCase("platinum")) {
                            plansRecycler.scrollToPosition(6);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressBar.setVisibility(View.GONE);
                        plansRecycler.setVisibility(View.GONE);
                        // Offline shows the retry layout; an online failure shows only a toast and
                        // leaves the list hidden.
                        if (!isNetworkAvailable()) {
                            internetNotLayout.setVisibility(View.VISIBLE);
                        } else {
                            Toast.makeText(Subscription.this, R.string.label_something_went_wrong, Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                params);

        ScreenQueue.of(this).add(request);
    }

    /**
     * Returns false when there is no active network, and also when one exists but is not
     * connected.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Price of the WhatsApp pack whose radio is checked, from the active price list.
     */
    private String checkedPackPrice() {
        if (radio10k.isChecked()) {
            return price10k;
        } else if (radio25k.isChecked()) {
            return price25k;
        } else if (radio50k.isChecked()) {
            return price50k;
        } else if (radio5k.isChecked()) {
            return price5k;
        }
        return price2k;
    }

    /**
     * Adds one center-cropped image slide per map entry. HashMap iteration order is unspecified,
     * so the slide order need not follow the insertion order. Each slide's bundle carries an empty
     * "extra" string.
     */
    private void setupSlider() {
        HashMap<String, Integer> url_maps = new HashMap<String, Integer>();
        url_maps.put("Gym 2", R.drawable.slider2);
        url_maps.put("Gym 3", R.drawable.slider1);

        for (String name : url_maps.keySet()) {
            TextSliderView textSliderView = new TextSliderView(this);
            textSliderView.image(url_maps.get(name));
            textSliderView.setScaleType(BaseSliderView.ScaleType.CenterCrop);
            textSliderView.bundle(new Bundle());
            textSliderView.getBundle().putString("extra", "");

            sliderLayout.addSlider(textSliderView);
        }

        sliderLayout.setPresetTransformer(SliderLayout.Transformer.Stack);
        sliderLayout.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        sliderLayout.setCustomAnimation(new DescriptionAnimation());
        // Slides advance every 6000 ms with the stack transition.
        sliderLayout.setDuration(6000);
    }

    /**
     * Stores the picked plan's id, type, price and days for the delayed launch, then computes
     * start and expiry timestamps. After a one-second progress dialog it starts PaymentOption.
     * planDays must be a decimal integer: parseInt throws NumberFormatException otherwise, before
     * the dialog appears.
     */
    @Override
    public void onSubscriptionChanged(String planId,
                                      String planType,
                                      String planPrice,
                                      String planName,
                                      String planDays,
                                      String planShowDays,
                                      String planDetails) {

        this.planId = planId;
        this.planType = planType;
        this.planPrice = planPrice;
        this.planDays = planDays;

        String pattern = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
        final String currentDate = sdf.format(new Date());
        // Example: planDays "30" gives an expiry twenty-nine days after the current time, at the
        // same clock time.
        expiryDate = addDaysToDate(currentDate, Integer.parseInt(planDays));
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(getString(R.string.please_wait));
        progressDialog.show();
        // The Runnable reads the stored fields, so it sends whatever plan was stored last at the
        // moment it runs.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                progressDialog.dismiss();
                // An empty country means the subscription fetch has not succeeded, so the user
                // gets a toast instead of a payment screen.
                if (country.equals("")) {
                    Toast.makeText(Subscription.this, "Sorry! Try Again or Contact Us", Toast.LENGTH_SHORT).show();
                } else if (country.equalsIgnoreCase("India")) {
                    Intent paymentOption = new Intent(getBaseContext(), PaymentOption.class);
                    paymentOption.putExtra("planId", Subscription.this.planId);
                    paymentOption.putExtra("planType", Subscription.this.planType);
                    paymentOption.putExtra("planPrice", Subscription.this.planPrice);
                    paymentOption.putExtra("planDetails", planDetails);
                    paymentOption.putExtra("planDays", Subscription.this.planDays);
                    paymentOption.putExtra("planShowDays", planShowDays);
                    paymentOption.putExtra("cDate", currentDate);
                    paymentOption.putExtra("eDate", Subscription.this.expiryDate);
                    paymentOption.putExtra("ref_from", Subscription.this.refType);
                    // The India and other branches differ only in the "cntry" extra.
                    paymentOption.putExtra("cntry", "India");
                    startActivity(paymentOption);
                } else {
                    Intent paymentOption = new Intent(getBaseContext(), PaymentOption.class);
                    paymentOption.putExtra("planId", Subscription.this.planId);
                    paymentOption.putExtra("planType", Subscription.this.planType);
                    paymentOption.putExtra("planPrice", Subscription.this.planPrice);
                    paymentOption.putExtra("planDetails", planDetails);
                    paymentOption.putExtra("planDays", Subscription.this.planDays);
                    paymentOption.putExtra("planShowDays", planShowDays);
                    paymentOption.putExtra("cDate", currentDate);
                    paymentOption.putExtra("eDate", Subscription.this.expiryDate);
                    paymentOption.putExtra("ref_from", Subscription.this.refType);
                    paymentOption.putExtra("cntry", "other");
                    startActivity(paymentOption);
                }
            }
        }, 1000);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return super.onSupportNavigateUp();
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(getBaseContext(), MainActivity.class));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.applyTheme(this, "tool");
        setContentView(R.layout.a_subscription);
        SharedPreferences appSession = getSharedPreferences("appSession", MODE_PRIVATE);
        String user_id = appSession.getString("uid", "");
        String manager_id = appSession.getString("muid", "");
        String user_role = appSession.getString("permission", "");
        // With no selected gym the id is empty, and that empty id is still sent as "gym_id".
        gymId = getSharedPreferences("selectedGym", MODE_PRIVATE).getString("gymId", "");
        // Without extras, refType keeps its empty default. With extras but no "ref_type",
        // getStringExtra returns null, and that null is passed on as "ref_from".
        if (getIntent().getExtras() != null) {
            refType = getIntent().getStringExtra("ref_type");
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.CollapsingTBlayout);
        setSupportActionBar(toolbar);
        // The action bar exists here because the toolbar was just installed as the support action
        // bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        collapsingToolbar.setTitle(getString(R.string.hdr_subscription));
        emailSupportLayout = (LinearLayout) findViewById(R.id.email_support_team);
// Card 1 & 2 and their text views
        LinearLayout callCard1 = (LinearLayout) findViewById(R.id.call_customer_care_1);
        LinearLayout callCard2 = (LinearLayout) findViewById(R.id.call_customer_care_2);
        callText1 = (TextView) findViewById(R.id.tv_call1);
        callText2 = (TextView) findViewById(R.id.tv_call2);

// Dial the number shown in the first call text
        callText1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent callIntent = new Intent(Intent.ACTION_VIEW);
                // ACTION_VIEW with a tel: URI opens the dialer prefilled with the label's text, so
                // the number shown is the number dialed.
                callIntent.setData(Uri.parse("tel:" + callText1.getText().toString()));
                startActivity(callIntent);
            }
        });

// Dial the number shown in the second call text
        callText2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent callIntent = new Intent(Intent.ACTION_VIEW);
                callIntent.setData(Uri.parse("tel:" + callText2.getText().toString()));
                startActivity(callIntent);
            }
        });

        smsLayout = (LinearLayout) findViewById(R.id.cvsms);
        // At start only the plan area is shown; the SMS and WhatsApp forms stay hidden until their
        // radios are picked.
        smsLayout.setVisibility(View.GONE);
        progressBar = (ProgressBar) findViewById(R.id.pbar_plan);
        progressBar.setVisibility(View.GONE);
        smsRadio = (RadioButton) findViewById(R.id.chk_sms);
        planRadio = (RadioButton) findViewById(R.id.chk_plan);


        smsCountInput = (EditText) findViewById(R.id.et_smscount);
        smsChooseButton = (Button) findViewById(R.id.smschoose);
        // Reads the field's initial text. When it already holds a count of at least minSmsCount,
        // the label shows count times taxRate, so 1000 gives 210.0.
        smsCount = smsCountInput.getText().toString().trim();
        if (!smsCount.equals("") && Integer.parseInt(smsCount) >= minSmsCount) {
            smsChooseButton.setText("Pay " + (Integer.parseInt(smsCount) * taxRate));
        }

        sliderLayout = (SliderLayout) findViewById(R.id.top_slider);
        setupSlider();

        // support team
        emailSupportLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto", "support@mail.example", null));
                startActivity(Intent.createChooser(emailIntent, "Choose an Email client :"));
            }
        });

        plansRecycler = (RecyclerView) findViewById(R.id.manage_rec_view);
        OverScrollDecoratorHelper.setUpOverScroll(plansRecycler, 1);
        // Horizontal and not reversed, so list position 0 is the leftmost plan.
        zoomLayoutManager = new ZoomInLayoutManager(getBaseContext(), RecyclerView.HORIZONTAL, false);
        plansRecycler.setLayoutManager(zoomLayoutManager);
        whatsappRadio = (RadioButton) findViewById(R.id.chk_whatsapp);

        whatsappLayout = (LinearLayout) findViewById(R.id.cvwhatsapp);
        whatsappLayout.setVisibility(View.GONE);
        planTypeGroup = (RadioGroup) findViewById(R.id.r_group);
        // Checked before the listener is attached, so this initial check does not run the
        // visibility logic below.
        planRadio.setChecked(true);
        planTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Shows exactly one of the three sections. The plan branch shows the list when
                // online and the offline layout otherwise. internetNotLayout is bound further
                // down, and this runs only on later user changes.
                if (smsRadio.isChecked()) {
                    smsLayout.setVisibility(View.VISIBLE);
                    whatsappLayout.setVisibility(View.GONE);
                    plansRecycler.setVisibility(View.GONE);
                    internetNotLayout.setVisibility(View.GONE);

                } else if (whatsappRadio.isChecked()) {
                    smsLayout.setVisibility(View.GONE);
                    whatsappLayout.setVisibility(View.VISIBLE);
                    plansRecycler.setVisibility(View.GONE);
                    internetNotLayout.setVisibility(View.GONE);
                } else if (planRadio.isChecked()) {
                    smsLayout.setVisibility(View.GONE);
                    whatsappLayout.setVisibility(View.GONE);
                    if (!isNetworkAvailable()) {
                        internetNotLayout.setVisibility(View.VISIBLE);
                    } else {
                        plansRecycler.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        whatsappPlanGroup = (RadioGroup) findViewById(R.id.r_group_whatsapp);
        radio10k = (RadioButton) findViewById(R.id.rb_10k);
        radio25k = (RadioButton) findViewById(R.id.rb_25k);
        radio50k = (RadioButton) findViewById(R.id.rb_50k);
        radio2k = (RadioButton) findViewById(R.id.rb_2k);
        radio5k = (RadioButton) findViewById(R.id.rb_5k);
        whatsappChooseButton = (Button) findViewById(R.id.whatsappchoose);
        // Set before the listener, so paymentAmount and smsCount keep their defaults until the
        // user changes packs. The click handler then falls back to price2k and "2000".
        radio2k.setChecked(true);
        whatsappPlanGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each pack sets the label, the amount and smsCount to the pack size; for example
                // 10k gives amount price10k and count "10000".
                if (radio10k.isChecked()) {
                    whatsappChooseButton.setText("Pay " + currencySymbol + price10k);
                    paymentAmount = price10k;
                    smsCount = "10000";
                } else if (radio25k.isChecked()) {
                    whatsappChooseButton.setText("Pay " + currencySymbol + price25k);
                    paymentAmount = price25k;
                    smsCount = "25000";
                } else if (radio50k.isChecked()) {
                    whatsappChooseButton.setText("Pay " + currencySymbol + price50k);
                    paymentAmount = price50k;
                    smsCount = "50000";
                } else if (radio2k.isChecked()) {
                    whatsappChooseButton.setText("Pay " + currencySymbol + price2k);
                    paymentAmount = price2k;
                    smsCount = "2000";
                } else if (radio5k.isChecked()) {
                    whatsappChooseButton.setText("Pay " + currencySymbol + price5k);
                    paymentAmount = price5k;
                    smsCount = "5000";
                }
            }
        });
        // Bound after the radio listeners that use it. Those listeners run only after onCreate,
        // and the fetch at the end of onCreate starts after this line.
        internetNotLayout = (LinearLayout) findViewById(R.id.internet_not);
        internetNotLayout.setVisibility(View.GONE);
        retryButton = (Button) findViewById(R.id.btn_retry);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fetches again; a successful fetch also reloads the plan list.
                fetchSubscriptionData(gymId, refType);
            }
        });
        smsCountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The count is read afresh on each edit. An empty field hides the button.
                smsCount = smsCountInput.getText().toString().trim();
                if (!smsCount.equals("")) {
                    if (Integer.parseInt(smsCount) >= minSmsCount) {
                        smsChooseButton.setVisibility(View.VISIBLE);
                        // BigDecimal.valueOf(0.21) keeps the decimal "0.21", so 1500 gives exactly
                        // 315.00 before conversion back to double.
                        smsChooseButton.setText("Pay " + BigDecimal.valueOf(taxRate).multiply(BigDecimal.valueOf(Integer.parseInt(smsCount))).doubleValue());
                    } else {
                        // The "Continue" label also stops the click handler, which proceeds only
                        // when the label contains "Pay".
                        smsChooseButton.setText("Continue");
                        smsChooseButton.setVisibility(View.GONE);
                    }
                } else {
                    smsChooseButton.setVisibility(View.GONE);
                }
            }
        });
        smsChooseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String pattern = "yyyy-MM-dd HH:mm:ss";
                SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
                final String currentDate = sdf.format(new Date());
                // One-year expiry: 365 passes 364 days to Calendar.
                expiryDate = addDaysToDate(currentDate, 365);
                if (smsChooseButton.getText().toString().contains("Pay")) {
                    // The amount is recomputed from the current count, not read from the label.
                    paymentAmount = String.valueOf(BigDecimal.valueOf(taxRate).multiply(BigDecimal.valueOf(Integer.parseInt(smsCount))).doubleValue());
                    final ProgressDialog dialog = new ProgressDialog(Subscription.this);
                    dialog.setTitle(getString(R.string.please_wait));
                    dialog.show();
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            dialog.dismiss();
                            // Only India opens the payment screen for SMS; any other country,
                            // including an empty one, gets the unavailable toast.
                            if (country.equalsIgnoreCase("India")) {
                                Intent paymentOption = new Intent(getBaseContext(), PaymentOption.class);
                                // The SMS purchase sends the message count as both planDays and
                                // planShowDays.
                                paymentOption.putExtra("planId", "sms");
                                paymentOption.putExtra("planType", "SMS");
                                paymentOption.putExtra("planPrice", paymentAmount);
                                paymentOption.putExtra("planDetails", "Free Support");
                                paymentOption.putExtra("planDays", smsCount);
                                paymentOption.putExtra("planShowDays", smsCount);
                                paymentOption.putExtra("cDate", currentDate);
                                paymentOption.putExtra("eDate", expiryDate);
                                paymentOption.putExtra("ref_from", refType);
                                paymentOption.putExtra("cntry", "India");
                                startActivity(paymentOption);
                            } else {
                                Toast.makeText(Subscription.this, "Sorry! This service is not available now.", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }, 1000);
                }
            }
        });
        whatsappChooseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String pattern = "yyyy-MM-dd HH:mm:ss";
                SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
                final String currentDate = sdf.format(new Date());
                expiryDate = addDaysToDate(currentDate, 365);
                if (whatsappChooseButton.getText().toString().contains("Pay")) {
                    // An empty amount means no pack radio has changed since start, so the
                    // preselected 2k pack is charged at the current price2k.
                    if (paymentAmount.equalsIgnoreCase("")) {
                        paymentAmount = price2k;
                        smsCount = "2000";
                    }
                    final ProgressDialog dialog = new ProgressDialog(Subscription.this);
                    dialog.setTitle(getString(R.string.please_wait));
                    dialog.show();
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            dialog.dismiss();
                            // Same country handling as a plan pick: empty means the fetch has not
                            // succeeded, and India and other differ only in "cntry".
                            if (country.equals("")) {
                                Toast.makeText(Subscription.this, "Sorry! Try Again or Contact Us", Toast.LENGTH_SHORT).show();
                            } else if (country.equalsIgnoreCase("India")) {
                                Intent paymentOption = new Intent(getBaseContext(), PaymentOption.class);
                                // WhatsApp packs go out as planId "mms", with the pack size as
                                // planDays.
                                paymentOption.putExtra("planId", "mms");
                                paymentOption.putExtra("planType", "MMS");
                                paymentOption.putExtra("planPrice", paymentAmount);
                                paymentOption.putExtra("planDetails", "Free Support");
                                paymentOption.putExtra("planDays", smsCount);
                                paymentOption.putExtra("planShowDays", smsCount);
                                paymentOption.putExtra("cDate", currentDate);
                                paymentOption.putExtra("eDate", expiryDate);
                                paymentOption.putExtra("ref_from", refType);
                                paymentOption.putExtra("cntry", "India");
                                startActivity(paymentOption);
                            } else {
                                Intent paymentOption = new Intent(getBaseContext(), PaymentOption.class);
                                paymentOption.putExtra("planId", "mms");
                                paymentOption.putExtra("planType", "MMS");
                                paymentOption.putExtra("planPrice", paymentAmount);
                                paymentOption.putExtra("planDetails", "Free Support");
                                paymentOption.putExtra("planDays", smsCount);
                                paymentOption.putExtra("planShowDays", smsCount);
                                paymentOption.putExtra("cDate", currentDate);
                                paymentOption.putExtra("eDate", expiryDate);
                                paymentOption.putExtra("ref_from", refType);
                                paymentOption.putExtra("cntry", "other");
                                startActivity(paymentOption);
                            }
                        }
                    }, 1000);
                }
            }
        });
        // Runs last, so every view the fetch callbacks touch is already bound.
        if (!isNetworkAvailable()) {
            internetNotLayout.setVisibility(View.VISIBLE);
        } else {
            internetNotLayout.setVisibility(View.GONE);
            fetchSubscriptionData(gymId, refType);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Home opens MainActivity with a slide transition and then falls through to the default
        // handling.
        if (item.getItemId() == android.R.id.home) {
            startActivity(new Intent(getBaseContext(), com.fenbevex.gogym.dashborad.activity.MainActivity.class));
            overridePendingTransition(R.anim.slide_in_right,
                    R.anim.slide_out_left);
        }
        return super.onOptionsItemSelected(item);
    }
}
