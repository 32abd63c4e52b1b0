/*
 * Lists a gym's exercise categories, deletes one after confirmation, and opens AddExerciseCat from
 * the menu when the permission allows it. onCreate reads the session ids, the gym id and the
 * permission string. loadCategories then posts muid and gym_id and fills a CustomCatAdapter with
 * one CustomCat per returned object. The adapter reports row actions through onItemAction, which
 * confirms and calls deleteCategory. A successful delete reloads the whole list. Each request
 * replaces the shared progressDialog field before it is sent.
 */
package com.fenbevex.gogym.exercisecat.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NavUtils;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import com.google.android.material.snackbar.Snackbar;
import com.fenbevex.gogym.R;
import com.fenbevex.gogym.custcat.adapter.CustomCat;
import com.fenbevex.gogym.custcat.adapter.CustomCatAdapter;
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
 * Passed to CustomCatAdapter as its ItemActionListener, so row actions arrive in onItemAction with
 * the category's id and name.
 */
public class ManageExerciseCat extends AppCompatActivity implements CustomCatAdapter.ItemActionListener {
    RecyclerView recyclerView;
    CustomCatAdapter adapter;
    List<CustomCat> categoryList;
    ProgressDialog progressDialog;
    String uid;
    String muid;
    String permission;
    String gymId;
    LinearLayout mainLayout;
    /**
     * Holds the sixteenth '~' field of the permission string, or null when there are fewer fields;
     * it decides whether the add item is shown.
     */
    String exercisePermission;

