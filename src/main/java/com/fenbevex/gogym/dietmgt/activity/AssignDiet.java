/*
 * Lists the diet-category assignments of the gym picked in preferences and lets the user add,
 * edit, delete, send or share them. On start it reads the session and gym ids from shared
 * preferences, then loadAssignedDiets fetches the list from the server and puts it in a
 * RecyclerView. Row actions come back through onItemAction: edit and add open a bottom sheet,
 * delete asks first and then posts, WhatsApp fetches the member's diet text, and share starts
 * another activity. The sheet, the member search dialog and the category spinner fill shared
 * fields (memberId, memberName, categoryName) that saveAssignDiet reads when its request is sent.
 * After a save or delete succeeds, the list is loaded again from the server.
 */
package com.fenbevex.gogym.dietmgt.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.snackbar.Snackbar;
import com.fenbevex.gogym.R;
import com.fenbevex.gogym.diet.AssignedDietAdapter;
import com.fenbevex.gogym.diet.DietAssign;
import com.fenbevex.gogym.helper.ActivityHelper;
import com.fenbevex.gogym.helper.JsonArrayParamsRequest;
import com.fenbevex.gogym.helper.ResponseParser;
import com.fenbevex.gogym.helper.ScreenQueue;
import com.fenbevex.gogym.helper.SearchSpinnerDialog;
import com.fenbevex.gogym.member.activity.WhatsAppSender;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the listener for both the adapter's row actions and the member search dialog, so both
 * callbacks run on this activity and share its fields.
 */
public class AssignDiet extends AppCompatActivity implements AssignedDietAdapter.OnItemActionListener, SearchSpinnerDialog.SelectionListener {
    RecyclerView dietList;
    AssignedDietAdapter adapter;
    /**
     * Built as a new list on every loadAssignedDiets call and passed to a new adapter, so it only
     * ever holds the latest server response.
     */
    List<DietAssign> items;
    /**
     * One field shared by every request: each call replaces it with a new dialog, and each
     * listener dismisses whatever dialog the field holds when its response arrives.
     */
    ProgressDialog progressDialog;

    LinearLayout mainLayout;

    /**
     * Points at the name view of the sheet opened last, so the member dialog callback writes into
     * the sheet that is on screen.
     */
    TextView memberNameView;;

    BottomSheetDialog bottomSheet;
    /**
     * memberUid, loggedInUserId and gymId come from preferences in onCreate and go into every
     * request; memberId, memberName and categoryName are set by the sheet, the member dialog and
     * the spinner, and are read when the save request is built.
     */
    String memberUid, loggedInUserId, gymId, memberId, memberName="", categoryId, categoryName="";
    /**
     * Parallel lists: the same index in both refers to the same category, and index 0 is the
     * placeholder "Select Diet Category" with an empty id.
     */
    List<String> categoryNames, categoryIds;
    ArrayAdapter<String> categoryAdapter;
    /**
     * Holds the text built by the latest WhatsApp lookup; it is reset before each response is
     * scanned.
     */
    String dietText = "";

    /**
     * Posts an assignment built from the shared member and category fields; an empty updateId
     * creates a new one, and any other value is the id of an existing assignment to update.
     */
    private void saveAssignDiet(final String updateId) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(getString(R.string.please_wait));
        progressDialog.show();
        String uRl = "https://www.fitness-service.example/api_v1/";
        // The menu's add action passes "" and gets add_assigndiet.php, while the edit action
        // passes the row's id and gets update_assigndiet.php.
        if (!updateId.equalsIgnoreCase(""))
            uRl = uRl + "update_assigndiet.php";
        else
            uRl = uRl + "add_assigndiet.php";

