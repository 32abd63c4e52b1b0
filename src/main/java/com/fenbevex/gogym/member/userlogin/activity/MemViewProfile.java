/*
 * Shows the member's profile from values handed over in the launching intent and lets the member
 * change the password. onCreate copies the intent extras into fields, bindProfileData writes them
 * into the text views and loads the photo with Picasso, falling back to a gender-based drawable,
 * and the change-password button validates the two entries before updatePassword posts the new
 * value with the member id read from the memDetails preferences. Nothing on this screen fetches
 * profile data itself, so what it shows is only as current as the extras it received.
 */
package com.fenbevex.gogym.member.userlogin.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NavUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.Request;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import com.fenbevex.gogym.R;
import com.fenbevex.gogym.helper.CircleTransform;
import com.fenbevex.gogym.helper.ResponseParser;
import com.fenbevex.gogym.helper.ScreenQueue;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MemViewProfile extends AppCompatActivity {

    /**
     * Profile strings are filled only from intent extras in onCreate; a missing extra is null and
     * is shown as the text "null" through the "" + concatenation in bindProfileData.
     */
    TextView tvAnniversary, tvMemId, tvName, tvAdmissionDate, tvAddress, tvDob, tvEmail, tvMobile, tvHome, tvGender;
    String anniversary, memId, name, admissionDate, address, dob, email, phone, home, gender, image;
    ImageView userImage;
    ProgressDialog progressDialog;
    TextView etNewPassword;
    TextView etConfirmPassword;
    /**
     * Held in a field because getParams reads it later, when the request is sent; each button
     * click overwrites it before updatePassword runs.
     */
    String newPassword;
    String memberId;
    Button btnChangePassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_mem_view_profile);
        getSupportActionBar().setTitle("My Profile");
        SharedPreferences prefs = getSharedPreferences("memDetails", Context.MODE_PRIVATE);
        // The id posted with the password change comes from the session preferences, not from the
        // "mid" extra; a missing key gives "".
        memberId = prefs.getString("id", "");
        tvMemId = (TextView) findViewById(R.id.tv_mid);
        tvName = (TextView) findViewById(R.id.tw_uName);
        tvAdmissionDate = (TextView) findViewById(R.id.tw_uAdmissionDate);
        tvAddress = (TextView) findViewById(R.id.tw_uAddress);
        tvDob = (TextView) findViewById(R.id.tw_uDOB);
        tvEmail = (TextView) findViewById(R.id.tw_uEmail);
        tvMobile = (TextView) findViewById(R.id.tw_uMobile);
        tvHome = (TextView) findViewById(R.id.tw_uHome);
        tvGender = (TextView) findViewById(R.id.tw_uGender);
        TextView tvPlaceOfWork = (TextView) findViewById(R.id.tw_uPlace_of_Work);
        tvAnniversary = (TextView) findViewById(R.id.tw_uAnniversary);
        userImage = (ImageView) findViewById(R.id.userimg);

        anniversary = getIntent().getStringExtra("anniversary");
        memId = getIntent().getStringExtra("mem_id");
        name = getIntent().getStringExtra("name");
        admissionDate = getIntent().getStringExtra("admission_date");
        address = getIntent().getStringExtra("address");
        dob = getIntent().getStringExtra("dob");
        email = getIntent().getStringExtra("email");
        phone = getIntent().getStringExtra("phone");
        home = getIntent().getStringExtra("home");
        gender = getIntent().getStringExtra("gender");
        image = getIntent().getStringExtra("image");
        String plan_id = getIntent().getStringExtra("plan_id");
        String mid = getIntent().getStringExtra("mid");
        String muid = getIntent().getStringExtra("muid");
        String gym_id = getIntent().getStringExtra("gym_id");

        // Must run after the view lookups and extra reads above, because it writes those fields
        // into those views.
        bindProfileData();

        etNewPassword = (TextView) findViewById(R.id.et_newpwd);
        etConfirmPassword = (TextView) findViewById(R.id.et_cnfpwd);
        btnChangePassword = (Button) findViewById(R.id.btn_changepwd);
        btnChangePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks run in order: empty new password, empty confirmation, then an exact
                // match. For example, "abc" and "abd" end in the mismatch toast, and only equal
                // non-empty texts reach updatePassword; the comparison is case-sensitive and trims
                // nothing, so a trailing space counts.
                newPassword = etNewPassword.getText().toString();
                String cPassword = etConfirmPassword.getText().toString();

                if (newPassword.equals("")) {
                    Toast.makeText(MemViewProfile.this, "Enter Password", Toast.LENGTH_SHORT).show();

                } else if (cPassword.equals("")) {
                    Toast.makeText(MemViewProfile.this, "Enter Password Again", Toast.LENGTH_SHORT).show();

                } else if (newPassword.equals(cPassword)) {

                    updatePassword();
                } else {
                    Toast.makeText(MemViewProfile.this, "Password do not match", Toast.LENGTH_SHORT).show();
                }

            }
        });

    }

    /**
     * Posts the new password under the "edit" key with type "member". Both password fields are
     * cleared on any server reply, and the progress dialog is dismissed on success, server error
     * and network error alike.
     */
    private void updatePassword() {

        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Updating password...");
        progressDialog.show();

        StringRequest prod = new StringRequest(Request.Method.POST, "https://www.fitclub.example/api_v1/update_password.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                etNewPassword.setText("");
                etConfirmPassword.setText("");
                JSONObject jSonObject = new ResponseParser(response).getJsonObject();
                try {
                    // Success and server error both toast the server's msg; only a reply without
                    // the error or msg key reaches the catch block.
                    if (jSonObject.getString("error").equals("false")) {

                        String msg = jSonObject.getString("msg");

                        Toast.makeText(MemViewProfile.this, "" + msg, Toast.LENGTH_SHORT).show();

                    } else {
                        String msg = jSonObject.getString("msg");
                        Toast.makeText(MemViewProfile.this, "" + msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    progressDialog.dismiss();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors, including the 50000 ms timeout set below, leave the typed
                // passwords in place and show a fixed message.
                progressDialog.dismiss();
                Toast.makeText(MemViewProfile.this, "Unable to update password", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("edit", memberId);
                params.put("password", newPassword);
                params.put("type", "member");
                return params;

            }
        };
        // retry rethrows, so a failed attempt is reported once to the error listener without
        // another try.
        prod.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });

        ScreenQueue.of(this).add(prod);

    }

    /**
     * Writes each field into its view and chooses the avatar. A non-empty image name is downloaded
     * with both memory and network caches bypassed, so every visit fetches it again; an empty name
     * loads the local drawable directly.
     */
    private void bindProfileData() {
        tvMemId.setText("" + memId);
        tvName.setText("" + name);
        tvAdmissionDate.setText("" + admissionDate);
        tvAddress.setText("" + address);
        tvDob.setText("" + dob);
        tvEmail.setText("" + email);
        tvMobile.setText("" + phone);
        tvHome.setText("" + home);
        tvAnniversary.setText("" + anniversary);
        // Any gender other than female, including an empty string, is shown as Male.
        if (gender.equalsIgnoreCase("male")) {
            tvGender.setText("Male");
        } else if (gender.equalsIgnoreCase("female")) {
            tvGender.setText("Female");
        } else {
            tvGender.setText("Male");
        }
        if (!image.equals("")) {
            // The server supplies only the file name; the full address is built by prefixing the
            // fixed upload path.
            String Imgurl = "https://media.fitclub.example/upload/" + image;
            RequestCreator request = Picasso.with(MemViewProfile.this).load(Imgurl);
            request.transform(new CircleTransform());
            request.memoryPolicy(MemoryPolicy.NO_CACHE);
            request.networkPolicy(NetworkPolicy.NO_CACHE);
            // The male drawable is the placeholder for every gender while the download runs;
            // onError replaces it with the drawable matching the gender.
            request.placeholder(R.drawable.male_member);
            request.into(userImage, new Callback() {
                @Override
                public void onError() {
                    // Fall back to the default picture for the member's gender
                    if (gender.equalsIgnoreCase("male")) {
                        RequestCreator request = Picasso.with(MemViewProfile.this).load(R.drawable.male_member);
                        request.transform(new CircleTransform());
                        request.into(userImage);
                    } else if (gender.equalsIgnoreCase("female")) {
                        RequestCreator request = Picasso.with(MemViewProfile.this).load(R.drawable.female_member);
                        request.transform(new CircleTransform());
                        request.into(userImage);
                    } else {
                        RequestCreator request = Picasso.with(MemViewProfile.this).load(R.drawable.male_member);
                        request.transform(new CircleTransform());
                        request.into(userImage);
                    }
                }

                @Override
                public void onSuccess() {

                }
            });
        } else {
            if (gender.equalsIgnoreCase("male")) {
                RequestCreator request = Picasso.with(MemViewProfile.this).load(R.drawable.male_member);
                request.transform(new CircleTransform());
                request.into(userImage);
            } else if (gender.equalsIgnoreCase("female")) {
                RequestCreator request = Picasso.with(MemViewProfile.this).load(R.drawable.female_member);
                request.transform(new CircleTransform());
                request.into(userImage);
            } else {
                RequestCreator request = Picasso.with(MemViewProfile.this).load(R.drawable.male_member);
                request.transform(new CircleTransform());
                request.into(userImage);
            }
        }


    }

    /**
     * Reuses the QR menu but hides the print item, leaving the show-QR and attendance-history
     * entries visible.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_qr, menu);
        MenuItem refresh = (MenuItem) menu.findItem(R.id.menu_showqr);
        MenuItem gym_id = (MenuItem) menu.findItem(R.id.menu_printqr);
        MenuItem search = (MenuItem) menu.findItem(R.id.menu_ahistory);
        refresh.setVisible(true);
        gym_id.setVisible(false);
        search.setVisible(true);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // Up navigation returns to the parent activity declared for this screen in the
            // manifest.
            case android.R.id.home:
                NavUtils.navigateUpFromSameTask(MemViewProfile.this);
                return true;

            case R.id.menu_ahistory:
                Intent i = new Intent(getBaseContext(), MemAttendenceHistory.class);
                i.putExtra("aData", "");
                startActivity(i);
                break;

            case R.id.menu_showqr:
                Intent e = new Intent(getBaseContext(), MarkAttandance.class);
                startActivity(e);
                break;
        }
        // Returns true for every item, so ids not listed are also treated as handled.
        return true;
    }

}
