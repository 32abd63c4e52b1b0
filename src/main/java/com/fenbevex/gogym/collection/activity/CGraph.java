/*
 * Shows one year of gym collection as a pie chart with one slice per month, and opens a monthly
 * report when a slice is tapped. onCreate reads the session and gym ids from shared preferences,
 * allocates the twelve-slot arrays and calls loadCollection for the current calendar year; the
 * year menu items call it again for other years. loadCollection posts muid, gym_id and year, then
 * stores the returned month strings in fields. applyCollectionData rounds them, fills percentages
 * and collectionAmounts, styles the chart and calls drawPieChart. The slice listener reads the
 * same fields to pass the month, year, rounded amount and total to CReport.
 */
package com.fenbevex.gogym.collection.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.fenbevex.gogym.R;
import com.fenbevex.gogym.helper.ActivityHelper;
import com.fenbevex.gogym.helper.ResponseParser;
import com.fenbevex.gogym.helper.ScreenQueue;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CGraph extends AppCompatActivity {

    /**
     * Created anew on each loadCollection call and dismissed by either the success callback or the
     * error callback.
     */
    ProgressDialog progressDialog;
    PieChart pieChart;
    /**
     * Set by the slice listener to the position of a marker text inside the entry's string form.
     */
    int selectedValueIndex;
    /**
     * Twelve slots, with index 0 for January through 11 for December, allocated in onCreate; a
     * month whose value is 0 gets no slice.
     */
    private int[] collectionAmounts;  //to store collection per month value
    /**
     * Same month indexing; each value is the month's rounded amount divided by the rounded total,
     * times 100, truncated toward zero.
     */
    private int[] percentages;  //to store percentages per month
    /**
     * Index i here matches index i in both arrays and the data object stored on each PieEntry, so
     * the listener can map a slice back to a month name.
     */
    private String[] monthNames = {"January", "February", "March", "April", "May", "June",
            "July", "August", "September", "October", "November", "December"};

    /**
     * Raw strings copied from the response; they stay "0" until the first successful load.
     */
    String januaryAmount = "0", februaryAmount = "0", marchAmount = "0", aprilAmount = "0",
            mayAmount = "0", juneAmount = "0", julyAmount = "0", augustAmount = "0",
            septemberAmount = "0", octoberAmount = "0", novemberAmount = "0", decemberAmount = "0",
            totalAmount = "0";

    /**
     * Whole-number strings produced by applyCollectionData; drawPieChart compares them with "0" to
     * decide which colors to add, and the slice listener sends one of them to CReport.
     */
    String januaryRounded = "0", februaryRounded = "0", marchRounded = "0", aprilRounded = "0",
            mayRounded = "0", juneRounded = "0", julyRounded = "0", augustRounded = "0",
            septemberRounded = "0", octoberRounded = "0", novemberRounded = "0", decemberRounded = "0",
            totalRounded = "0";

    /**
     * Read once in onCreate and posted with every collection request.
     */
    String muid;
    String gymId;
    /**
     * This is the year whose data is on screen, and it is passed on to CReport. It is updated
     * when loadCollection receives data for a year.
     */
    String selectedYear = "";

    @Override
    public boolean onSupportNavigateUp() {

        onBackPressed();
        return true;
    } //toolbar back button

    /**
     * Calls finish() to close this screen; the toolbar up button routes here too.
     */
    @Override
    public void onBackPressed() {
        finish();
    } //hardware back button

    //drawing a pie chart
    private void drawPieChart() {
        // Builds the slices from collectionAmounts and skips months whose value is zero.
        ArrayList<PieEntry> yVals = new ArrayList<PieEntry>();

        // Each entry carries its month index i as its data object, and the listener matches on
        // that index, so two months with the same amount still resolve to different months.
        for (int i = 0; i < collectionAmounts.length; i++)
            if (collectionAmounts[i] != 0)
                yVals.add(new PieEntry(collectionAmounts[i], i));

        //create pie data set
        PieDataSet dataSet = new PieDataSet(yVals, "Your Collection");
        // Sets a gap between slices, how far a tapped slice pops out, and white value labels.
        dataSet.setSliceSpace(2f);
        dataSet.setSelectionShift(10f);
        dataSet.setValueTextColor(Color.rgb(255, 255, 255));
        // A color is appended only for a month whose rounded value is not "0", in
        // January-to-December order. This is the same test and order used for the entries, because
        // collectionAmounts is parsed from these rounded strings. For example, if only March and
        // July are nonzero, the list holds the March color and then the July color, matching the
        // two slices.
        ArrayList<Integer> colors = new ArrayList<Integer>();

        if (!januaryRounded.equals("0"))
            colors.add(Color.rgb(255, 70, 51));

        if (!februaryRounded.equals("0"))
            colors.add(Color.rgb(255, 153, 51));

        if (!marchRounded.equals("0"))
            colors.add(Color.rgb(255, 236, 51));

        if (!aprilRounded.equals("0"))
            colors.add(Color.rgb(193, 255, 51));

        if (!mayRounded.equals("0"))
            colors.add(Color.rgb(51, 255, 218));

        if (!juneRounded.equals("0"))
            colors.add(Color.rgb(85, 255, 51));

        if (!julyRounded.equals("0"))
            colors.add(Color.rgb(51, 141, 255));

        if (!augustRounded.equals("0"))
            colors.add(Color.rgb(107, 51, 255));

        if (!septemberRounded.equals("0"))
            colors.add(Color.rgb(196, 51, 255));

        if (!octoberRounded.equals("0"))
            colors.add(Color.rgb(255, 51, 162));

        if (!novemberRounded.equals("0"))
            colors.add(Color.rgb(178, 186, 187));

        if (!decemberRounded.equals("0"))
            colors.add(Color.rgb(113, 109, 168));



        // setColors assigns colors to slices by position, so the list must have one color per
        // entry built above.
        dataSet.setColors(colors);

        Legend l = pieChart.getLegend();
        l.setForm(Legend.LegendForm.CIRCLE);
        l.setPosition(Legend.LegendPosition.LEFT_OF_CHART);


        // setData replaces the previous year's data, and invalidate makes the chart redraw.
        PieData data = new PieData(dataSet);
        pieChart.setData(data);
        pieChart.invalidate();
    }

    //loading collection
    private void loadCollection(final String year) {

        // Shows a wait dialog and puts the requested year in the title before the request is sent;
        // the title changes even if the request later fails.
        progressDialog = new ProgressDialog(CGraph.this);
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.show();
        getSupportActionBar().setTitle(getString(R.string.hdr_collection_graph) + " " + year);

        // Posts the form parameters from getParams and receives the whole response as text.
        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://www.trainerhub.example/api_v1/coll_all.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                progressDialog.dismiss();

                String content = response;

                //parsing response to json
                ResponseParser resParser = new ResponseParser(content);
                // ResponseParser turns the text into a JSONObject; success is signalled by an
                // "error" field whose value is the string "false".
                JSONObject json = resParser.getJsonObject();

                try {

                    if (json.getString("error").equals("false")) {

                        // Each month key and "total_col" must be present. A missing key throws
                        // JSONException, which leaves the fields assigned so far changed and skips
                        // applyCollectionData.
                        januaryAmount = json.getString("January");
                        februaryAmount = json.getString("February");
                        marchAmount = json.getString("March");
                        aprilAmount = json.getString("April");
                        mayAmount = json.getString("May");
                        juneAmount = json.getString("June");
                        julyAmount = json.getString("July");
                        augustAmount = json.getString("August");
                        septemberAmount = json.getString("September");
                        octoberAmount = json.getString("October");
                        novemberAmount = json.getString("November");
                        decemberAmount = json.getString("December");
                        totalAmount = json.getString("total_col");

                        // selectedYear changes only here, after that year's data has arrived, so
                        // CReport always receives the year shown on screen.
                        selectedYear = year;
                        applyCollectionData();


                    } else {
                        // When the server reports an error, its "msg" text is shown and the chart
                        // keeps its previous data.
                        String errormsg = json.getString("msg");
                        Toast.makeText(CGraph.this, errormsg, Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {

                    // JSON error
                    e.printStackTrace();
                }
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network failure only closes the dialog; no message is shown and the
                        // chart is unchanged.
                        progressDialog.dismiss();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Posting parameters to post url
                Map<String, String> params = new HashMap<String, String>();
                // year is the method argument captured by the anonymous request, so each request
                // posts its own year.
                params.put("muid", muid);
                params.put("gym_id", gymId);
                params.put("year", year);

                return params;
            }
        };

        // Sets a timeout of 50000 ms; retry rethrows the error at once, so a failed attempt is not
        // repeated.
        strReq.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });
        // Adding request to request queue
        ScreenQueue.of(this).add(strReq);

    }

    //this method do apply the data from the json to the app
    private void applyCollectionData() {

        //rounding the values
        januaryRounded = String.valueOf(Math.round(Float.parseFloat(januaryAmount)));
        // Each amount is parsed as a float and rounded to the nearest int. For example, "1234.6"
        // becomes 1235 and "99.4" becomes 99; totalAmount is rounded the same way.
        februaryRounded = String.valueOf(Math.round(Float.parseFloat(februaryAmount)));
        marchRounded = String.valueOf(Math.round(Float.parseFloat(marchAmount)));
        aprilRounded = String.valueOf(Math.round(Float.parseFloat(aprilAmount)));
        mayRounded = String.valueOf(Math.round(Float.parseFloat(mayAmount)));
        juneRounded = String.valueOf(Math.round(Float.parseFloat(juneAmount)));
        julyRounded = String.valueOf(Math.round(Float.parseFloat(julyAmount)));
        augustRounded = String.valueOf(Math.round(Float.parseFloat(augustAmount)));
        septemberRounded = String.valueOf(Math.round(Float.parseFloat(septemberAmount)));
        octoberRounded = String.valueOf(Math.round(Float.parseFloat(octoberAmount)));
        novemberRounded = String.valueOf(Math.round(Float.parseFloat(novemberAmount)));
        decemberRounded = String.valueOf(Math.round(Float.parseFloat(decemberAmount)));
        totalRounded = String.valueOf(Math.round(Float.parseFloat(totalAmount)));

        //calculating percentages

        float january = Float.parseFloat(januaryRounded);
        float february = Float.parseFloat(februaryRounded);
        float march = Float.parseFloat(marchRounded);
        float april = Float.parseFloat(aprilRounded);
        float may = Float.parseFloat(mayRounded);
        float june = Float.parseFloat(juneRounded);
        float july = Float.parseFloat(julyRounded);
        float august = Float.parseFloat(augustRounded);
        float september = Float.parseFloat(septemberRounded);
        float october = Float.parseFloat(octoberRounded);
        float november = Float.parseFloat(novemberRounded);
        float december = Float.parseFloat(decemberRounded);
        float total = Float.parseFloat(totalRounded);

        // The float quotient is multiplied by 100 and then cast to int, which truncates. For
        // example, January 333 of a total of 1000 gives 33.3, stored as 33, so the twelve
        // percentages can sum to less than 100.
        int janPecentage = (int) ((january / total) * 100);
        int febPecentage = (int) ((february / total) * 100);
        int marPecentage = (int) ((march / total) * 100);
        int aprPecentage = (int) ((april / total) * 100);
        int mayPecentage = (int) ((may / total) * 100);
        int junPecentage = (int) ((june / total) * 100);
        int julPecentage = (int) ((july / total) * 100);
        int augPecentage = (int) ((august / total) * 100);
        int sepPecentage = (int) ((september / total) * 100);
        int octPecentage = (int) ((october / total) * 100);
        int novPecentage = (int) ((november / total) * 100);
        int decPecentage = (int) ((december / total) * 100);

        percentages[0] = janPecentage;
        percentages[1] = febPecentage;
        percentages[2] = marPecentage;
        percentages[3] = aprPecentage;
        percentages[4] = mayPecentage;
        percentages[5] = junPecentage;
        percentages[6] = julPecentage;
        percentages[7] = augPecentage;
        percentages[8] = sepPecentage;
        percentages[9] = octPecentage;
        percentages[10] = novPecentage;
        percentages[11] = decPecentage;

        // String.valueOf produced plain integer text, so Integer.parseInt accepts these strings.
        collectionAmounts[0] = Integer.parseInt(januaryRounded);
        collectionAmounts[1] = Integer.parseInt(februaryRounded);
        collectionAmounts[2] = Integer.parseInt(marchRounded);
        collectionAmounts[3] = Integer.parseInt(aprilRounded);
        collectionAmounts[4] = Integer.parseInt(mayRounded);
        collectionAmounts[5] = Integer.parseInt(juneRounded);
        collectionAmounts[6] = Integer.parseInt(julyRounded);
        collectionAmounts[7] = Integer.parseInt(augustRounded);
        collectionAmounts[8] = Integer.parseInt(septemberRounded);
        collectionAmounts[9] = Integer.parseInt(octoberRounded);
        collectionAmounts[10] = Integer.parseInt(novemberRounded);
        collectionAmounts[11] = Integer.parseInt(decemberRounded);

        // Styles the chart: no description, rotation enabled, a hole of radius 30 whose center
        // text shows the rounded total, and a 1500 ms bounce animation on the Y axis.
        pieChart.getDescription().setEnabled(false);
        pieChart.setRotationEnabled(true);
        pieChart.setHoleRadius(30f);
        pieChart.setTransparentCircleAlpha(0);
        pieChart.setCenterText("Total\nCollection:\n" + totalRounded);
        pieChart.setCenterTextColor(Color.parseColor("#00AAF7"));
        pieChart.setCenterTextSize(14f);
        pieChart.setDrawEntryLabels(true);
        pieChart.animateY(1500, Easing.EasingOption.EaseOutBounce);

        // drawPieChart needs collectionAmounts and the Rounded fields filled above, so it must run
        // after them.
        drawPieChart();

        // Replaces any listener set by an earlier load; the new listener reads the fields at the
        // moment of the tap.
        pieChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {

                // reading the selected slice value from the entry text
                String temp = e.toString();
                // Finds the marker text in the entry's string form and parses the number after it
                // into tempInt; the month choice below does not use this value.
                selectedValueIndex = temp.indexOf("x: 0.0 y: ");
                int end = temp.length();
                String extracted = temp.substring(selectedValueIndex + 10, end);
                int tempInt = (int) Float.parseFloat(extracted);

                // Stays 0 (January) if no index matches the entry's data.
                int yearSelected = 0;

                // finding the month whose index the selected entry carries
                for (int i = 0; i < collectionAmounts.length; i++) {
                    // Matching by the entry's month index tells apart months with equal amounts.
                    if (Integer.valueOf(i).equals(e.getData())) {
                        yearSelected = i;
                        break;
                    }
                }

                // Shows the month name and its truncated percentage from the percentages array.
                Toast textToast = Toast.makeText(CGraph.this,
                        monthNames[yearSelected] + "\n" + percentages[yearSelected] + "% of Total Collection",
                        Toast.LENGTH_SHORT);
                textToast.setGravity(Gravity.BOTTOM, 0, 0);
                textToast.show();

                // Opens CReport with the month name, the displayed year, that month's rounded
                // amount under the key "collertion", and the rounded total.
                Intent report = new Intent(CGraph.this, CReport.class);

                report.putExtra("month", monthNames[yearSelected]);
                report.putExtra("year", selectedYear);

                // The month name selects the matching Rounded field; every name in monthNames has
                // a branch.
                if(monthNames[yearSelected].equals("January"))
                    report.putExtra("collertion", januaryRounded);
                else if(monthNames[yearSelected].equals("February"))
                    report.putExtra("collertion", februaryRounded);
                else if(monthNames[yearSelected].equals("March"))
                    report.putExtra("collertion", marchRounded);
                else if(monthNames[yearSelected].equals("April"))
                    report.putExtra("collertion", aprilRounded);
                else if(monthNames[yearSelected].equals("May"))
                    report.putExtra("collertion", mayRounded);
                else if(monthNames[yearSelected].equals("June"))
                    report.putExtra("collertion", juneRounded);
                else if(monthNames[yearSelected].equals("July"))
                    report.putExtra("collertion", julyRounded);
                else if(monthNames[yearSelected].equals("August"))
                    report.putExtra("collertion", augustRounded);
                else if(monthNames[yearSelected].equals("September"))
                    report.putExtra("collertion", septemberRounded);
                else if(monthNames[yearSelected].equals("October"))
                    report.putExtra("collertion", octoberRounded);
                else if(monthNames[yearSelected].equals("November"))
                    report.putExtra("collertion", novemberRounded);
                else if(monthNames[yearSelected].equals("December"))
                    report.putExtra("collertion", decemberRounded);

                report.putExtra("total", totalRounded);
                startActivity(report);
                // Slides the report in from the right.
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }

            @Override
            public void onNothingSelected() {

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the theme before setContentView so the layout is inflated with it.
        ActivityHelper.applyTheme(this, "");
        setContentView(R.layout.a_c_graph);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Session values come from the "appSession" preferences and the gym from "selectedGym"; a
        // missing key becomes an empty string, which is still posted.
        SharedPreferences sharedPref = getSharedPreferences("appSession", MODE_PRIVATE);
        String uid = sharedPref.getString("uid", "");
        muid = sharedPref.getString("muid", "");
        String account_type = sharedPref.getString("account_type", "");
        String permission = sharedPref.getString("permission", "");

        SharedPreferences sharedPref2 = getSharedPreferences("selectedGym", MODE_PRIVATE);
        gymId = sharedPref2.getString("gymId", "");
        String gymName = sharedPref2.getString("gymName", "");

        // Any account type other than "admin" gets FLAG_SECURE, which blocks screenshots and hides
        // the window content in the recent-apps view.
        if (!account_type.equals("admin"))
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        // The chart and both arrays must exist before loadCollection runs, because its response
        // callback writes into them.
        pieChart = (PieChart) findViewById(R.id.pie_chart);
        collectionAmounts = new int[12];
        percentages = new int[12];

        // Starts on the device's current calendar year.
        selectedYear = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
        loadCollection(selectedYear);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_gyear, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                finish();
                break;
            // Each year item reloads; selectedYear changes only when that year's data arrives, so a
            // later slice tap reports the year on screen.
            case R.id.menu_19:
                loadCollection("2019");
                break;
            case R.id.menu_20:
                loadCollection("2020");
                break;
            case R.id.menu_21:
                loadCollection("2021");
                break;

        }

        // Returns true for every item, so every menu click is treated as handled.
        return true;
    }
}
