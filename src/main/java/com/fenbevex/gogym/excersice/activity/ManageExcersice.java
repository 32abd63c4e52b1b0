/*
 * Lists a gym's exercise plans, lets the user open a plan's videos or delete a plan, and offers an
 * add screen when the stored permission allows it. onCreate reads the session ids and the gym id
 * from shared preferences. loadExercises then posts those ids and turns the returned JSON array
 * into ExerciseItem rows, each with its video sub-items, for ExercisePlanAdapter. The adapter
 * calls back into onExerciseClick, which either starts PlayVideo or asks for confirmation and runs
 * deleteExercise. A successful delete calls loadExercises again, which rebuilds the rows and makes
 * a new adapter.
 */
package com.fenbevex.gogym.excersice.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NavUtils;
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
import com.fenbevex.gogym.exercise.ExerciseItem;
import com.fenbevex.gogym.exercise.ExercisePlanAdapter;
import com.fenbevex.gogym.faqs.activity.PlayVideo;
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

/**
 * Registered as the adapter's click listener in loadExercises, so taps on list rows arrive in
 * onExerciseClick.
 */
public class ManageExcersice extends AppCompatActivity implements ExercisePlanAdapter.ExerciseClickListener {
    RecyclerView recyclerView;
    ExercisePlanAdapter adapter;
    /**
     * Replaced with a new list at the start of each load, so rows from an earlier load are not
     * kept after a refresh.
     */
    List<ExerciseItem> exerciseList;
    /**
     * Scratch list that is reassigned for every plan row while parsing. Each ExerciseItem keeps
     * the list it was given, and after a load this field refers to the last row's list.
     */
    List<ExerciseItem> subItemList;
    String uid;
    String muid;
    String permission;
    String gymId;
    ProgressDialog progressDialog;
    LinearLayout mainLayout;
    /**
     * Holds the sixteenth '~' field of the stored permission string, or null when the string has
     * fewer fields; onCreateOptionsMenu reads its second comma field.
     */
    String exercisePermission;

