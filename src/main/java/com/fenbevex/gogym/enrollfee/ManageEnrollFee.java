/*
 * Shows a gym's enrollment fee and lets the user change it when the stored permission string
 * allows it. onCreate reads the session ids and the selected gym from shared preferences. It then
 * uses the permission string to decide whether the field and the update button are enabled, and
 * starts loadEnrollFee, which fills the field from the server; a swipe refresh repeats that load.
 * The update button copies the trimmed field into the enrollment field and only then calls
 * updateEnrollFee, whose request reads that field when it builds its POST parameters. Both
 * requests go through ScreenQueue and report through a progress dialog, a snackbar and, for
 * updates, a toast.
 */
package com.fenbevex.gogym.enrollfee;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import com.google.android.material.snackbar.Snackbar;
import com.fenbevex.gogym.R;
import com.fenbevex.gogym.helper.ActivityHelper;
import com.fenbevex.gogym.helper.JsonArrayParamsRequest;
import com.fenbevex.gogym.helper.ResponseParser;
import com.fenbevex.gogym.helper.ScreenQueue;
import com.fenbevex.gogym.helper.ToastHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ManageEnrollFee extends AppCompatActivity {

    EditText feeInput;
    LinearLayout mainLayout;
    /**
     * permissionValue stays null unless the permission string has at least 15 "~" groups.
     * enrollment is set by the update button just before updateEnrollFee runs, and is read by that
     * request's getParams.
     */
    String gymId, muid, uid, permission, permissionValue, enrollment;
    /**
     * Holds the last fee received from the server; it stays empty until a load succeeds.
     */
    String currentEnrollment = "";
    ProgressDialog progressDialog;
    Button updateButton;
    SwipeRefreshLayout swipeRefresh;

    /**
     * The request posts muid and gym_id and expects a JSON array. Each element overwrites the
     * field, so with several rows the last row's enrollment is shown, and an empty array leaves
     * the field unchanged.
     */
    private void loadEnrollFee() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(R.string.please_wait);
        progressDialog.show();

        Map<String, String> params = new HashMap<String, String>();
        params.put("muid", muid);
        params.put("gym_id", gymId);

        JsonArrayParamsRequest jsonArrayRequest = new JsonArrayParamsRequest("https://www.trainhub.example/api_v1/manage_enroll_fee.php", new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                progressDialog.dismiss();
                for (int i = 0; i < response.length(); i++) {
                    try {
                        JSONObject obj = response.getJSONObject(i);
                        // Reading "id" throws JSONException when the key is absent, and the catch
                        // then skips this element before its enrollment is applied.
                        obj.getString("id");
                        currentEnrollment = obj.getString("enrollment");
                        feeInput.setText(currentEnrollment);
                        // Places the cursor after the loaded text so editing continues at the end.
                        feeInput.setSelection(feeInput.getText().length());

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed load only closes the dialog, and the field keeps its previous text.
                progressDialog.dismiss();
            }
        }, params);
        ScreenQueue.of(this).add(jsonArrayRequest);
    }

    /**
     * Depends on enrollment having been set by the update button. The POST carries it together
     * with muid, gym_id, and uid sent as log_by.
     */
    private void updateEnrollFee() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(getString(R.string.updating));
        progressDialog.show();
        String updateUrl = "https://www.trainhub.example/api_v1/" + "manage_enroll_fee.php".replaceAll(" ", "%20");
        StringRequest payeeRequest = new StringRequest(Request.Method.POST, updateUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        JSONObject jsonObject = new ResponseParser(response).getJsonObject();
                        try {
                            // The server signals success with the string "false" under "error".
                            // Success reads "msg" and failure reads "error_msg"; a missing key
                            // lands in the catch, where the dialog is already closed and nothing
                            // is shown.
                            if (jsonObject.getString("error").equals("false")) {

                                String data = jsonObject.getString("msg");
                                Snackbar.make(mainLayout, data, Snackbar.LENGTH_LONG).show();
                                ToastHelper.makeToast(ManageEnrollFee.this, data, ToastHelper.DURATION, ToastHelper.SUCCESS).show();
                            } else {
                                String errorMsg = jsonObject.getString("error_msg");
                                Snackbar.make(mainLayout, errorMsg, Snackbar.LENGTH_LONG).show();
                                ToastHelper.makeToast(ManageEnrollFee.this, errorMsg, ToastHelper.DURATION, ToastHelper.ERROR).show();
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
                        Snackbar.make(mainLayout, error.toString(), Snackbar.LENGTH_LONG).show();
                        ToastHelper.makeToast(ManageEnrollFee.this, error.toString(), ToastHelper.DURATION, ToastHelper.ERROR).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("enrollment", enrollment);
                params.put("muid", muid);
                params.put("log_by", uid);
                params.put("gym_id", gymId);
                return params;
            }
        };
        ScreenQueue.of(this).add(payeeRequest);
    }

    /**
     * A refresh reloads from the server, so unsaved edits in the field are replaced by the server
     * value.
     */
    private void refreshEnrollFee() {
        loadEnrollFee();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow takes the same path as back, which finishes this screen.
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
        ActivityHelper.applyTheme(this, "");
        setContentView(R.layout.a_manage_enroll_fee);
        getSupportActionBar().setTitle(R.string.hdr_manage_enrollment_fee);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        SharedPreferences sharedPreferences = getSharedPreferences("appSession", MODE_PRIVATE);
        uid = sharedPreferences.getString("uid", "");
        muid = sharedPreferences.getString("muid", "");
        permission = sharedPreferences.getString("permission", "");
        // Example: with 15 or more "~" groups whose third group is "1,1,0", permissionValue
        // becomes "1,1,0". With fewer groups it stays null and the screen stays read-only.
        String[] permissionTab = permission.split("~");
        if (permissionTab.length >= 15) {
            permissionValue = permissionTab[2];
        }
        SharedPreferences preferences = getSharedPreferences("selectedGym", MODE_PRIVATE);
        gymId = preferences.getString("gymId", "");

        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeToRefresh);
        swipeRefresh.setColorSchemeResources(R.color.colorAccent);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshEnrollFee();
                // The spinner stops at once, and the progress dialog from loadEnrollFee shows the
                // load instead.
                swipeRefresh.setRefreshing(false);
            }
        });

        feeInput = (EditText) findViewById(R.id.et_enrollFee);
        // The field starts read-only; only the permission check below enables it.
        feeInput.setEnabled(false);

        mainLayout = (LinearLayout) findViewById(R.id.mainll);
        // Called after feeInput and mainLayout are bound, because the response callbacks use both.
        loadEnrollFee();
        updateButton = (Button) findViewById(R.id.btn_update);
        updateButton.setVisibility(View.GONE);
        if (permissionValue != null) {
            // With permissionValue "1,1,0" the second entry is "1", so the button is shown and the
            // field is enabled. With "1,0,0" the button stays hidden and the field stays disabled.
            String[] workoutTab = permissionValue.split(",");

            // the second flag of this permission group allows editing the fee
            if (workoutTab[1].trim().equals("1")) {
                updateButton.setVisibility(View.VISIBLE);
                feeInput.setEnabled(true);
            }
        }

        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The value is trimmed, so a fee made only of spaces counts as empty; an empty
                // value shows an error-coloured snackbar and sends nothing.
                enrollment = feeInput.getText().toString().trim();
                if (enrollment.equals("")) {
                    Snackbar messageBar = Snackbar.make(mainLayout, R.string.toast_enroll_not_empty, Snackbar.LENGTH_LONG);
                    View view = messageBar.getView();
                    view.setBackgroundColor(ContextCompat.getColor(ManageEnrollFee.this, R.color.colorError));
                    messageBar.show();
                } else {
                    updateEnrollFee();
                }
            }
        });
    }
}
