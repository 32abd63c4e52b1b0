/*
 * Shows the selected gym's home sliders and applies row actions to them. onCreate reads the user,
 * owner and gym ids from the appSession and selectedGym preferences, then loadSliders fetches the
 * rows and builds a new SliderAdapter with this activity as its listener. Row actions come back
 * through onSliderAction, which asks before a delete and then hands the id and action to
 * sendAction. Any reply from the action endpoint reloads the list. Leaving by back or up always
 * opens MainActivity and finishes this screen.
 */
package com.fenbevex.gogym.homeslider.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fenbevex.gogym.R;
import com.fenbevex.gogym.dashborad.activity.MainActivity;
import com.fenbevex.gogym.helper.ActivityHelper;
import com.fenbevex.gogym.helper.JsonArrayParamsRequest;
import com.fenbevex.gogym.helper.ScreenQueue;
import com.fenbevex.gogym.slider.SliderAdapter;
import com.fenbevex.gogym.slider.SliderData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the home sliders of the selected gym. Rows edit (AAddSlider), hide, show or delete a
 * slider; the add button opens AAddSlider in add mode.
 */
public class AManageSlider extends AppCompatActivity implements SliderAdapter.OnSliderActionListener {
    /**
     * Returns a JSON array of the gym's sliders and is read by loadSliders.
     */
    static final String VIEW_URL = "https://www.fitness-service.example/api_v1/view_slider.php";
    /**
     * One endpoint serves every row action; the action word goes in the "type" parameter.
     */
    static final String ACTION_URL = "https://www.fitness-service.example/api_v1/slider_action.php";

    RecyclerView sliderList;
    ProgressBar progressBar;
    TextView notFoundView;
    /**
     * Loaded once in onCreate and reused by every request, so a change of gym takes effect only
     * when the screen is recreated.
     */
    String uid, muid, gymId, permission;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.applyTheme(this, "");
        setContentView(R.layout.a_manage_slider);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Manage Slider");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        SharedPreferences session = getSharedPreferences("appSession", Context.MODE_PRIVATE);
        uid = session.getString("uid", "");
        muid = session.getString("muid", "");
        permission = session.getString("permission", "");
        // An empty gymId is sent as is; nothing here stops the request.
        gymId = getSharedPreferences("selectedGym", Context.MODE_PRIVATE).getString("gymId", "");

        sliderList = findViewById(R.id.rv_sliders);
        sliderList.setLayoutManager(new LinearLayoutManager(this));
        progressBar = findViewById(R.id.pbar);
        notFoundView = findViewById(R.id.tv_notfound);
        // Finishing here drops this list from the back stack, so the next visit builds a fresh
        // screen that loads the list again.
        findViewById(R.id.btn_add).setOnClickListener(v -> {
            startActivity(new Intent(this, AAddSlider.class));
            finish();
        });
        loadSliders();
    }

    /**
     * Called on create and after every action reply, so each call replaces the adapter with one
     * built from the latest response.
     */
    private void loadSliders() {
        progressBar.setVisibility(View.VISIBLE);
        // The not-found text is hidden during the load and shown again only by an empty result or
        // an error.
        notFoundView.setVisibility(View.GONE);
        Map<String, String> params = new HashMap<>();
        params.put("muid", muid);
        params.put("gym_id", gymId);
        JsonArrayParamsRequest request = new JsonArrayParamsRequest(VIEW_URL, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray array) {
                progressBar.setVisibility(View.GONE);
                List<SliderData> sliders = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    // The try is per row, so a row missing any of the six keys is skipped and the
                    // rest still show.
                    try {
                        JSONObject obj = array.getJSONObject(i);
                        SliderData data = new SliderData();
                        data.setId(obj.getString("id"));
                        data.setName(obj.getString("name"));
                        data.setHeading(obj.getString("heading"));
                        // The server's "heading1" key carries the sub-heading.
                        data.setSubHeading(obj.getString("heading1"));
                        data.setImageUrl(obj.getString("image"));
                        data.setStatus(obj.getString("status"));
                        sliders.add(data);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                notFoundView.setVisibility(sliders.isEmpty() ? View.VISIBLE : View.GONE);
                // Without a full permission string the rows keep edit and delete hidden.
                String userType = permission.split("~").length >= 15 ? "user" : "def";
                sliderList.setAdapter(new SliderAdapter(AManageSlider.this, sliders, userType, AManageSlider.this));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
                // A failed load leaves any adapter from an earlier load in place under the
                // not-found text.
                notFoundView.setVisibility(View.VISIBLE);
            }
        }, params);
        ScreenQueue.of(this).add(request);
    }

    @Override
    public void onSliderAction(final String sliderId, final String action) {
        // Only "delete" goes through the dialog; every other action string is sent straight away.
        if (action.equals("delete")) {
            new AlertDialog.Builder(this, R.style.MyDialogTheme)
                    .setTitle(R.string.confirm)
                    .setMessage(R.string.msg_dou_want_to_delete)
                    .setPositiveButton(R.string.yes, (d, w) -> sendAction(sliderId, action))
                    .setNegativeButton(R.string.btn_cancel, null)
                    .show();
        } else {
            sendAction(sliderId, action);
        }
    }

    private void sendAction(final String sliderId, final String action) {
        StringRequest request = new StringRequest(Request.Method.POST, ACTION_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    // The toast shows "msg" when "error" is exactly "false" and "error_msg"
                    // otherwise; a missing key toasts an empty string.
                    Toast.makeText(AManageSlider.this, obj.optString(obj.optString("error").equals("false") ? "msg" : "error_msg"),
                            Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This runs even after a JSONException, so any HTTP success refreshes the list. A
                // network error only toasts and keeps the current rows.
                loadSliders();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(AManageSlider.this, R.string.label_something_went_wrong, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // The action string from the row becomes "type", and uid goes in as "log_by".
                params.put("id", sliderId);
                params.put("type", action);
                params.put("muid", muid);
                params.put("gym_id", gymId);
                params.put("log_by", uid);
                return params;
            }
        };
        ScreenQueue.of(this).add(request);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar up arrow shares the back path, so both open MainActivity.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // This replaces normal back navigation: MainActivity is always started rather than
        // returning to whatever screen came before.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
