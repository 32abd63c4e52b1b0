/*
 * Collects a username and password and posts them to the staff or member login endpoint, chosen by
 * the member radio button. On success it stores the reply in shared preferences, then replaces the
 * login screen with the matching dashboard. login runs the request, and its success callback calls
 * saveStaffSession or saveMemberSession. These must finish committing before the next screen
 * starts, because that screen reads the stored keys. saveStaffSession is package-level static so
 * the registration tab can reuse it for a reply with the same keys.
 */
package com.fenbevex.gogym.window;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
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
import com.fenbevex.gogym.member.userlogin.activity.MemDash;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * First login tab: a staff user or a member signs in with mobile number (or email) and password.
 * Staff land on the dashboard with "appSession" and "selectedGym" filled; members land on their
 * own dashboard with "memDetails" filled.
 */
public class ExistingLoginFragment extends Fragment {
    static final String STAFF_LOGIN_URL = "https://www.fitness-service.example/api_v1/login.php";
    static final String MEMBER_LOGIN_URL = "https://www.fitness-service.example/api_v1/member_login.php";

    /**
     * Bound in onCreateView; the click handler reads them, so they are valid only after the view
     * exists.
     */
    EditText usernameInput, passwordInput;
    RadioButton memberRadio;
    ProgressDialog progressDialog;

    public ExistingLoginFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_existing_login, container, false);
        usernameInput = view.findViewById(R.id.et_username);
        passwordInput = view.findViewById(R.id.et_password);
        memberRadio = view.findViewById(R.id.rb_member);
        Button loginButton = view.findViewById(R.id.btn_login);
        TextView forgotView = view.findViewById(R.id.tv_forgotpwd);

        forgotView.setOnClickListener(v -> startActivity(new Intent(getActivity(), ForgotPwd.class)));
        loginButton.setOnClickListener(v -> {
            // Only the username is trimmed; the password is sent exactly as typed, spaces
            // included.
            String username = usernameInput.getText().toString().trim();
            String password = passwordInput.getText().toString();
            // The username is checked before the password, so when both are empty only the
            // username toast appears.
            if (username.equals("")) {
                Toast.makeText(getActivity(), R.string.toast_enter_registed_mobile_or_email, Toast.LENGTH_SHORT).show();
            } else if (password.equals("")) {
                Toast.makeText(getActivity(), R.string.toast_enter_password, Toast.LENGTH_SHORT).show();
            } else {
                // The radio state is read now and fixed for this request, and it picks both the
                // endpoint and the session store.
                login(username, password, memberRadio.isChecked());
            }
        });
        return view;
    }

    private void login(final String username, final String password, final boolean member) {
        // Captured once so the callbacks use the same activity for toasts, intents and finish.
        final Activity activity = getActivity();
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.show();
        StringRequest request = new StringRequest(Request.Method.POST, member ? MEMBER_LOGIN_URL : STAFF_LOGIN_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        try {
                            JSONObject obj = new JSONObject(response);
                            // optString gives "" for a missing key, so only an explicit "false"
                            // counts as success; anything else shows error_msg.
                            if (obj.optString("error").equals("false")) {
                                if (member) {
                                    saveMemberSession(activity, obj);
                                    startActivity(new Intent(activity, MemDash.class));
                                } else {
                                    saveStaffSession(activity, obj);
                                    startActivity(new Intent(activity, MainActivity.class));
                                }
                                // Removes the login screen so Back from the dashboard does not
                                // return to it.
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
                params.put("username", username);
                params.put("password", password);
                return params;
            }
        };
        // 20-second timeout, no retries and a backoff multiplier of 1, so a slow or failed reply
        // goes straight to the error toast.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1f));
        ScreenQueue.of(getActivity().getApplicationContext()).add(request);
    }

    /**
     * Writes the keys the staff screens read. The organisation limit comes from the reply, else
     * from the referral settings LoginActivity cached.
     */
    static void saveStaffSession(Context context, JSONObject obj) throws JSONException {
        // The "" default covers both an absent key and an empty value. Either one falls back to
        // the cached appReferData "maxorg", and failing that to "". Example: a reply without
        // max_org and a cached "3" stores "3".
        String maxOrg = obj.optString("max_org", "");
        if (maxOrg.equals("")) {
            maxOrg = context.getSharedPreferences("appReferData", Context.MODE_PRIVATE).getString("maxorg", "");
        }
        SharedPreferences.Editor session = context.getSharedPreferences("appSession", Context.MODE_PRIVATE).edit();
        // getString throws on any absent key before commit, so a partial reply leaves appSession
        // unchanged.
        session.putString("uid", obj.getString("uid"));
        session.putString("muid", obj.getString("muid"));
        session.putString("permission", obj.getString("permission"));
        session.putString("account_type", obj.getString("account_type"));
        session.putString("name", obj.getString("name"));
        session.putString("phone_no", obj.getString("phone_no"));
        session.putString("email", obj.getString("email"));
        session.putString("maxOrg", maxOrg);
        // commit writes synchronously, so the keys are stored before the callback starts the next
        // screen.
        session.commit();

        // Reached only after appSession is committed; gym_id and gym_name are required, while
        // gym_date and expiry_date default to "".
        SharedPreferences.Editor gym = context.getSharedPreferences("selectedGym", Context.MODE_PRIVATE).edit();
        gym.putString("gymId", obj.getString("gym_id"));
        gym.putString("gymName", obj.getString("gym_name"));
        gym.putString("gymDate", obj.optString("gym_date", ""));
        gym.putString("user_Sub_Expire", obj.optString("expiry_date", ""));
        gym.commit();
    }

    /**
     * Every key is read with getString, so any missing one throws before commit and memDetails is
     * left as it was.
     */
    static void saveMemberSession(Context context, JSONObject obj) throws JSONException {
        SharedPreferences.Editor editor = context.getSharedPreferences("memDetails", Context.MODE_PRIVATE).edit();
        // Stored as the string "true", not as a boolean.
        editor.putString("member", "true");
        editor.putString("id", obj.getString("id"));
        editor.putString("muid", obj.getString("muid"));
        editor.putString("mem_id", obj.getString("mem_id"));
        editor.putString("member_name", obj.getString("member_name"));
        editor.putString("gym_id", obj.getString("gym_id"));
        editor.putString("gym_name", obj.getString("gym_name"));
        editor.putString("invoice_no", obj.getString("invoice_no"));
        editor.putString("permission", obj.getString("permission"));
        editor.putString("uid", obj.getString("uid"));
        editor.commit();
    }
}