        StringRequest stringRequest;
        stringRequest = new StringRequest(Request.Method.POST,
                uRl.replaceAll(" ", "%20"),
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        ResponseParser r = new ResponseParser(response);

                        JSONObject resObj = r.getJsonObject();
                        try {

                            // The server's error flag is compared as the string "false", so
                            // success needs that exact text in the "error" field.
                            if (resObj.getString("error").equals("false")) {
                                Toast.makeText(getBaseContext(), resObj.getString("msg"), Toast.LENGTH_SHORT).show();
                                // A successful save closes the sheet that is open and fetches the
                                // whole list again, so the new or changed row appears.
                                bottomSheet.dismiss();
                                loadAssignedDiets();
                            } else {
                                String errMsg = resObj.getString("msg");
                                Snackbar.make(mainLayout, errMsg, Snackbar.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            progressDialog.dismiss();
                            e.printStackTrace();
                        }

                    }
                }
                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                progressDialog.dismiss();
                Snackbar.make(mainLayout, "Something Went Wrong", Snackbar.LENGTH_LONG).show();
            }
        }
        ) {
            // Volley calls this when it builds the request body, so the field values at send time
            // are the ones posted.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // The "edit" key is sent only for updates; its absence is what separates an add
                // from an update in the body.
                if (!updateId.equalsIgnoreCase(""))
                    params.put("edit", updateId);

                params.put("member_id", memberId);
                params.put("category", categoryName);
                params.put("muid", memberUid);
                params.put("log_by", loggedInUserId);
                params.put("gym_id", gymId);
                return params;
            }
        };
        // Each attempt may wait 50000 ms before timing out, and retry rethrows the error, so the
        // first failure goes straight to the error listener with no second attempt.
        stringRequest.setRetryPolicy(new RetryPolicy() {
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
        // Requests share one queue for the activity.
        ScreenQueue.of(this).add(stringRequest);
    }

    /**
     * Removes an assignment by posting a "delete" key to the same endpoint that edits use; the key
     * tells the two apart, not the URL.
     */
    private void deleteAssignDiet(final String dietAssignId) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(getString(R.string.blocking));
        progressDialog.show();
        String deleteUrl = "https://www.fitness-service.example/api_v1/";
        deleteUrl = deleteUrl + "update_assigndiet.php";
        StringRequest stringRequest;
        stringRequest = new StringRequest(Request.Method.POST,
                deleteUrl.replaceAll(" ", "%20"),
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        ResponseParser r = new ResponseParser(response);
                        JSONObject resObj = r.getJsonObject();
                        try {

                            if (resObj.getString("error").equals("false")) {

                                Toast.makeText(getBaseContext(), resObj.getString("msg"), Toast.LENGTH_SHORT).show();
                                loadAssignedDiets();
                            } else {
                                // On failure this branch reads the "error_msg" key, while the save
                                // path reads "msg".
                                String errMsg = resObj.getString("error_msg");
                                Snackbar.make(mainLayout, errMsg, Snackbar.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            progressDialog.dismiss();
                            e.printStackTrace();
                        }

                    }
                }
                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // A failed delete only closes the dialog; no message is shown and the list is left
                // as it was.
                progressDialog.dismiss();
            }
        }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("delete", dietAssignId);
                params.put("muid", memberUid);
                params.put("log_by", loggedInUserId);
                params.put("gym_id", gymId);
                return params;

            }
        };
        stringRequest.setRetryPolicy(new RetryPolicy() {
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
        ScreenQueue.of(this).add(stringRequest);

    }

    /**
     * Fetches every diet entry of the row's member, builds a text from the entry whose category
     * matches the row, and hands it to WhatsAppSender with the row's phone and name.
     */
    private void sendDietToWhatsapp(DietAssign ass) {
        List<String> appList = new ArrayList<>();

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.show();
        Map<String, String> params = new HashMap<String, String>();

        // The member id comes from the tapped row, not from the memberId field that the sheet
        // uses.
        params.put("member_id", ass.getUserId());
        params.put("muid", memberUid);
        params.put("gym_id", gymId);
        JsonArrayParamsRequest req = new JsonArrayParamsRequest("https://www.fitness-service.example/api_v1/my_diet.php",
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        progressDialog.dismiss();
                        // Cleared first, so a category that no longer matches yields an empty text
                        // and not the text from an earlier send.
                        dietText = "";
                        for (int j = 0; j < response.length(); j++) {
                            try {

                                JSONObject dietSubObj = response.getJSONObject(j);
                                // Only the first entry whose category equals the row's category is
                                // used; the break below stops the scan there.
                                if (dietSubObj.getString("category").equals(ass.getCatName())) {
                                    String time1 = "", time2 = "", time3 = "", time4 = "", time5 = "", time6 = "";
                                    // Each of the six slots is added only when its time is
                                    // non-empty; for example a time of "07:30" with food "Oats"
                                    // and qty "50g" becomes "7:30 AM: Oats - 50g" in an English
                                    // locale.
                                    if (!dietSubObj.getString("time").equals("")) {
                                        time1 = formatTime(dietSubObj.getString("time")) + ": " + dietSubObj.getString("food") + " - " + dietSubObj.getString("qty") + "\n";
                                    }
                                    if (!dietSubObj.getString("time2").equals("")) {
                                        time2 = formatTime(dietSubObj.getString("time2")) + ": " + dietSubObj.getString("food2") + " - " + dietSubObj.getString("qty2") + "\n";
                                    }
                                    if (!dietSubObj.getString("time3").equals("")) {
                                        time3 = formatTime(dietSubObj.getString("time3")) + ": " + dietSubObj.getString("food3") + " - " + dietSubObj.getString("qty3") + "\n";
                                    }
                                    if (!dietSubObj.getString("time4").equals("")) {
                                        time4 = formatTime(dietSubObj.getString("time4")) + ": " + dietSubObj.getString("food4") + " - " + dietSubObj.getString("qty4") + "\n";
                                    }
                                    if (!dietSubObj.getString("time5").equals("")) {
                                        time5 = formatTime(dietSubObj.getString("time5")) + ": " + dietSubObj.getString("food5") + " - " + dietSubObj.getString("qty5") + "\n";
                                    }
                                    if (!dietSubObj.getString("time6").equals("")) {
                                        time6 = formatTime(dietSubObj.getString("time6")) + ": " + dietSubObj.getString("food6") + " - " + dietSubObj.getString("qty6") + "\n";
                                    }


                                    // The result is the category on its own line followed by the
                                    // filled slots in order, each ending with a newline.
                                    dietText = dietSubObj.getString("category") + "\n" +
                                            time1 + time2 + time3 + time4 + time5 + time6;
                                    break;
                                }


                            } catch (JSONException e) {
                                // A bad element shows a toast but does not stop the loop, so later
                                // entries are still checked.
                                e.printStackTrace();
                                Toast.makeText(AssignDiet.this, "Something Went Wrong", Toast.LENGTH_SHORT).show();
                            }


                        }


                        // Runs even when no entry matched, in which case dietText is still empty.
                        new WhatsAppSender(AssignDiet.this).shareWhatsAppMessage(ass.getCellPhone(),ass.getName(),dietText,"diet");

                    }

                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                    }
                }, params
        );
        ScreenQueue.of(this).add(req);
    }

    /**
     * Builds and shows the add/edit sheet; an empty editId means add, and the other arguments fill
     * in the member and category of the row being edited.
     */
    private void showAssignDietSheet(final String editId, String dStudId, String dStudName, String dCategory) {
       View parentView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.bottomsheet_assigndiet, null);
        final ProgressBar progressBar = (ProgressBar) parentView.findViewById(R.id.pbar);
        final TextView tv_title = (TextView) parentView.findViewById(R.id.tv_title);
        final Spinner sp_ucat = (Spinner) parentView.findViewById(R.id.sp_ucatName);
        // Kept in a field because onItemSelected writes the picked member's name into the sheet
        // that is currently open.
        memberNameView = (TextView) parentView.findViewById(R.id.tv_selectName);
        // In add mode the member fields are cleared and only a pick from the search dialog can
        // fill them; in edit mode they are filled from the row and the name view gets no click
        // listener, so the member cannot be changed.
        if(editId.equalsIgnoreCase("")) {
            tv_title.setText(R.string.assign_diet_plan);
            memberName = "";
            memberId = "";
            memberNameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new SearchSpinnerDialog(AssignDiet.this, "Select Live Member", "member", "live", AssignDiet.this).show();
                }
            });
        }
        else{
            tv_title.setText(R.string.update_assign_diet_plan);
            memberNameView.setText(dStudName);
            memberName = dStudName;
            memberId = dStudId;

        }
        // dCategory is used to preselect the row's category once the list arrives; in add mode it
        // is "" and normally matches nothing.
        loadDietCategories(progressBar, sp_ucat,dCategory);


        parentView.findViewById(R.id.button_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheet.dismiss();
            }
        });
        parentView.findViewById(R.id.button_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order: member placeholder, no member, category placeholder, no
                // category; only when all pass is the save request sent.
                if (memberName.equalsIgnoreCase("Select Member")) {
                    Toast.makeText(AssignDiet.this, "Select Member Name", Toast.LENGTH_SHORT).show();

                } else if (memberName.equalsIgnoreCase("")) {
                    Toast.makeText(AssignDiet.this, "No member found, add member first", Toast.LENGTH_SHORT).show();

                } else if (categoryName.equalsIgnoreCase("Select Diet Category")) {
                    Toast.makeText(AssignDiet.this, "Select Diet Category", Toast.LENGTH_SHORT).show();
                } else if (categoryName.equalsIgnoreCase("")) {
                    Toast.makeText(AssignDiet.this, "No diet category found, add category first", Toast.LENGTH_SHORT).show();
                } else {
                    saveAssignDiet(editId);
                }
            }
        });

        // A new dialog is made on every call and kept in the field, so the cancel button and a
        // successful save close this sheet.
        bottomSheet = new BottomSheetDialog(this);
        bottomSheet.setContentView(parentView);
        bottomSheet.show();
    }

    /**
     * Hides the list and replaces its adapter with the server's assignments; on error the list
     * stays hidden.
     */
    private void loadAssignedDiets() {
        items = new ArrayList<>();
        dietList.setVisibility(View.GONE);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.show();
        Map<String, String> params = new HashMap<String, String>();
        params.put("muid", memberUid);
        params.put("gym_id", gymId);

        JsonArrayParamsRequest req = new JsonArrayParamsRequest("https://www.fitness-service.example/api_v1/view_assigndiet.php",
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        progressDialog.dismiss();
                        dietList.setVisibility(View.VISIBLE);

                        DietAssign dietAssign;
                        JSONObject trainmgtObj = null;
                        for (int j = 0; j < response.length(); j++) {
                            // A new object is made for each element, and one whose parsing throws
                            // is still added with whatever fields were set before the failure.
                            dietAssign = new DietAssign();

                            try {
                                trainmgtObj = response.getJSONObject(j);
                                dietAssign.setId(trainmgtObj.getString("id"));
                                dietAssign.setDate(trainmgtObj.getString("date"));
                                dietAssign.setName(trainmgtObj.getString("member_name"));
                                dietAssign.setUserId(trainmgtObj.getString("member_id"));
                                dietAssign.setCatName(trainmgtObj.getString("category"));
                                dietAssign.setCellPhone(trainmgtObj.getString("cell_phone"));

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            items.add(dietAssign);
                        }
                        // A new adapter is made on each load, and the same list is passed as both
                        // of its list arguments.
                        adapter = new AssignedDietAdapter(AssignDiet.this, items, items,AssignDiet.this);
                        dietList.setAdapter(adapter);


                    }

                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        dietList.setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext(), "No data Found", Toast.LENGTH_LONG).show();
                    }
                }, params
        );
        ScreenQueue.of(this).add(req);

    }

    /**
     * Fills the category spinner from the server, preselects dCat when a name matches, and only
     * then attaches the selection listener.
     */
    private void loadDietCategories(final ProgressBar progressBar, final Spinner sp_ucat, final String dCat) {
        categoryNames = new ArrayList<>();
        categoryIds = new ArrayList<>();

        Map<String, String> params = new HashMap<String, String>();
        params.put("muid", memberUid);
        params.put("gym_id", gymId);
        JsonArrayParamsRequest req = new JsonArrayParamsRequest("https://www.fitness-service.example/api_v1/view_diet.php",
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        progressBar.setVisibility(View.GONE);

                        final String compareValue=dCat;
                        // The placeholder takes index 0 in both lists, so server categories start
                        // at index 1 and the indexes in the two lists stay aligned.
                        categoryNames.add("Select Diet Category");
                        categoryIds.add("");
                        JSONObject catObj;
                        String compareString=null;
                        for (int j = 0; j < response.length(); j++) {
                            try {
                                catObj = response.getJSONObject(j);
                                // compareString stays null unless some name equals dCat exactly,
                                // and when several match it ends up holding the last one.
                                if (compareValue.equals(catObj.getString("diet_name"))) {
                                    compareString=catObj.getString("diet_name");
                                }
                                categoryNames.add(catObj.getString("diet_name"));
                                categoryIds.add(catObj.getString("id"));

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        categoryAdapter = new ArrayAdapter<String>(AssignDiet.this.getBaseContext(), R.layout.spinner_item, categoryNames);
                        categoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        sp_ucat.setAdapter(categoryAdapter);
                        // getPosition returns the first index whose name equals compareString, so
                        // with duplicate names the first one is selected.
                        if (compareString!=null){
                            int spinnerPosition = categoryAdapter.getPosition(compareString);
                            sp_ucat.setSelection(spinnerPosition);
                        }
                        // The listener is attached only in this success path.
                        bindCategorySelection(sp_ucat);
                    }

                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On failure the spinner shows only the placeholder and no listener is
                        // attached, so categoryName keeps its previous value.
                        progressBar.setVisibility(View.GONE);
                        categoryNames.add("Select Diet Category");
                        categoryIds.add("");
                        categoryAdapter = new ArrayAdapter<String>(AssignDiet.this.getBaseContext(), R.layout.spinner_item, categoryNames);
                        categoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        sp_ucat.setAdapter(categoryAdapter);
                    }
                }, params
        );
        ScreenQueue.of(this).add(req);
    }

    /**
     * Copies the spinner's pick into categoryName and categoryId using the same index in both
     * parallel lists.
     */
    private void bindCategorySelection(Spinner spinner) {
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Picking index 0 stores "Select Diet Category", which the submit check rejects;
                // picking index 2 stores the second server category.
                categoryName = categoryNames.get(position);
                categoryId = categoryIds.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * Turns a 24-hour "HH:mm" time into "h:mm a"; if parsing fails it logs the error and returns
     * "".
     */
    public String formatTime(String strTime) {
        String time = "";
        SimpleDateFormat input = new SimpleDateFormat("HH:mm");
        SimpleDateFormat output = new SimpleDateFormat("h:mm a");
        try {
            // For example "18:05" parses and formats as "6:05 PM"; the AM/PM marker follows the
            // default locale.
            time = output.format(input.parse(strTime));
        } catch (ParseException pe) {
            pe.printStackTrace();
        }
        return time;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.applyTheme(this, "");
        setContentView(R.layout.a_assign_diet);
        getSupportActionBar().setTitle(R.string.hdr_assigned_diet);

        mainLayout = (LinearLayout) findViewById(R.id.mainll);


        dietList = (RecyclerView) findViewById(R.id.rv_assignDiet);

        // The session ids must be read before loadAssignedDiets runs, because its parameters use
        // memberUid and gymId.
        SharedPreferences appSessionPref = getSharedPreferences("appSession", Context.MODE_PRIVATE); // 0 - for private mode
        loggedInUserId = appSessionPref.getString("uid", "");
        memberUid = appSessionPref.getString("muid", "");
        String sp_perm = appSessionPref.getString("permission", "");

        //gym id selected by user
        SharedPreferences gymSel = getSharedPreferences("selectedGym", Context.MODE_PRIVATE);
        // An empty gymId is sent as it is when no gym has been saved.
        gymId = gymSel.getString("gymId", "");

        LinearLayoutManager layoutManager = new LinearLayoutManager(getBaseContext(), LinearLayoutManager.VERTICAL, false);
        dietList.setLayoutManager(layoutManager);
        // The layout manager is set before the first load, so the adapter set in the response has
        // a layout to draw with.
        loadAssignedDiets();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add_seaarch_item, menu);


        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.app_bar_search));

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                searchView.clearFocus();

                // Filtering applies only when a load has already made an adapter; a submit made
                // before that is ignored.
                if (adapter != null)
                    adapter.getFilter().filter(query);
                // Returning false lets the SearchView go on with its default handling after the
                // filter runs.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Clearing the query fetches the list from the server again instead of clearing
                // the filter locally.
                if (newText.isEmpty()) {
                    loadAssignedDiets();
                }
                return false;
            }
        });

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        if (i == R.id.menu_addItem) {
            // Empty arguments put the sheet in add mode.
            showAssignDietSheet("", "", "", "");

        } else if (i == android.R.id.home) {
            //finish activity
            finish();
        }
        return true;
    }

    @Override
    public void onItemAction(DietAssign dAss, String adapterString,String category,String actionType) {
        // Action types are checked with contains in the order delete, whatsapp, share, and any
        // other value counts as an edit.
        if(actionType.contains("delete")) {
            // Do delete action here.
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this,R.style.MyDialogTheme);
            alertDialog.setTitle("Confirm?");
            alertDialog.setMessage("Do you want to Delete diet for '" + adapterString + "?");
            alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    deleteAssignDiet(dAss.getId());
                }
            });
            alertDialog.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Do nothing
                }
            });
            // The confirm dialog cannot be closed by tapping outside it, so the user must press
            // Yes or No.
            alertDialog.setCancelable(false);
            alertDialog.show();

        } else if (actionType.contains("whatsapp")) {
            // Do WhatsApp action here.
            sendDietToWhatsapp( dAss);
        } else if (actionType.contains("share")) {
            // Do Share action here.
            Intent i = new Intent(this, ShareDiet.class);
            // This putExtra overload takes a Serializable or Parcelable value, so DietAssign must
            // be one of these.
            i.putExtra("dietData", dAss);
            startActivity(i);
        } else {
            // Do Edit action here.
            showAssignDietSheet(dAss.getId(), dAss.getUserId(), dAss.getName(), category);
        }
    }

    // Called with the member picked in the member search dialog
    @Override
    public void onItemSelected(String m_id, String stud, String phone, String plan, String jDate, String eDate) {
        // Writes into the name view of the sheet opened last and sets the member fields that the
        // submit check and save request read.
        memberNameView.setText(stud);
        memberName=stud;
        memberId=m_id;
    }

}
