/*
 * Validates a sign-up form on the device and, when every check passes, posts it to the
 * registration endpoint. A successful reply is stored with ExistingLoginFragment.saveStaffSession,
 * and the dashboard then replaces this screen. validate collects all six fields and stops at the
 * first rule that fails. register handles the network round trip with the same timeout, callbacks
 * and error toasts as the login tab.
 */
package com.fenbevex.gogym.window;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fenbevex.gogym.R;
import com.fenbevex.gogym.dashborad.activity.MainActivity;
import com.fenbevex.gogym.helper.ScreenQueue;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Second login tab: a gym owner signs up with a first organisation. The reply has the same keys as
 * a staff login, so the new admin lands on the dashboard already signed in.
 */
public class NewLoginFragment extends Fragment {
    static final String REGISTER_URL = "https://www.fitness-service.example/api_v1/register.php";

    /**
     * Bound in onCreateView; validate reads all six on each tap.
     */
    EditText nameInput, gymNameInput, mobileInput, emailInput, passwordInput, confirmInput;
    ProgressDialog progressDialog;

    public NewLoginFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_new_login, container, false);
        nameInput = view.findViewById(R.id.et_name);
        gymNameInput = view.findViewById(R.id.et_gymname);
        mobileInput = view.findViewById(R.id.et_mobile);
        emailInput = view.findViewById(R.id.et_email);
        passwordInput = view.findViewById(R.id.et_password);
        confirmInput = view.findViewById(R.id.et_cnfpwd);
        Button registerButton = view.findViewById(R.id.btn_register);
        registerButton.setOnClickListener(v -> validate());
        return view;
    }

    private void validate() {
        String name = nameInput.getText().toString().trim();
        String gymName = gymNameInput.getText().toString().trim();
        String mobile = mobileInput.getText().toString().trim();
        String email = emailInput.getText().toString().trim();
        // Passwords are compared untrimmed, so a trailing space in one box makes them differ.
        String password = passwordInput.getText().toString();
        String confirm = confirmInput.getText().toString();
        // Holds the string resource id of the first failed rule; 0 means none, since Android never
        // issues 0 as a resource id.
        int error = 0;
        // Checks run top to bottom and the else-if chain keeps only the first failure, so the form
        // reports one problem per tap.
        if (name.equals("")) {
            error = R.string.toast_name_empty;
        } else if (gymName.equals("")) {
            error = R.string.snk_org_empty;
        } else if (mobile.equals("")) {
            error = R.string.insert_mobile_no;
        } else if (!mobile.matches("[0-9]{10,15}")) {
            error = R.string.toast_invalid_mobile_number;
        } else if (email.equals("")) {
            error = R.string.toast_enter_email;
        } else if (!email.contains("@")) {
            error = R.string.toast_invalid_email;
        } else if (password.equals("")) {
            error = R.string.toast_enter_password;
        } else if (confirm.equals("")) {
            error = R.string.toast_password_again;
        } else if (!password.equals(confirm)) {
            error = R.string.toast_password_donot_match;
        }
        if (error != 0) {
            Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
        } else {
            register(name, gymName, mobile, email, password);
        }
    }

    private void register(final String name, final String gymName, final String mobile, final String email, final String password) {
        // Captured at call time; the callbacks use it for toasts, the next intent and finish.
        final Activity activity = getActivity();
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.show();
        StringRequest request = new StringRequest(Request.Method.POST, REGISTER_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Dismissed first so the dialog closes on every path, including a parse
                        // failure.
                        progressDialog.dismiss();
                        try {
                            JSONObject obj = new JSONObject(response);
                            // saveStaffSession throws on a missing required key, which lands in
                            // the catch below and opens no dashboard.
                            if (obj.optString("error").equals("false")) {
                                ExistingLoginFragment.saveStaffSession(activity, obj);
                                // The server's msg text is shown as the dashboard opens.
                                Toast.makeText(activity, obj.optString("msg"), Toast.LENGTH_SHORT).show();
                                startActivity(new Intent(activity, MainActivity.class));
                                // Finishing removes the sign-up screen from the back stack.
                                activity.finish();
                            } else {
                                Toast.makeText(activity, obj.optString("error_msg"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            Toast.makeText(activity, R.string.label_something_went_wrong, Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        Toast.makeText(activity, R.string.label_something_went_wrong, Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("name", name);
                params.put("gym_name", gymName);
                params.put("phone_no", mobile);
                params.put("email", email);
                params.put("password", password);
                // A fixed application id sent alongside the form fields.
                params.put("app_id", "GoGym");
                return params;
            }
        };
        // 20-second timeout and no retries, the same as on the login tab.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1f));
        ScreenQueue.of(getActivity().getApplicationContext()).add(request);
    }
}