    /**
     * Sends the id as "delete" to the same endpoint that updateCategory uses with "edit", with all
     * values in the URL query. When "error" equals "false", it shows a toast and reloads the list.
     * Otherwise the server's "msg" is shown in a Snackbar.
     */
    private void deleteCategory(String id) {
        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.setTitle("Deleting...");
        this.progressDialog.show();
        String url = "https://www.gym-portal.example/api_v1/update_execat.php";
        Uri.Builder builder = Uri.parse(url).buildUpon();
        builder.appendQueryParameter("delete", id);
        builder.appendQueryParameter("muid", this.muid);
        builder.appendQueryParameter("log_by", this.uid);
        builder.appendQueryParameter("gym_id", this.gymId);
        url = builder.build().toString();
        Request<String> stringRequest = new StringRequest(Request.Method.POST, url.replaceAll(" ", "%20"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ManageExerciseCat.this.progressDialog.dismiss();
                // Missing keys in the reply throw JSONException; the handler dismisses the dialog
                // again and only logs.
                JSONObject mResponse = (new ResponseParser(response)).getJsonObject();

                try {
                    if (mResponse.getString("error").equals("false")) {
                        Toast.makeText(ManageExerciseCat.this, "Category Deleted Successfully", Toast.LENGTH_SHORT).show();
                        ManageExerciseCat.this.loadCategories();
                    } else {
                        String msg = mResponse.getString("msg");
                        Snackbar.make(ManageExerciseCat.this.mainLayout, msg, Snackbar.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    ManageExerciseCat.this.progressDialog.dismiss();
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network failure only the dialog is closed, and the list is left as it was.
                ManageExerciseCat.this.progressDialog.dismiss();
            }
        }) {
        };
        ScreenQueue.of(this).add(stringRequest);
    }

    /**
     * Shows the list, resets categoryList and posts muid and gym_id. On success each element
     * becomes a CustomCat built from "id" and "workout_cat". On failure the list is hidden and a
     * "nothing found" toast appears.
     */
    private void loadCategories() {
        this.recyclerView.setVisibility(View.VISIBLE);
        this.categoryList = new ArrayList<>();
        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.setMessage("Please wait...");
        this.progressDialog.show();
        Map<String, String> params = new HashMap<>();
        params.put("muid", this.muid);
        params.put("gym_id", this.gymId);
        JsonArrayParamsRequest jsonArrayRequest = new JsonArrayParamsRequest("https://www.gym-portal.example/api_v1/view_exetcat.php", new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                ManageExerciseCat.this.progressDialog.dismiss();
                for(int i = 0; i < response.length(); ++i) {
                    CustomCat item = new CustomCat();

                    // A row missing "id" or "workout_cat" is still added, holding whatever was set
                    // before the exception. For example, a row without "workout_cat" gives a
                    // CustomCat with an id and no name.
                    try {
                        JSONObject object = response.getJSONObject(i);
                        String catId = object.getString("id");
                        item.setCatId(catId);
                        String catName = object.getString("workout_cat");
                        item.setCatName(catName);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    ManageExerciseCat.this.categoryList.add(item);
                }

                // A new adapter is made on every load. The Snackbar count comes from categoryList,
                // so three rows show "Total: 3 Category".
                ManageExerciseCat.this.adapter = new CustomCatAdapter(ManageExerciseCat.this, ManageExerciseCat.this.categoryList, ManageExerciseCat.this);
                ManageExerciseCat.this.recyclerView.setAdapter(ManageExerciseCat.this.adapter);
                Snackbar.make(ManageExerciseCat.this.mainLayout, "Total: " + String.valueOf(ManageExerciseCat.this.categoryList.size()) + " Category", Snackbar.LENGTH_LONG).show();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ManageExerciseCat.this.progressDialog.dismiss();
                ManageExerciseCat.this.recyclerView.setVisibility(View.GONE);
                Toast.makeText(ManageExerciseCat.this, ManageExerciseCat.this.getString(R.string.nothing_found), Toast.LENGTH_SHORT).show();
            }
        }, params);
        ScreenQueue.of(this).add(jsonArrayRequest);
    }

    @Override
    public void onItemAction(final String id, final String title) {
        (new AlertDialog.Builder(this, R.style.MyDialogTheme)).setTitle(this.getString(R.string.confirm)).setMessage(this.getString(R.string.msg_dou_want_to_delete) + " " + title + " ?").setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ManageExerciseCat.this.deleteCategory(id);
            }
        }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).setCancelable(false).show();
    }

    @Override
    public void onBackPressed() {
        // Back finishes this screen directly.
        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Session values must be read before loadCategories, whose request uses muid and gymId;
        // missing preferences become empty strings.
        super.onCreate(savedInstanceState);
        ActivityHelper.applyTheme(this, "");
        this.setContentView(R.layout.a_manage_exer_cat);
        this.getSupportActionBar().setTitle(this.getString(R.string.manage_exercise_category));
        SharedPreferences sp = this.getSharedPreferences("appSession", Context.MODE_PRIVATE);
        this.uid = sp.getString("uid", "");
        this.muid = sp.getString("muid", "");
        this.permission = sp.getString("permission", "");
        String[] permission = this.permission.split("~");
        // Index 15 exists only when the string has at least sixteen '~' fields; otherwise
        // exercisePermission stays null and the menu stays empty.
        if(permission.length > 15){
            this.exercisePermission = permission[15];
        }
        String f = this.getSharedPreferences("selectedGym", Context.MODE_PRIVATE).getString("gymId", "");
        this.gymId = f;
        this.mainLayout = this.findViewById(R.id.mainll);
        this.recyclerView = this.findViewById(R.id.rv_exercat);
        this.recyclerView.setNestedScrollingEnabled(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.getBaseContext(), LinearLayoutManager.VERTICAL, false);
        this.recyclerView.setLayoutManager(layoutManager);
        this.loadCategories();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = this.getMenuInflater();
        // True only when the second comma field, trimmed, equals "1" ignoring case: "1,1" shows
        // the add item and "1,0" does not. The value needs at least two comma fields.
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
                // After navigating up, execution continues into the default branch, where the
                // menu_addItem check fails and true is returned.
                NavUtils.navigateUpFromSameTask(this);
            default:
                int id = item.getItemId();
                if (id == R.id.menu_addItem) {

                    // AddExerciseCat opens after a fixed one-second delay. On save it clears this
                    // instance and starts a fresh copy of this screen.
                    this.progressDialog = new ProgressDialog(this);
                    this.progressDialog.setMessage("Please wait...");
                    this.progressDialog.show();
                    (new Handler()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ManageExerciseCat.this.progressDialog.dismiss();
                            Intent i = new Intent(ManageExerciseCat.this.getBaseContext(), AddExerciseCat.class);
                            ManageExerciseCat.this.startActivity(i);
                        }
                    }, 1000L);
                }

                return true;
        }
    }
}
