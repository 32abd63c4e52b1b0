/*
 * Shows one member's assigned diet and lets the user share it as plain text. onCreate reads the
 * assignment from the intent, then loadDiet posts the member, session and gym ids and scans the
 * returned plans for the first one whose category matches. buildText turns that plan into lines,
 * with formatTime applied to each slot's time. The result is kept in dietText for the share
 * button, which stays off until a match is found.
 */
package com.fenbevex.gogym.dietmgt.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import com.fenbevex.gogym.R;
import com.fenbevex.gogym.diet.DietAssign;
import com.fenbevex.gogym.helper.ScreenQueue;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the diet plan assigned to one member (the "dietData" DietAssign from AssignDiet) and
 * shares it as text through any app the user picks. The plan is read from my_diet.php, the same
 * source AssignDiet uses for WhatsApp, and is the member's plan whose category matches the
 * assignment's.
 */
public class ShareDiet extends AppCompatActivity {
    TextView nameText, dietView;
    ProgressBar progressBar;
    Button shareButton;
    DietAssign assignment;
    String dietText = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_share_diet);
        setTitle("Share Diet");

        nameText = findViewById(R.id.tv_title);
        dietView = findViewById(R.id.tv_diet);
        progressBar = findViewById(R.id.pbar);
        shareButton = findViewById(R.id.btn_share);
        // Disabled until a matching plan has been turned into text, so sharing never sends an
        // empty body.
        shareButton.setEnabled(false);

        assignment = (DietAssign) getIntent().getSerializableExtra("dietData");
        if (assignment == null) {
            finish();
            // finish() does not stop onCreate, so the return keeps the code below from using a
            // null assignment.
            return;
        }
        nameText.setText(assignment.getName());
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent send = new Intent(Intent.ACTION_SEND);
                send.setType("text/plain");
                send.putExtra(Intent.EXTRA_SUBJECT, assignment.getCatName());
                // dietText is read at click time, so the share carries the text of the latest
                // response.
                send.putExtra(Intent.EXTRA_TEXT, dietText);
                startActivity(Intent.createChooser(send, "Share Diet"));
            }
        });
        loadDiet();
    }

    private void loadDiet() {
        SharedPreferences appSession = getSharedPreferences("appSession", MODE_PRIVATE);
        final String muid = appSession.getString("muid", "");
        final String gymId = getSharedPreferences("selectedGym", MODE_PRIVATE).getString("gymId", "");
        progressBar.setVisibility(View.VISIBLE);

        StringRequest request = new StringRequest(Request.Method.POST, "https://www.fitness-service.example/api_v1/my_diet.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressBar.setVisibility(View.GONE);
                        // Cleared first, so a response with no match cannot leave an earlier
                        // plan's text in place.
                        dietText = "";
                        try {
                            // Anything other than a JSON array, or a plan without a category,
                            // throws; the catch only logs it, dietText stays empty and the no-data
                            // text is shown.
                            JSONArray plans = new JSONArray(response);
                            for (int i = 0; i < plans.length(); i++) {
                                JSONObject plan = plans.getJSONObject(i);
                                // Categories must match exactly, case included; the first match
                                // wins and later plans are ignored.
                                if (plan.getString("category").equals(assignment.getCatName())) {
                                    dietText = buildText(plan);
                                    break;
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // buildText returns at least the category and a newline, so empty here
                        // means no match or a parse failure.
                        if (dietText.equals("")) {
                            dietView.setText(R.string.toast_nodatafound);
                        } else {
                            dietView.setText(dietText);
                            shareButton.setEnabled(true);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressBar.setVisibility(View.GONE);
                        // A network or server error only shows a toast: dietView keeps its layout
                        // text and the button stays disabled.
                        Toast.makeText(ShareDiet.this, getString(R.string.toast_nodatafound), Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // member_id is the assigned member's id, while muid comes from the signed-in
                // session.
                params.put("member_id", assignment.getUserId());
                params.put("muid", muid);
                params.put("gym_id", gymId);
                return params;
            }
        };
        ScreenQueue.of(this).add(request);
    }

    /**
     * The category, then one "h:mm a: food - qty" line for each of the six slots that has a time.
     */
    private String buildText(JSONObject plan) throws JSONException {
        StringBuilder text = new StringBuilder(plan.getString("category")).append("\n");
        // Slot one uses the bare keys time, food and qty; slots two to six add their digit, as in
        // time3.
        String[] suffixes = {"", "2", "3", "4", "5", "6"};
        for (String n : suffixes) {
            // A slot with no time is skipped, and a missing food or quantity leaves that part
            // empty. Time "07:30", food "Oats" and qty "1 bowl" give "7:30 AM: Oats - 1 bowl".
            String time = plan.optString("time" + n, "");
            if (!time.equals("")) {
                text.append(formatTime(time)).append(": ").append(plan.optString("food" + n, ""))
                        .append(" - ").append(plan.optString("qty" + n, "")).append("\n");
            }
        }
        return text.toString();
    }

    private String formatTime(String strTime) {
        try {
            // Reads a 24-hour time and writes a 12-hour one, so "18:05" becomes "6:05 PM"; both
            // formats use the device's default locale, and a time that does not start with HH:mm
            // is returned unchanged.
            return new SimpleDateFormat("h:mm a").format(new SimpleDateFormat("HH:mm").parse(strTime));
        } catch (ParseException e) {
            return strTime;
        }
    }
}
