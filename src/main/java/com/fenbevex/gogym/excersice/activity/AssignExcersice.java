/*
 * Lists a member's exercise assignments from the server and lets the user create, edit, delete or
 * share them. onCreate reads the session and gym ids from shared preferences, then loadAssignments
 * fills the list; row actions from ExerciseAssignAdapter come back through onAssignAction. Adding
 * or editing opens a bottom sheet. It loads the exercise categories, and picking a category
 * rebuilds a video grid whose assign and unassign callbacks keep selectedItems and
 * workoutSelection in step. Submitting posts the sheet's member, category and workout fields, held
 * in activity fields, to the server and reloads the list on success, so the sheet and its category
 * must load before submit reads them.
 */
package com.fenbevex.gogym.excersice.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NavUtils;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.AuthFailureError;
import com.fenbevex.gogym.helper.ScreenQueue;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.snackbar.Snackbar;
import com.fenbevex.gogym.R;
import com.fenbevex.gogym.exercise.ExerciseAssignAdapter;
import com.fenbevex.gogym.exercise.ExerciseAssignment;
import com.fenbevex.gogym.exercise.ExerciseItem;
import com.fenbevex.gogym.exercise.VideoAdapter;
import com.fenbevex.gogym.helper.ActivityHelper;
import com.fenbevex.gogym.helper.CustomSearchableSpinner;
import com.fenbevex.gogym.helper.ResponseParser;
import com.fenbevex.gogym.helper.JsonArrayParamsRequest;
import com.fenbevex.gogym.helper.SearchSpinnerDialog;
import com.fenbevex.gogym.member.activity.WhatsAppSender;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that acts as the listener for four callbacks: assignment-row actions, video
 * assign/unassign, video clicks and the member picker. Each of them writes into the shared fields
 * below.
 */
public class AssignExcersice extends AppCompatActivity implements ExerciseAssignAdapter.AssignActionListener, VideoAdapter.AssignListener, VideoAdapter.VideoClickListener, SearchSpinnerDialog.SelectionListener {

    /**
     * logBy and memberUid come from the "appSession" preferences and gymId from "selectedGym"; all
     * three go with every request made here.
     */
    String logBy, memberUid, gymId;
    LinearLayout mainLayout;
    ProgressDialog progressDialog;
    RecyclerView assignRecycler;
    /**
     * Replaced with a fresh list on every loadAssignments call, so rows never pile up across
     * reloads.
     */
    List<ExerciseAssignment> assignments;
    ExerciseAssignAdapter assignAdapter;
    BottomSheetDialog bottomSheet;
    List<ExerciseItem> items;
    /**
     * itemsByCategory, categoryNames, categoryKeys and workoutTexts are parallel lists indexed by
     * spinner position; index 0 is a placeholder whose items entry is null.
     */
    ArrayList<List<ExerciseItem>> itemsByCategory;
    TextView workoutText, selectNameText;
    List<String> categoryNames, categoryKeys;
    List<String> workoutTexts;
    String selectedCategoryName;
    String memberName;
    RecyclerView videoRecycler;
    RelativeLayout videoLayout, workoutLayout;
    /**
     * Ids of the videos ticked in the sheet; assign and unassign change it, and each category
     * change replaces it.
     */
    private List<String> selectedItems;
    /**
     * Key of the chosen category; "" means none is chosen, and submit refuses to save in that
     * case.
     */
    String selectedCategory = "";
    /**
     * Video ids parsed from an existing assignment's workout string, used to pre-tick videos when
     * editing.
     */
    List<String> workoutIds = new ArrayList<>();
    String shareText="";
    /**
     * Comma-terminated id list built from selectedItems; for example ids 4 and 9 give "4,9,",
     * which saveAssignment sends as "{,4,9,".
     */
    String workoutSelection="";
    /**
     * Stays null for a new assignment until a member is picked through onItemSelected.
     */
    String memberId;
    ArrayAdapter<String> categoryAdapter;

