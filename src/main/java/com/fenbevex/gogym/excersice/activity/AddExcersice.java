/*
 * Creates or edits an exercise, which holds a category chosen in a spinner, workout text sent as
 * HTML, and an optional list of video links. onCreate picks the mode from the "exData" intent
 * extra. With the extra, the screen is filled from that ExerciseItem and submits to
 * update_exercise.php; without it, the screen submits to add_exercise.php. loadCategories fills
 * two parallel lists that back the spinner, and the spinner listener maps the chosen position to
 * selectedCategoryId. On submit, the click handler captures the inputs, calls collectVideoDetails
 * to flatten the video rows into one string, validates, and then calls addExercise or
 * updateExercise, whose getParams read those fields; success returns to ManageExcersice and closes
 * this screen.
 */
package com.fenbevex.gogym.excersice.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import com.google.android.material.snackbar.Snackbar;
import com.fenbevex.gogym.R;
import com.fenbevex.gogym.exercise.DynamicAddAdapter;
import com.fenbevex.gogym.exercise.ExerciseItem;
import com.fenbevex.gogym.helper.ActivityHelper;
import com.fenbevex.gogym.helper.JsonArrayParamsRequest;
import com.fenbevex.gogym.helper.ResponseParser;
import com.fenbevex.gogym.helper.ScreenQueue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddExcersice extends AppCompatActivity {

    Spinner categorySpinner;
    EditText workoutInput;
    TextView dateView;
    LinearLayout mainLayout;
    CheckBox videosCheckBox;
    Button submitButton;
    /**
     * selectedCategoryId starts empty, matching the placeholder's id, so submitting before a real
     * category is picked fails validation. mode is "add" or "update" and chooses which request
     * runs on submit.
     */
    String uid, muid, gymId, categoryName, selectedCategoryId = "", workoutText, dateText, mode = "";
    ArrayList<String> categoryIds, categoryNames;
    ArrayAdapter<String> categoryAdapter;
    /**
     * Set from the edited exercise in populateWorkout and sent as "edit" by updateExercise; it
     * stays empty in add mode.
     */
    String exerciseId = "";
    ExerciseItem exercise;
    ProgressDialog progressDialog;
    RecyclerView videoList;

    LinearLayout linkLayout, addMoreLayout;
    /**
     * Index where the next blank video row is inserted, taken from the list size just before each
     * insert.
     */
    int videoCount = 0;
    /**
     * Video rows flattened into title|url|description records joined by "~", built by
     * collectVideoDetails.
     */
    String videoDetails = "";
    /**
     * Backing list for videoAdapter; in update mode it is the edited exercise's own sub-item list.
     */
    List<ExerciseItem> videoEntries;
    DynamicAddAdapter videoAdapter;
    /**
     * Set by collectVideoDetails and checked on submit only when the videos box is ticked.
     */
    boolean hasInvalidVideo;

    /**
     * workoutText must already hold the trimmed editor text from the submit handler, and
     * Html.toHtml converts that plain text into HTML markup before it is posted.
     */
    private void addExercise() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(getString(R.string.please_wait));
        progressDialog.show();
        Spanned spanned = new SpannableString(workoutText);
        String text = Html.toHtml(spanned);

        String addUrl = "https://www.trainhub.example/api_v1/" + "add_exercise.php".replaceAll(" ", "%20");
        Request<String> exerciseRequest = new StringRequest(Request.Method.POST, addUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        JSONObject jsonObject = new ResponseParser(response).getJsonObject();
                        try {
                            // Success is the string "false" under "error". On failure the message
                            // comes from "msg" here, but from "error_msg" in updateExercise.
                            if (jsonObject.getString("error").equals("false")) {
                                Toast.makeText(getBaseContext(), "Exersice Added Successfully", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(getBaseContext(), ManageExcersice.class);
                                // CLEAR_TOP removes any screens above an existing ManageExcersice
                                // instead of stacking a new one on top, and finish then closes
                                // this screen as well.
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();

                            } else {
                                String errorMsg = jsonObject.getString("msg");
                                Snackbar.make(mainLayout, errorMsg, Snackbar.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        // Network failures show a fixed message, and the Volley error text is not
                        // displayed.
                        Snackbar.make(mainLayout, "Network error, please try again", Snackbar.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // The parameter named workout_name carries the category id picked in the spinner,
                // not a name.
                params.put("workout_name", selectedCategoryId);
                params.put("workout", text);
                params.put("muid", muid);
                params.put("log_by", uid);
                params.put("gym_id", gymId);
                // Video details are sent only while the box is ticked, so rows that were typed and
                // then unticked are left out.
                if (videosCheckBox.isChecked())
                    params.put("details", videoDetails);

                return params;
            }
        };
        // Both overridden values return 50000 and retry gives up at once. updateExercise sets the same
        // policy.
        exerciseRequest.setRetryPolicy(new RetryPolicy() {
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
        ScreenQueue.of(this).add(exerciseRequest);
    }

    /**
     * Follows the same flow as addExercise, and also sends exerciseId as "edit" to identify the
     * exercise being changed.
     */
    private void updateExercise() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(getString(R.string.updating));
        progressDialog.show();
        Spanned spanned = new SpannableString(workoutText);
        String text = Html.toHtml(spanned);

        String updateUrl = "https://www.trainhub.example/api_v1/" + "update_exercise.php".replaceAll(" ", "%20");
        Request<String> exerciseRequest = new StringRequest(Request.Method.POST, updateUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        JSONObject jsonObject = new ResponseParser(response).getJsonObject();
                        try {
                            if (jsonObject.getString("error").equals("false")) {
                                Toast.makeText(getBaseContext(), "Exercise Updated Successfully", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(getBaseContext(), ManageExcersice.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();

                            } else {
                                String errorMsg = jsonObject.getString("error_msg");
                                Snackbar.make(mainLayout, errorMsg, Snackbar.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        Snackbar.make(mainLayout, "Network error, please try again", Snackbar.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("edit", exerciseId);
                params.put("workout_name", selectedCategoryId);
                params.put("workout", text);
                params.put("muid", muid);
                params.put("log_by", uid);
                params.put("gym_id", gymId);
                if (videosCheckBox.isChecked())
                    params.put("details", videoDetails);
                return params;
            }
        };
        exerciseRequest.setRetryPolicy(new RetryPolicy() {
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
        ScreenQueue.of(this).add(exerciseRequest);
    }

    private void collectVideoDetails() {
        videoDetails = "";
        for (ExerciseItem item : videoEntries) {
            if (!item.getTitle().equalsIgnoreCase("") &&
                    !item.getUrl().equalsIgnoreCase("") && item.getUrl().length() > 5) {
                videoDetails += item.getTitle() + "|" + item.getUrl() + "|" + item.getDescription() + "~";
            }
        }
        // true when the details consist of separator characters only
        String specialChars = ",-/@#$%^&_+=()~";
        String pattern = "[" + specialChars + "]+";
        // matches requires the whole string to fit, and "+" requires at least one character, so an
        // empty result is not flagged; the test runs before the trailing "~" is removed.
        hasInvalidVideo = videoDetails.matches(pattern);
        videoDetails = stripTrailingSeparator(videoDetails.trim());
    }

    /**
     * Requires exercise to be set. It stores the exercise's code for updates and shows its stored
     * HTML as formatted text.
     */
    private void populateWorkout() {

        exerciseId = exercise.getExerciseCode();
        String workout = exercise.getWorkout();
        // The flags overload of fromHtml exists only from API 24, so older versions use the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            workoutInput.setText(Html.fromHtml(workout, 63));
        } else {
            workoutInput.setText(Html.fromHtml(workout));
        }
        // Places the cursor at the end of the loaded text.
        workoutInput.setSelection(workoutInput.getText().length());
    }

    /**
     * category is the name to preselect in update mode and is empty in add mode. The two lists
     * stay index-aligned: index 0 holds the placeholder "Select Category" with id "", and each
     * server row adds its workout_cat name and its id at the same index, so a spinner position
     * maps directly to an id.
     */
    private void loadCategories(String category) {
        categoryIds = new ArrayList<>();
        categoryNames = new ArrayList<>();
        final Map<String, String> params = new HashMap<String, String>();
        params.put("muid", muid);
        params.put("gym_id", gymId);
        JsonArrayParamsRequest jsonArrayRequest = new JsonArrayParamsRequest("https://www.trainhub.example/api_v1/view_exetcat.php", new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                categoryNames.add("Select Category");
                categoryIds.add("");
                String exerciseCategory = null;
                for (int i = 0; i < response.length(); i++) {
                    try {
                        JSONObject obj = response.getJSONObject(i);
                        // Matching is by name; when several rows share a name, getPosition below
                        // returns the first of them.
                        if (category.equals(obj.getString("workout_cat")))
                            exerciseCategory = obj.getString("workout_cat");
                        categoryNames.add(obj.getString("workout_cat"));
                        categoryIds.add(obj.getString("id"));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                categoryAdapter = new ArrayAdapter<>(AddExcersice.this.getBaseContext(), R.layout.spinner_item, categoryNames);
                categoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                categorySpinner.setAdapter(categoryAdapter);
                // In update mode, an exercise whose category is not in the list falls back to the
                // placeholder, which leaves selectedCategoryId empty until the user picks a
                // category.
                if (mode.equals("update")) {
                    if (exerciseCategory != null) {
                        int ucatPosition = categoryAdapter.getPosition(exerciseCategory);
                        categorySpinner.setSelection(ucatPosition);
                    } else {
                        int ucatPosition = categoryAdapter.getPosition("Select Category");
                        categorySpinner.setSelection(ucatPosition);
                    }
                }
                categorySpinner.setEnabled(true);
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure, only the placeholder is added to the lists and a toast is shown; no
                // adapter is built on this path.
                categoryNames.add("Select Category");
                categoryIds.add("");
                Toast.makeText(AddExcersice.this, "Exercise Category not found", Toast.LENGTH_SHORT).show();

            }
        }, params);

        ScreenQueue.of(this).add(jsonArrayRequest);
    }

    /**
     * Removes the last character whatever it is, then trims; collectVideoDetails relies on that
     * character being the final "~". Example: "a|b|c~" becomes "a|b|c". An empty string comes back
     * empty.
     */
    public String stripTrailingSeparator(String str) {
        if (str == null || str.length() == 0) {
            return str.trim();
        }
        String tempStr = str.substring(0, str.length() - 1).trim();
        return tempStr;
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.applyTheme(this, "");
        setContentView(R.layout.a_add_exercise);

        SharedPreferences sharedPreferences = getSharedPreferences("appSession", MODE_PRIVATE);
        uid = sharedPreferences.getString("uid", "");
        muid = sharedPreferences.getString("muid", "");
        sharedPreferences.getString("permission", "");
        SharedPreferences preferences = getSharedPreferences("selectedGym", MODE_PRIVATE);
        gymId = preferences.getString("gymId", "");

        categorySpinner = (Spinner) findViewById(R.id.sp_ucatName);
        workoutInput = (EditText) findViewById(R.id.et_workout);
        dateView = (TextView) findViewById(R.id.tv_eDate);
        mainLayout = (LinearLayout) findViewById(R.id.mainll);
        submitButton = (Button) findViewById(R.id.btn_submit);
        videosCheckBox = (CheckBox) findViewById(R.id.chk_videos);
        linkLayout = (LinearLayout) findViewById(R.id.ll_link);
        linkLayout.setVisibility(View.GONE);
        addMoreLayout = (LinearLayout) findViewById(R.id.ll_addmore);
        videoList = (RecyclerView) findViewById(R.id.rv_dynamic);
        videoList.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager1 = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        layoutManager1.setItemPrefetchEnabled(false);
        videoList.setLayoutManager(layoutManager1);
        videoEntries = new ArrayList<>();

        // The presence of the "exData" extra alone selects update mode.
        if (getIntent().getSerializableExtra("exData") != null) {
            exercise = (ExerciseItem) getIntent().getSerializableExtra("exData");
            getSupportActionBar().setTitle(getString(R.string.edit_exercise));
            submitButton.setText(getString(R.string.update));
            mode = "update";
            if (exercise != null) {
                populateWorkout();

                // Categories load asynchronously, so the preselection happens in the response,
                // after onCreate has returned.
                loadCategories(exercise.getCategory());
                if (exercise.getSubItems() != null){
                    // videoEntries now refers to the exercise's own sub-item list, so rows added
                    // with the add-more control are appended to that list.
                    videoEntries = exercise.getSubItems();
                    videoCount = videoEntries.size();
                }
                // An exercise with videos opens with the box ticked and the links shown. One
                // without videos gets a single blank row so the list has an input ready.
                if (videoCount > 0) {
                    videosCheckBox.setChecked(true);
                    linkLayout.setVisibility(View.VISIBLE);
                } else {
                    videoEntries.add(videoCount, new ExerciseItem("", "", ""));
                }
                videoAdapter = new DynamicAddAdapter(this, videoEntries, "add");
                videoList.setAdapter(videoAdapter);
            }
        } else {
            getSupportActionBar().setTitle(getString(R.string.add_exercise));
            submitButton.setText(getString(R.string.submit));
            mode = "add";
            loadCategories("");
            if (videoCount == 0) {
                // A new exercise starts with one blank row.
                videoEntries.add(videoCount, new ExerciseItem("", "", ""));
            }
            videoAdapter = new DynamicAddAdapter(this, videoEntries, "add");
            videoList.setAdapter(videoAdapter);
        }

        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // position indexes both parallel lists, so position 0 yields the placeholder id
                // "".
                selectedCategoryId = categoryIds.get(position);
                categoryName = categoryNames.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Do nothing
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dateText = dateView.getText().toString().trim();
                workoutText = workoutInput.getText().toString().trim();
                // Runs before validation because the checks below read hasInvalidVideo and
                // videoDetails.
                collectVideoDetails();
                // The checks run in order: a category first, then workout text unless videos are
                // ticked, then at least one complete video row when they are ticked. Only the
                // first failure is shown.
                if (selectedCategoryId.equals("")) {
                    Snackbar.make(mainLayout, "Select Category Name", Snackbar.LENGTH_LONG).show();
                } else if (workoutText.equals("") && !videosCheckBox.isChecked()) {
                    Snackbar.make(mainLayout, "Enter Workout", Snackbar.LENGTH_LONG).show();
                } else if (videosCheckBox.isChecked() && hasInvalidVideo) {
                    Snackbar.make(mainLayout, "Enter Video Title and URL", Snackbar.LENGTH_LONG).show();
                } else if (videosCheckBox.isChecked() && videoDetails.equals("")) {
                    Snackbar.make(mainLayout, "Enter Video Title and URL", Snackbar.LENGTH_LONG).show();
                } else {
                    if (mode.equals("add")) {
                        addExercise();
                    } else {
                        updateExercise();
                    }
                }

            }
        });

        videosCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unticking only hides the rows; their contents stay, and the requests ignore them
                // while the box is unticked.
                if (isChecked) {
                    linkLayout.setVisibility(View.VISIBLE);
                } else {
                    linkLayout.setVisibility(View.GONE);
                }
            }
        });

        addMoreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Example: with 2 rows, videoCount becomes 2, so the blank row goes in at index 2
                // and the list is notified of and scrolled to that position.
                videoCount = videoEntries.size();
                videoEntries.add(videoCount, new ExerciseItem("","",""));
                videoAdapter.notifyItemInserted(videoCount);
                videoList.scrollToPosition(videoCount);

            }
        });
    }
}
