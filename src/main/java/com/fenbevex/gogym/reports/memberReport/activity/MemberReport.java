/*
 * Lists gym members under a chosen filter and can export the loaded list to a file. onCreate
 * computes three expiry date ranges, reads the member uid, gym and export flag from preferences,
 * and fills the filter spinner. Each pick other than the placeholder calls loadMembers, which maps
 * the label to an endpoint and parameters, fetches a JSON array and shows it through a new
 * adapter. The members field is replaced by each load, and both the response guard and
 * exportReport work from it. Export runs the exporter on a background thread behind a blocking
 * dialog.
 */
package com.fenbevex.gogym.reports.memberReport.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;

import com.fenbevex.gogym.R;
import com.fenbevex.gogym.helper.ActivityHelper;
import com.fenbevex.gogym.helper.JsonArrayParamsRequest;
import com.fenbevex.gogym.helper.ScreenQueue;
import com.fenbevex.gogym.helper.SessionHelper;
import com.fenbevex.gogym.report.export.ReportExporter;
import com.fenbevex.gogym.memberreport.list.MemberReport2;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MemberReport extends AppCompatActivity {
    RecyclerView memberRecycler;
    String gymId;
    String memberUid;
    String permissions;
    /**
     * Holds the tenth "~"-separated entry of the permission string. It is set only when that
     * string has at least 15 entries; otherwise it stays null and the export button is never
     * revealed.
     */
    String exportPermission;
    /**
     * Inclusive yyyy-MM-dd bounds for the three expiry filters. They are set once in onCreate,
     * relative to the day the screen was opened.
     */
    String fromDate1,fromDate2,fromDate3;
    String toDate1,toDate2,toDate3;
    /**
     * The last spinner label picked; loadMembers receives it as a parameter rather than reading
     * this field.
     */
    String selectedFilter = "";
    Spinner filterSpinner;
    List<String>filterOptions;
    ArrayAdapter<String> filterAdapter;
    ProgressDialog progressDialog;
    com.fenbevex.gogym.memberreport.list.MemberReportAdapter memberAdapter;
    List<MemberReport2> members;
    TextView exportButton;
    String gymName;
    ReportExporter exporter;
    LinearLayout headerLayout;
    /**
     * Writes the loaded members to a file through the exporter and does nothing when the list is
     * empty. It creates the Excel_Report folder under the app's external files directory and a
     * per-gym subfolder, then names the file from the current timestamp. The export runs on a new
     * thread, so the UI thread stays free while the non-cancelable dialog is shown.
     */
    private void exportReport() {
        String fileName, folderName, fileDirectory, gymFolder;

        if (members.size() > 0) {
            folderName = "/" + getString(R.string.app_folder) + "/Excel_Report";
            fileDirectory = getExternalFilesDir("") + folderName;
            File folder = new File(fileDirectory);

            if (!folder.isDirectory())
                folder.mkdirs();

            gymFolder = getExternalFilesDir("") + "/" + getString(R.string.app_folder) + "/Excel_Report/" + gymName + "_member_Data";

            File newGymFolder = new File(gymFolder);
            if (!newGymFolder.isDirectory())
                newGymFolder.mkdirs();

            // The timestamp has one-second resolution, so two exports within the same second get
            // the same file name.
            fileName = "Member_Report_" + currentTimestamp();
            final String finalFileName = fileName;

            final ProgressDialog dialog=ProgressDialog.show(this,"Please Wait...","generating member report!",false,false);

            Runnable runnable=new Runnable() {
                @Override
                public void run() {
                    // Perform background task
                    exporter.exportMemberReport("Member", finalFileName, members);
                    dialog.dismiss();

                }
            };

            Thread thread=new Thread(runnable);
            thread.start();
        }

    }

    /**
     * HH is the 24-hour clock; the value is used only as a file name suffix.
     */
    private String currentTimestamp() {

        // The pattern always yields 12 digits: day, month, two-digit year, hour, minute and
        // second, each zero-padded to two.
        return new SimpleDateFormat("ddMMyyHHmmss").format(new Date());
    }
    /**
     * The labels double as keys. loadMembers compares them case-insensitively to choose the
     * endpoint, so renaming a label here means renaming it there too. Position 0 is a placeholder
     * that the spinner listener treats as "no load".
     */
    private void loadFilterOptions()
    {
        filterOptions=new ArrayList<>();
        filterOptions.add("Select Members");
        filterOptions.add("All");
        filterOptions.add("Live");
        filterOptions.add("Expired");
        filterOptions.add("Expired(1-3 days)");
        filterOptions.add("Expired(4-7 days)");
        filterOptions.add("Expired(8-15 days)");
        filterOptions.add("Due Amount");

        filterAdapter= new ArrayAdapter<String>(MemberReport.this, R.layout.spinner_item,filterOptions);
        //Setting the ArrayAdapter data on the Spinner
        filterAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        filterSpinner.setAdapter(filterAdapter);
    }
    /**
     * Starts a fresh list, stores it in members and captures it as list. A response that finds
     * list != members belongs to an older selection and is ignored. The header and export button
     * stay hidden until a response for the current list arrives.
     */
    private void loadMembers(String selectedFilter)
    {
        final List<MemberReport2> list = new ArrayList<>();
        members= list;
        headerLayout.setVisibility(View.GONE);
        exportButton.setVisibility(View.GONE);
        progressDialog=new ProgressDialog(MemberReport.this);
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.show();

        Map<String, String> map = new HashMap<>();
        String URL="";

        // Each label picks one of three endpoints: view_member with an optional type,
        // expmember_drange with one of the date pairs, or due_report with type gym. muid and
        // gym_id are added to every variant afterwards.
        if(selectedFilter.equalsIgnoreCase("All"))
        {
            URL="https://www.fitclub.example/api_v1/view_member.php";

        }
        else if(selectedFilter.equalsIgnoreCase("Live"))
        {
            URL="https://www.fitclub.example/api_v1/view_member.php";
            map.put("type","live");
        }
        else if(selectedFilter.equalsIgnoreCase("Expired"))
        {
            URL="https://www.fitclub.example/api_v1/view_member.php";
            map.put("type","expired");
        }
        else if(selectedFilter.equalsIgnoreCase("Expired(1-3 days)"))
        {
            URL="https://www.fitclub.example/api_v1/expmember_drange.php";
            map.put("date1",fromDate1);
            map.put("date2",toDate1);
        }
        else if(selectedFilter.equalsIgnoreCase("Expired(4-7 days)"))
        {
            URL="https://www.fitclub.example/api_v1/expmember_drange.php";
            map.put("date1",fromDate2);
            map.put("date2",toDate2);
        }
        else if(selectedFilter.equalsIgnoreCase("Expired(8-15 days)"))
        {
            URL="https://www.fitclub.example/api_v1/expmember_drange.php";
            map.put("date1",fromDate3);
            map.put("date2",toDate3);
        }
        else if(selectedFilter.equalsIgnoreCase("Due Amount"))
        {
            URL="https://www.fitclub.example/api_v1/due_report.php";
            map.put("type","gym");
        }
        map.put("muid", memberUid);
        map.put("gym_id", gymId);

        Request<?> jsObjRequest = new JsonArrayParamsRequest(
                URL, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray array) {
                if (list != members)
                    return;
                headerLayout.setVisibility(View.VISIBLE);
                // exportPermission holds comma-separated flags, and export is shown only when the
                // second one is "1"; a missing permission string or flag hides it.
                if (SessionHelper.granted(exportPermission, 1))
                    exportButton.setVisibility(View.VISIBLE);
                for (int i = 0; i <array.length() ; i++) {
                    MemberReport2 member=new MemberReport2();

                    try {
                        JSONObject jsonObj = array.getJSONObject(i);
                        member.setId(jsonObj.getString("id"));
                        member.setMemberId(jsonObj.getString("mem_id"));
                        member.setName(jsonObj.getString("member_name"));
                        member.setMobile(jsonObj.getString("cell_phone"));

                        // A missing plan_name becomes "NA". That value is non-empty, so it takes
                        // the else branch, which still reads expiry_date, amount and due_amount.
                        // org.json returns the text "null" for a JSON null, which is why that
                        // string is tested. A null or empty plan marks all four plan fields "NA"
                        // without reading them.
                        String planName="";
                        if(jsonObj.has("plan_name"))
                            planName=jsonObj.getString("plan_name");
                        else
                            planName="NA";

                        if(planName==null || planName.equals("null") || planName.isEmpty()) {
                            member.setPlan("NA");
                            member.setExpiryDate("NA");
                            member.setTotal("NA");
                            member.setDueAmount("NA");
                        }
                        else{
                            member.setPlan(planName);
                            member.setExpiryDate(jsonObj.getString("expiry_date"));
                            member.setTotal(jsonObj.getString("amount"));
                            member.setDueAmount(jsonObj.getString("due_amount"));
                        }

                    }
                    catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // The add is outside the try, so a row that throws part-way is still listed
                    // with whatever fields were set before the failure.
                    members.add(member);
                }
                // A new adapter is installed for each load instead of updating the old one. The
                // dialog is dismissed only after the list is shown.
                memberAdapter= new com.fenbevex.gogym.memberreport.list.MemberReportAdapter(MemberReport.this,members);
                memberRecycler.setAdapter(memberAdapter);

                progressDialog.dismiss();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                progressDialog.dismiss();
                headerLayout.setVisibility(View.GONE);
                exportButton.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), R.string.toast_nodatafound, Toast.LENGTH_SHORT).show();

            }
        },map);
        // retry() rethrows, so there is a single attempt and any failure reaches the error
        // listener, which hides the header and export button again.
        jsObjRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                int socketTimeout = 50000000;
                return socketTimeout;
            }

            @Override
            public int getCurrentRetryCount() {
                int socketTimeout = 50000000;
                return socketTimeout;
            }

            @Override
            public void retry(VolleyError volleyError) throws VolleyError {
                throw volleyError;
            }
        });

        ScreenQueue.of(this).add(jsObjRequest);
    }


    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.applyTheme(MemberReport.this, "");
        setContentView(R.layout.a_member_report);


        getSupportActionBar().setTitle(R.string.hdr_member_report);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Date ranges for the expiry filters, counted from today
        Calendar c = Calendar.getInstance();
        // The calendar is advanced cumulatively. Counting today as day 0, "1-3 days" spans day 0
        // to day 2, "4-7 days" spans day 3 to day 6, and "8-15 days" spans day 7 to day 14.
        Date date1 = c.getTime();
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
        fromDate1= sdf.format(date1);
        c.add(Calendar.DAY_OF_YEAR, 2);
        toDate1=sdf.format(c.getTime());

        c.add(Calendar.DAY_OF_YEAR, 1);
        fromDate2=sdf.format(c.getTime());
        c.add(Calendar.DAY_OF_YEAR, 3);
        toDate2=sdf.format(c.getTime());

        c.add(Calendar.DAY_OF_YEAR, 1);
        fromDate3=sdf.format(c.getTime());
        c.add(Calendar.DAY_OF_YEAR, 7);
        toDate3=sdf.format(c.getTime());

        exporter=new ReportExporter(this);
        filterSpinner=findViewById(R.id.mem_type);
        headerLayout=findViewById(R.id.lin_quo_header);
        exportButton=findViewById(R.id.btn_export);

        memberRecycler = findViewById(R.id.rv_stu_report);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getBaseContext(), LinearLayoutManager.VERTICAL, false);
        memberRecycler.setLayoutManager(layoutManager);

        SharedPreferences pref;
        pref = this.getSharedPreferences("appSession", Context.MODE_PRIVATE);
        memberUid=pref.getString("muid", "");
        permissions =pref.getString("permission","");
        // Splitting an empty preference gives a one-element array. The length check then fails and
        // exportPermission stays null.
        String[] permissions_arr = permissions.split("~");

        if (permissions_arr.length >= 15) {
            exportPermission = permissions_arr[9];
        }

        SharedPreferences prefe;
        prefe = this.getSharedPreferences("selectedGym", Context.MODE_PRIVATE);
        gymId = prefe.getString("gymId", "");
        // Missing gym keys fall back to "". gymId is sent with every load, and gymName becomes
        // part of the export folder name.
        gymName=prefe.getString("gymName","");

        loadFilterOptions();

        // The spinner reports its initial position 0, the placeholder, once it is laid out. That
        // branch only hides the header and export button, so nothing loads until the user picks a
        // real filter.
        filterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedFilter=filterOptions.get(position);

                if(selectedFilter.equalsIgnoreCase("Select Members")) {
                    headerLayout.setVisibility(View.GONE);
                    exportButton.setVisibility(View.GONE);
                }

                else
                    loadMembers(selectedFilter);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // exportReport works on whatever members holds at click time. The button is made visible
        // only by a successful load whose permission flag allows it.
        exportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exportReport();

            }
        });


    }
}