    /**
     * Save the assignment or update the assignment
     */
    private void saveAssignment(final String id) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(getString(R.string.please_wait));
        progressDialog.show();
        // A non-empty id means an existing assignment, so the update endpoint is used and "edit"
        // is added to the parameters; an empty id posts to the add endpoint.
        String apiUrl = "";
        if (!id.equalsIgnoreCase(""))
            apiUrl = "https://www.fitness-app.example/api_v1/update_assignexe.php";
        else apiUrl = "https://www.fitness-app.example/api_v1/addassign_exercise.php";

        Request<String> stringRequest = new StringRequest(Request.Method.POST, apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                ResponseParser parser = new ResponseParser(response);
                JSONObject objResponse = parser.getJsonObject();

                try {
                    // ResponseParser turns the body into a JSON object, and the string "false"
                    // under "error" marks success; on success the sheet closes and the list
                    // reloads from the server.
                    if (objResponse.getString("error").equals("false")) {
                        Toast.makeText(getBaseContext(), "Exercise Assigned Successfully", Toast.LENGTH_SHORT).show();
                        bottomSheet.dismiss();
                        loadAssignments();
                    } else {
                        String msg = objResponse.getString("msg");
                        Snackbar.make(mainLayout, msg, Snackbar.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    // A JSONException, such as a missing key, is only logged; the dialog has
                    // already been dismissed above, so the screen stays usable.
                    e.printStackTrace();

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Toast.makeText(getBaseContext(), "Exercise could not be saved, please try again", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                if(!id.equalsIgnoreCase("")){
                    map.put("edit", id);
                }
                // getParams is read when Volley sends the request, so it picks up the member,
                // category and workout fields as they are at that moment.
                map.put("member_id", memberId);
                map.put("category", selectedCategory);
                // The workout ids get a "{," prefix; setupCategoryListener strips the same prefix
                // when reading an assignment back for editing.
                map.put("workout", "{,"+workoutSelection);
                map.put("muid", memberUid);
                map.put("log_by", logBy);
                map.put("gym_id", gymId);

                return map;
            }
        };

        // Both overrides return 50000, and a() rethrows the error so the request is not retried.
        RetryPolicy retryPolicy = new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                // Volley reads this as milliseconds, so each attempt waits 50 seconds before
                // timing out.
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                // Rethrowing hands the first failure straight to the ErrorListener above, which
                // dismisses the dialog and shows the toast.
                throw error;
            }
        };
        stringRequest.setRetryPolicy(retryPolicy);
        // Sending is asynchronous, so the progress dialog stays up after this method returns until
        // one of the callbacks dismisses it.
        ScreenQueue.of(this).add(stringRequest);
    }//end of saveAssignment

    /**
     * Delete assignment
     */
    private void deleteAssignment(final String id) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(getString(R.string.deleting));
        progressDialog.show();
        String url = "https://www.fitness-app.example/api_v1/";

        // Deletion posts to the same update endpoint as an edit, with a "delete" parameter instead
        // of "edit".
        String url1 = "update_assignexe.php".replaceAll(" ", "%20");