    /**
     * Posts the plan id as "delete", together with the session and gym ids. When the reply's
     * "error" value is the string "false", it shows a toast and reloads the list. Any other value
     * shows the server's "error_msg" text in a Snackbar on mainLayout.
     */
    private void deleteExercise(String id) {
        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.setTitle(getString(R.string.deleting));
        this.progressDialog.show();
        String str = "https://www.gym-portal.example/api_v1/" + "update_exercise.php";
        Request<String> filterRequest = new StringRequest(com.android.volley.Request.Method.POST, str.replaceAll(" ", "%20"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ManageExcersice.this.progressDialog.dismiss();
                // A reply that lacks "error" or "error_msg" throws JSONException, which is caught
                // below and only logged.
                JSONObject mResponse = (new ResponseParser(response)).getJsonObject();
                try {
                    if (mResponse.getString("error").equals("false")) {
                        Toast.makeText(ManageExcersice.this.getBaseContext(), "Excersice " + "Deleted Successfully", Toast.LENGTH_SHORT).show();
                        ManageExcersice.this.loadExercises();
                    } else {
                        String msg = mResponse.getString("error_msg");
                        Snackbar.make(ManageExcersice.this.mainLayout, msg, Snackbar.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    ManageExcersice.this.progressDialog.dismiss();
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ManageExcersice.this.progressDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // StringRequest sends this map as the POST body, so these values go form-encoded
                // instead of in the URL.
                params.put("delete", id);
                params.put("muid", ManageExcersice.this.muid);
                params.put("log_by", ManageExcersice.this.uid);
                params.put("gym_id", ManageExcersice.this.gymId);
                return params;
            }
        };
        // retry() rethrows the error, so Volley does not send the request again after a timeout.
        // The attempt may wait up to 50000 ms.
        filterRequest.setRetryPolicy(new RetryPolicy() {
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
        ScreenQueue.of(this).add(filterRequest);
    }

    /**
     * Hides the list and shows a wait dialog, then posts muid and gym_id and builds one
     * ExerciseItem per array element. The list becomes visible again only in the success path; on
     * a network error it stays hidden and a toast is shown.
     */
    private void loadExercises() {
        this.recyclerView.setVisibility(View.GONE);
        this.exerciseList = new ArrayList<>();
        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.setMessage(this.getString(R.string.please_wait));
        this.progressDialog.show();
        Map<String, String> params = new HashMap<>();
        params.put("muid", this.muid);
        params.put("gym_id", this.gymId);
        JsonArrayParamsRequest jsonArrayRequest = new JsonArrayParamsRequest("https://www.gym-portal.example/api_v1/view_exerciseplan.php", new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                ManageExcersice.this.recyclerView.setVisibility(View.VISIBLE);
                ManageExcersice.this.progressDialog.dismiss();
                // An empty array gives an adapter with no rows, not an error.
                for(int i = 0; i < response.length(); ++i) {
                    ExerciseItem item = new ExerciseItem();

                    // Fields are set in order, and the row is added below even when a key is
                    // missing. For example, a row without "workout_namee" keeps its exercise code
                    // but never reaches setSubItems.
                    try {
                        JSONObject object = response.getJSONObject(i);
                        String workoutName = object.getString("workout_name");
                        item.setExerciseCode(workoutName);
                        String category = object.getString("workout_namee");
                        item.setCategory(category);
                        String workout = object.getString("workout");
                        item.setWorkout(workout);
                        String date = object.getString("date");
                        item.setDate(date);
                        ManageExcersice.this.subItemList = new ArrayList<>();

                        JSONArray items = object.getJSONArray("items"); // Accessing the "items" array
                        for (int j = 0; j < items.length(); j++) {
                            JSONObject itemObject = items.getJSONObject(j);
                            try {
                                ExerciseItem itemObject1 = new ExerciseItem();
                                // A blank title, url or description becomes "NA" for display. A
                                // url left as "NA" has no effect, because the check below drops
                                // that entry.
                                if(itemObject.getString("title").equalsIgnoreCase("")){
                                    itemObject1.setTitle("NA");
                                } else {
                                    itemObject1.setTitle(itemObject.getString("title"));
                                }
                                if(itemObject.getString("url").equalsIgnoreCase("")){
                                    itemObject1.setUrl("NA");
                                } else {
                                    itemObject1.setUrl(itemObject.getString("url"));
                                }
                                if(itemObject.getString("description").equalsIgnoreCase("")){
                                    itemObject1.setDescription("NA");
                                } else {
                                    itemObject1.setDescription(itemObject.getString("description"));
                                }
                                // only entries with a usable video url are listed
                                if(!itemObject.getString("url").equalsIgnoreCase("")){
                                    // The url must be longer than five characters: "video1" (6) is
                                    // kept, while "http" (4) is dropped.
                                    if(itemObject.getString("url").length() > 5) {
                                        ManageExcersice.this.subItemList.add(itemObject1);
                                    }
                                }

                            } catch (JSONException e) {
                                e.printStackTrace(); // Handle parsing error for each item
                            }
                        }
                        item.setSubItems(ManageExcersice.this.subItemList);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    ManageExcersice.this.exerciseList.add(item);
                }

                // A fresh adapter is made on each load instead of updating the old one; this
                // activity serves as both the context and the click listener.
                ManageExcersice.this.adapter = new ExercisePlanAdapter(ManageExcersice.this, ManageExcersice.this.exerciseList, ManageExcersice.this);
                ManageExcersice.this.recyclerView.setAdapter(ManageExcersice.this.adapter);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ManageExcersice.this.progressDialog.dismiss();
                Toast.makeText(ManageExcersice.this.getApplicationContext(), ManageExcersice.this.getString(R.string.toast_something_wrong), Toast.LENGTH_LONG).show();
            }
        }, params);
        ScreenQueue.of(this).add(jsonArrayRequest);
    }

    /**
     * A video entry opens PlayVideo. Any other tap asks for confirmation and then deletes the plan
     * with that id.
     */
    @Override
    public void onExerciseClick(String id, String name) {
        // An empty id marks a video entry whose name packs "url~title~description" (as
        // ExercisePlanAdapter packs it). The name must hold at least three '~' fields.
        if(id.equals("")){
            // "v.mp4~Squat~Keep back straight" gives url "v.mp4", title "Squat" and description
            // "Keep back straight". String.split drops trailing empty strings, so a name ending in
            // "~" yields fewer elements than it has fields.
            String[] data = name.split("~");
            String video_namee = data[1];
            String video_namee_url = data[0];
            String description = data[2];
            startActivity(new Intent(ManageExcersice.this, PlayVideo.class)
                    .putExtra("title_name", video_namee)
                    .putExtra("url_name", video_namee_url)
                    .putExtra("description", description));
        } else {
            // The dialog cannot be dismissed by tapping outside it or pressing Back, so only Yes
            // (delete) or No (do nothing) closes it.
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
            builder.setTitle(getString(R.string.confirm));
            builder.setMessage(getString(R.string.msg_dou_want_to_delete));
            builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ManageExcersice.this.deleteExercise(id);
                }
            });
            builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.setCancelable(false);
            builder.show();
        }
    }

    @Override
    public void onBackPressed() {
        this.finish();
    }

    /**
     * Reads uid, muid and permission from "appSession" and gymId from "selectedGym", each
     * defaulting to an empty string. These must be read before loadExercises, whose request uses
     * muid and gymId.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.applyTheme(this, "");
        this.setContentView(R.layout.a_manage_excersice);
        this.getSupportActionBar().setTitle(this.getString(R.string.manage_exercise));
        this.mainLayout = this.findViewById(R.id.mainll);
        this.recyclerView = this.findViewById(R.id.rv_manadeexcer);
        SharedPreferences sp = this.getSharedPreferences("appSession", Context.MODE_PRIVATE);
        this.uid = sp.getString("uid", "");
        this.muid = sp.getString("muid", "");
        this.permission = sp.getString("permission", "");
        String[] permission = this.permission.split("~");
        // Index 15 exists only when there are at least sixteen fields; otherwise
        // exercisePermission stays null and the add item is hidden.
        if(permission.length > 15){
            this.exercisePermission = permission[15];
        }
        String f = this.getSharedPreferences("selectedGym", Context.MODE_PRIVATE).getString("gymId", "");
        this.gymId = f;
        // The layout manager is set here, before loadExercises attaches an adapter in its response
        // callback.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.getBaseContext(), LinearLayoutManager.VERTICAL, false);
        this.recyclerView.setLayoutManager(layoutManager);
        this.loadExercises();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = this.getMenuInflater();
        // True only when the second comma field, trimmed, equals "1" ignoring case: "0,1,0" shows
        // the add item and "1,0" does not. The value needs at least two comma fields for index 1
        // to exist.
        boolean show = this.exercisePermission != null && this.exercisePermission.split(",")[1].trim().equalsIgnoreCase("1");
        if (show) {
            inflater.inflate(R.menu.menu_add_item, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case android.R.id.home:
                // After navigating up, execution continues into the default branch, where the id
                // is not menu_addItem, so true is returned.
                NavUtils.navigateUpFromSameTask(this);
            default:
                int id = item.getItemId();
                if (id == R.id.menu_addItem) {
                    // The wait dialog stays up for one second and is dismissed just before
                    // AddExcersice starts.
                    this.progressDialog = new ProgressDialog(this);
                    this.progressDialog.setMessage(this.getString(R.string.please_wait));
                    this.progressDialog.show();
                    (new Handler()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ManageExcersice.this.progressDialog.dismiss();
                            Intent i = new Intent(ManageExcersice.this.getBaseContext(), AddExcersice.class);
                            ManageExcersice.this.startActivity(i);
                        }
                    }, 1000L);
                }

                return true;
        }
    }
}