        Request<String> stringRequest = new StringRequest(Request.Method.POST, url + url1, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                ResponseParser parser = new ResponseParser(response);
                JSONObject objResponse = parser.getJsonObject();

                try {
                    if (objResponse.getString("error").equals("false")) {
                        Toast.makeText(getBaseContext(), "Deleted Successfully", Toast.LENGTH_SHORT).show();
                        loadAssignments();
                    } else {
                        // The failure text comes from "error_msg" here, whereas saveAssignment
                        // reads "msg".
                        String msg = objResponse.getString("error_msg");
                        Snackbar.make(mainLayout, msg, Snackbar.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    progressDialog.dismiss();
                    e.printStackTrace();

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure only closes the dialog; no message is shown and the list is
                // left as it was.
                progressDialog.dismiss();

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("delete", id);
                map.put("muid", memberUid);
                map.put("log_by", logBy);
                map.put("gym_id", gymId);
                return map;
            }
        };

        RetryPolicy retryPolicy = new RetryPolicy() {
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
        };
        stringRequest.setRetryPolicy(retryPolicy);
        ScreenQueue.of(this).add(stringRequest);
    }//end of deleteAssignment

    /**
     * Build the comma-separated workout string sent with the assignment
     */
    private void buildWorkoutString(List<String> workouts, String action) {
        // Starts from empty on every call, so the result always mirrors the whole list passed in;
        // for example ["4","9"] gives "4,9," and an empty list gives "".
        workoutSelection = "";
        for (String vid : workouts) {
            if (action.equals("add")) {
                workoutSelection = workoutSelection + vid + ",";
            } else if (action.equals("remove")) {
                if (workouts.size() == 0) {
                    workoutSelection = "";
                }
                workoutSelection = workoutSelection + vid + ",";
            }
        }
    }//end of buildWorkoutString

    /**
     * Show bottom sheet dialog with select workout
     */
    private void showAssignSheet(final String id, final String mId, final String name, final String cat, final String work) {
        // Views are stored in fields because the category listener and onItemSelected update them
        // after the network reply or member pick arrives.
        View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.bottomsheet_assignexercise, null);
        ProgressBar progressBar = view.findViewById(R.id.pbar);
        TextView sheetTitle = view.findViewById(R.id.tv_title);
        workoutText = view.findViewById(R.id.tv_workout);
        selectNameText = view.findViewById(R.id.tv_selectName);
        CustomSearchableSpinner categorySpinner = view.findViewById(R.id.sp_ucatName);
        categorySpinner.setTitle("");

        videoRecycler = view.findViewById(R.id.rv_videorv);
        videoLayout = view.findViewById(R.id.rl_video);
        workoutLayout = view.findViewById(R.id.rlworkout);
        // Both panels stay hidden until a category with content is chosen in
        // setupCategoryListener.
        videoLayout.setVisibility(View.GONE);
        workoutLayout.setVisibility(View.GONE);

        // An empty id means create mode: the member is cleared and picked through
        // SearchSpinnerDialog, whose choice comes back through onItemSelected. Otherwise the row's
        // member is filled in and cannot be changed here.
        if (id.equalsIgnoreCase("")) {
            sheetTitle.setText(getString(R.string.assign_exercise));
            memberName = null;
            memberId = null;
            selectNameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new SearchSpinnerDialog(AssignExcersice.this, "Select Live Member", "member", "live", AssignExcersice.this).show();
                }
            });
        } else {
            sheetTitle.setText(getString(R.string.update_assign_exercise));
            selectNameText.setText(name);
            memberName = name;
            memberId = mId;
        }
        // cat and work are passed on so that, once the categories arrive, the assignment's
        // category is preselected and its videos are pre-ticked.
        loadExerciseCategories(progressBar, categorySpinner, cat, work);

        view.findViewById(R.id.button_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheet.dismiss();
            }
        });
        view.findViewById(R.id.button_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Member is checked before category; both the null set in create mode and the
                // "Select Member" text count as no member.
                if (memberName == null || memberName.equalsIgnoreCase("Select Member")) {
                    Toast.makeText(AssignExcersice.this, getString(R.string.select_member), Toast.LENGTH_SHORT).show();
                } else if (selectedCategory.equals("")) {
                    Toast.makeText(AssignExcersice.this, getString(R.string.select_exercise_category), Toast.LENGTH_SHORT).show();
                } else {
                    saveAssignment(id);
                }
            }
        });
        // A new dialog replaces the field on each call. The click listeners read bottomSheet only
        // when clicked, so they reach this instance.
        bottomSheet = new BottomSheetDialog(this);
        bottomSheet.setContentView(view);
        bottomSheet.show();
    }

    private void loadAssignments() {
        // The list is hidden and emptied before the request, and it is shown again only when the
        // success callback runs.
        assignRecycler.setVisibility(View.GONE);
        assignments = new ArrayList<>();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.show();
        String url = "https://www.fitness-app.example/api_v1/view_aexeplan.php";
        Map<String, String> params = new HashMap<String, String>();
        params.put("muid", memberUid);
        params.put("gym_id", gymId);

        JsonArrayParamsRequest jsonArrayRequest = new JsonArrayParamsRequest(url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        assignRecycler.setVisibility(View.VISIBLE);
                        progressDialog.dismiss();
                        ExerciseAssignment assignment;
                        for (int i = 0; i < response.length(); i++) {
                            assignment = new ExerciseAssignment();

                            // If a key is missing, the catch logs it and the partly filled
                            // assignment is still added to the list below.
                            try {
                                JSONObject json = response.getJSONObject(i);
                                String id = json.getString("id");
                                assignment.setId(id);
                                String date = json.getString("date");
                                assignment.setDate(date);
                                String mName = json.getString("member_name");
                                assignment.setName(mName);
                                String mId = json.getString("member_id");
                                assignment.setMemberId(mId);
                                String category = json.getString("category");
                                assignment.setCategory(category);
                                String cName = json.getString("category_name");
                                assignment.setCategoryName(cName);
                                String workout = json.getString("workout");
                                assignment.setWorkout(workout);
                                String cellPhone = json.getString("cell_phone");
                                assignment.setCellPhone(cellPhone);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            assignments.add(assignment);
                        }
                        // Both list arguments get the same list, and the adapter is rebuilt on
                        // every reload rather than updated in place.
                        assignAdapter = new ExerciseAssignAdapter(AssignExcersice.this, assignments, assignments, AssignExcersice.this);
                        assignRecycler.setAdapter(assignAdapter);

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                // Any failure, including a server error, shows the same "No data Found" toast and
                // leaves the list hidden.
                Toast.makeText(getApplicationContext(), "No data Found", Toast.LENGTH_LONG).show();
            }
        }, params);

        //Creating request queue

        ScreenQueue.of(this).add(jsonArrayRequest);
    }

    private void loadExerciseCategories(final ProgressBar pb, final Spinner spinner, final String ucatName, final String work) {
        // All four parallel lists are recreated here, so reopening the sheet never mixes in
        // categories from an earlier load.
        categoryNames = new ArrayList<>();
        categoryKeys = new ArrayList<>();
        workoutTexts = new ArrayList<>();
        itemsByCategory = new ArrayList<>();
        String url = "https://www.fitness-app.example/api_v1/view_exerciseplan.php";

        Map<String, String> params = new HashMap<String, String>();
        params.put("muid", memberUid);
        params.put("gym_id", gymId);

        JsonArrayParamsRequest jsonArrayRequest = new JsonArrayParamsRequest(url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        pb.setVisibility(View.GONE);
                        // The placeholder entry is added to all four lists so that spinner
                        // position i maps to index i in each of them.
                        categoryNames.add("Select Exercise Category");
                        categoryKeys.add("");
                        workoutTexts.add("");
                        itemsByCategory.add(null);
                        String catName = null;
                        for (int i = 0; i < response.length(); i++) {
                            try {
                                JSONObject json = response.getJSONObject(i);
                                // Categories are matched by key ("workout_name"), while the
                                // spinner shows "workout_namee". A match records that display name
                                // so its position can be found after the adapter is built.
                                if (ucatName.equals(json.getString("workout_name"))) {
                                    catName = json.getString("workout_namee");
                                }
                                categoryNames.add(json.getString("workout_namee"));
                                categoryKeys.add(json.getString("workout_name"));
                                workoutTexts.add(json.getString("workout"));

                                // Each category gets its own new items list; a bad video entry is
                                // skipped by the inner catch, and the rest of the category is
                                // kept.
                                items = new ArrayList<>();
                                JSONArray videos = json.getJSONArray("items");
                                for (int a = 0; a < videos.length(); a++) {

                                    JSONObject jsonObject = videos.getJSONObject(a);
                                    try {
                                        ExerciseItem listItems = new ExerciseItem();

                                        listItems.setId(jsonObject.getString("id"));
                                        listItems.setTitle(jsonObject.getString("title"));
                                        listItems.setUrl(jsonObject.getString("url"));
                                        listItems.setDescription(jsonObject.getString("description"));

                                        items.add(listItems);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                itemsByCategory.add(items);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }//end of loop
                        categoryAdapter = new ArrayAdapter<>(getBaseContext(), R.layout.spinner_item, categoryNames);
                        categoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spinner.setAdapter(categoryAdapter);

                        // getPosition returns the first entry with that display name; in create
                        // mode catName stays null and the spinner keeps the placeholder at
                        // position 0.
                        if (catName != null) {
                            int pos = categoryAdapter.getPosition(catName);
                            spinner.setSelection(pos);
                        }
                        // The listener gets work so that selecting a category can pre-tick the
                        // videos already assigned.
                        setupCategoryListener(spinner, work);

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure only names and keys get the placeholder; workoutTexts and
                // itemsByCategory stay empty and no selection listener is attached.
                pb.setVisibility(View.GONE);
                categoryNames.add("Select Exercise Category");
                categoryKeys.add("");
                categoryAdapter = new ArrayAdapter<>(getBaseContext(), R.layout.spinner_item, categoryNames);
                categoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner.setAdapter(categoryAdapter);

            }
        }, params);

        //Creating request queue

        ScreenQueue.of(this).add(jsonArrayRequest);
    }

    private void setupCategoryListener(Spinner spinner, final String work) {
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes all four parallel lists built in loadExerciseCategories;
                // position 0 yields the key "" and a null item list.
                selectedCategoryName = categoryNames.get(i);
                selectedCategory = categoryKeys.get(i);
                String workout = workoutTexts.get(i);
                List<ExerciseItem> listItems = itemsByCategory.get(i);

                // The flag-taking fromHtml overload exists only from API 24 (N); older devices use
                // the one-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    workoutText.setText(Html.fromHtml(workout, Html.FROM_HTML_MODE_COMPACT));
                } else {
                    workoutText.setText(Html.fromHtml(workout));
                }
                // Selections are reset on every category change, so switching category drops
                // videos ticked under the previous one.
                selectedItems = new ArrayList<>();
                workoutIds = new ArrayList<>();
                // The video grid is shown only for a real category that has at least one video.
                if (listItems != null && listItems.size() > 0 && !selectedCategory.equals("")) {
                    videoLayout.setVisibility(View.VISIBLE);
                    if (!workout.equals("")) {
                        workoutLayout.setVisibility(View.VISIBLE);
                    }
                    if (!work.equals("")) {
                        // For example, work "{,4,9," becomes "4,9,", which splits to ["4","9"]
                        // because split drops the trailing empty string.
                        String videoNo = work.replace("{,", "");
                        String[] workoutArr = videoNo.split(",");
                        for (int j = 0; j < workoutArr.length; j++) {
                            workoutIds.add(workoutArr[j]);
                        }
                        // Only ids that belong to this category's videos are kept, so ids from
                        // another category are ignored.
                        for (int w = 0; w < listItems.size(); w++) {

                            for (int x = 0; x < workoutIds.size(); x++) {
                                if (workoutIds.get(x).equals(listItems.get(w).getId())) {
                                    selectedItems.add(listItems.get(w).getId());
                                }
                            }
                        }
                    }
                    // Seeds workoutSelection from the pre-ticked ids, so saving without touching
                    // the grid keeps the existing workout.
                    buildWorkoutString(selectedItems, "add");

                    GridLayoutManager gridLayoutManager = new GridLayoutManager(AssignExcersice.this, 2);
                    videoRecycler.setLayoutManager(gridLayoutManager);
                    // The adapter receives selectedItems and the "assign" mode, and it reports
                    // ticks back through assign and unassign below.
                    VideoAdapter videoAdapter = new VideoAdapter(AssignExcersice.this, listItems, AssignExcersice.this, "assign", AssignExcersice.this, selectedItems);
                    videoRecycler.setAdapter(videoAdapter);

                } else {
                    // With no videos to show, the grid is hidden and the text panel depends only
                    // on whether this category has workout text.
                    videoLayout.setVisibility(View.GONE);
                    if (workout.equals("")) {
                        workoutLayout.setVisibility(View.GONE);
                    } else {
                        workoutLayout.setVisibility(View.VISIBLE);
                    }

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }


    @Override
    public void onAssignAction(final ExerciseAssignment assignment, final String action) {
        // The action is matched with contains, and anything that is neither delete nor share opens
        // the sheet in edit mode.
        if (action.contains("delete")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
            builder.setTitle(getString(R.string.confirm));
            builder.setMessage(getString(R.string.msg_dou_want_to_delete));
            builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    deleteAssignment(assignment.getId());
                }
            });
            builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                }
            });
            // Cannot be dismissed by tapping outside, so the user must choose yes or no.
            builder.setCancelable(false);
            builder.show();
        } else if (action.contains("share")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The shared message is the category name, a newline, then the workout HTML
                // converted to styled text and turned into a string by concatenation.
                shareText = assignment.getCategoryName() + "\n" + Html.fromHtml(assignment.getWorkout(), Html.FROM_HTML_MODE_COMPACT);
            } else {
                shareText = assignment.getCategoryName() + "\n" + Html.fromHtml(assignment.getWorkout());
            }//share ENDS
            WhatsAppSender whatsAppSender = new WhatsAppSender(this);
            // The message is handed to WhatsAppSender with the row's phone and name, tagged
            // "exercise".
            whatsAppSender.shareWhatsAppMessage(assignment.getCellPhone(), assignment.getName(), shareText,"exercise");
        } else {
            showAssignSheet(assignment.getId(), assignment.getMemberId(), assignment.getName(), assignment.getCategory(), assignment.getWorkout());
        }

    }//onAssignAction ENDS

    @Override
    public void unassign(String id) {
        // The String argument uses List.remove(Object), which removes the first matching id; the
        // selection string is then rebuilt from what is left.
        selectedItems.remove(id);
        buildWorkoutString(selectedItems, "remove");
    }

    @Override
    public void assign(String id) {
        // No duplicate check is made here, so the same id assigned twice would appear twice in
        // workoutSelection.
        selectedItems.add(id);
        buildWorkoutString(selectedItems, "add");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.applyTheme(this,"");

        setContentView(R.layout.a_assign_exercise);
        ActionBar actionBar = getSupportActionBar();

        actionBar.setTitle(getString(R.string.assigned_exercise));
        mainLayout = findViewById(R.id.mainll);
        assignRecycler = findViewById(R.id.rv_assignexercise);
        SharedPreferences appSession = getSharedPreferences("appSession", MODE_PRIVATE);
        // Missing preference values fall back to "", and the requests then send empty strings.
        logBy = appSession.getString("uid", "");
        memberUid = appSession.getString("muid", "");
        String permission = appSession.getString("permission", "");

        SharedPreferences selectedGym = getSharedPreferences("selectedGym", MODE_PRIVATE);
        gymId = selectedGym.getString("gymId", "");

        // Initialised here so that assign and unassign have a list even before a category is
        // picked.
        selectedItems = new ArrayList<>();
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getBaseContext(), LinearLayoutManager.VERTICAL, false);
        assignRecycler.setLayoutManager(mLayoutManager);
        // The first load runs as soon as the list view and its layout manager are set up.
        loadAssignments();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add_seaarch_item, menu);
        MenuItem searchItem = menu.findItem(R.id.app_bar_search);
        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        // Submitting filters the current adapter's rows; clearing the text reloads from the server
        // rather than undoing the filter.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                searchView.clearFocus();
                if (assignAdapter != null) {
                    assignAdapter.getFilter().filter(query);
                }
                // Returning false leaves the SearchView's default handling in place.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                if (newText.isEmpty()) {
                    loadAssignments();
                }
                return false;
            }
        });

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                // The action-bar home button navigates up to the parent activity.
                NavUtils.navigateUpFromSameTask(this);
                break;
            case R.id.menu_addItem:
                // Empty arguments open the sheet in create mode with no member, category or
                // workout preselected.
                showAssignSheet("", "","","","");
                break;
        }
        // Returns true for every item, including ones not handled by the switch.
        return true;
    }

    @Override
    public void onVideoClick(String id, String url, String title, String description) {

    }

    @Override
    public void onItemSelected(String id, String name, String agegenders, String phone, String email, String loginid) {
        // Called by the SearchSpinnerDialog opened in create mode; it stores the member name and
        // id that submit checks and saveAssignment sends, and the other fields are not used.
        selectNameText.setText(name);
        memberName = name;
        memberId = id;
    }
}
