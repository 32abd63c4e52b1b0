/*
 * Shows and edits the signed-in user's name, mobile and email, and changes their password, with
 * the user id and the starting values taken from the "appSession" preferences. The click handlers
 * check the inputs, copy them into fields, and then call updateProfile or updatePassword. Each of
 * these posts a form through ScreenQueue, and its getParams reads those fields when the body is
 * built. A successful profile update writes the new values back to "appSession", so this screen
 * and the others that read it show them later. The avatar shows the user's initials on a coloured
 * disc, the options menu offers only the QR code screen, and Back always returns to MainActivity.
 */
package com.fenbevex.gogym.profile;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.NavUtils;

import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.fenbevex.gogym.helper.ScreenQueue;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import com.fenbevex.gogym.R;
import com.fenbevex.gogym.dashborad.activity.MainActivity;
import com.fenbevex.gogym.helper.ActivityHelper;
import com.fenbevex.gogym.helper.CircleTransform;
import com.fenbevex.gogym.helper.ResponseParser;
import com.fenbevex.gogym.qrCode.QRCodeActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;

public class ProfileActivity extends AppCompatActivity {

    EditText newPasswordInput, confirmPasswordInput, nameInput, mobileInput, emailInput;
    ImageView userImage;
    ProgressDialog progressDialog;
    TextView changePasswordLink;
    CardView passwordCard;
    Button saveButton, cancelButton, changePasswordButton;
    /**
     * Values captured by the click handlers; getParams and the success handler read them later, so
     * they hold what was typed when the button was pressed.
     */
    String newPassword, profileEmail, profileName, profileMobile;
    /**
     * Stays "" until onCreate loads "uid"; it is sent as the "edit" parameter in both requests.
     */
    String userId = "";

    private void updatePassword() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(getString(R.string.updating));
        progressDialog.show();

        StringRequest stringRequest;
        stringRequest = new StringRequest(Request.Method.POST, "https://www.fitness-app.example/api_v1/update_password.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The inputs are cleared on any reply, success or not, so a failed change has to
                // be typed again.
                progressDialog.dismiss();
                newPasswordInput.setText("");
                confirmPasswordInput.setText("");

                ResponseParser parser = new ResponseParser(response);
                JSONObject jObject = parser.getJsonObject();

                try {
                    // If the reply lacks "error" or "msg", getString throws and the JSONException
                    // is only printed, so no toast is shown.
                    if (jObject.getString("error").equals("false")) {
                        String msg = jObject.getString("msg");
                        Toast.makeText(ProfileActivity.this, msg, Toast.LENGTH_SHORT).show();
                        // The password card is hidden only on success, which lets the user retry
                        // after a server-side failure.
                        passwordCard.setVisibility(View.GONE);
                    } else {
                        String msg = jObject.getString("msg");
                        Toast.makeText(ProfileActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Toast.makeText(ProfileActivity.this, R.string.label_something_went_wrong, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> map = new HashMap<String, String>();
                map.put("edit", userId);
                map.put("password", newPassword);
                // The "type" is fixed to "admin" for every password change sent from here.
                map.put("type", "admin");

                return map;
            }
        };

        // Uses a 50000 ms timeout, and retry rethrows the error, so Volley reports the first
        // failure to the error listener without sending the request again.
        stringRequest.setRetryPolicy(new RetryPolicy() {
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
        // Adding request to request queue
        ScreenQueue.of(this).add(stringRequest);

    }

    // Builds up to two upper-case initials from the words of a name.
    public static String getInitials(String x) {
        // Splitting on single spaces turns double spaces into empty entries, and the check below
        // skips them. For example, "anna  bell cole" gives "anna", "", "bell", "cole", appends 'a'
        // and 'b', then returns "AB" at the start of the next pass. An empty name returns "".
        String[] arr = x.split(" ");
        StringBuilder builder = new StringBuilder();
        for (String retval : arr) {
            // The length check comes before the append, so the result never exceeds two
            // characters.
            if (builder.length() >= 2) {
                return builder.toString().toUpperCase();
            }
            if (!retval.equals(""))
                builder.append(retval.trim().charAt(0));
        }
        return builder.toString().toUpperCase();
    }

    private void updateProfile() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(getString(R.string.updating));
        progressDialog.show();

        StringRequest stringRequest;
        stringRequest = new StringRequest(Request.Method.POST, "https://www.fitness-app.example/api_v1/update_profile.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();

                ResponseParser parser = new ResponseParser(response);
                JSONObject jObject = parser.getJsonObject();

                try {
                    if (jObject.getString("error").equals("false")) {
                        String msg = jObject.getString("msg");
                        Toast.makeText(ProfileActivity.this, msg, Toast.LENGTH_SHORT).show();

                        // The stored session values are updated only after the server accepts the
                        // change, so onCreate and other screens then show the new name, phone and
                        // email.
                        SharedPreferences sharedPreferences = getSharedPreferences("appSession", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString("name", profileName);
                        editor.putString("phone_no", profileMobile);
                        editor.putString("email", profileEmail);
                        editor.apply();


                    } else {
                        // Failures read "error_msg", not the "msg" key used on success, and show
                        // it in a dialog that can only be closed with its Ok button.
                        String msg = jObject.getString("error_msg");

                        AlertDialog.Builder builder2 = new AlertDialog.Builder(ProfileActivity.this, R.style.MyDialogTheme);
                        builder2.setCancelable(false);
                        builder2.setMessage(msg);
                        builder2.setPositiveButton("Ok",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                    }
                                });
                        builder2.create().show();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Toast.makeText(ProfileActivity.this, R.string.label_something_went_wrong, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> map = new HashMap<String, String>();
                map.put("edit", userId);
                map.put("name", profileName);
                map.put("phone_no", profileMobile);
                map.put("email", profileEmail);

                return map;
            }
        };

        stringRequest.setRetryPolicy(new RetryPolicy() {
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
        // Adding request to request queue
        ScreenQueue.of(this).add(stringRequest);
    }

    @Override
    public void onBackPressed() {
        // Back opens MainActivity and finishes this screen instead of popping the back stack.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme is applied before setContentView so the inflated views use it.
        ActivityHelper.applyTheme(this, "");
        setContentView(R.layout.activity_profile);
        getSupportActionBar().setTitle(R.string.hdr_my_profile);


        SharedPreferences sharedPreferences = getSharedPreferences("appSession", Context.MODE_PRIVATE);
        userId = sharedPreferences.getString("uid", "");
        final String userName = sharedPreferences.getString("name", "");
        final String phoneNo = sharedPreferences.getString("phone_no", "");
        final String email = sharedPreferences.getString("email", "");

        userImage = (ImageView) findViewById(R.id.userimg);
        changePasswordLink = (TextView) findViewById(R.id.tv_changePassword);
        passwordCard = (CardView) findViewById(R.id.cv4);
        // The password card starts hidden; the change-password link shows it.
        passwordCard.setVisibility(View.GONE);

        nameInput = (EditText) findViewById(R.id.et_name);
        mobileInput = (EditText) findViewById(R.id.et_mobile);
        newPasswordInput = (EditText) findViewById(R.id.et_newpwd);
        confirmPasswordInput = (EditText) findViewById(R.id.et_cnfpwd);
        emailInput = (EditText) findViewById(R.id.et_email);
        cancelButton = (Button) findViewById(R.id.btn_cancle);
        changePasswordButton = (Button) findViewById(R.id.btn_changepwd);
        saveButton = (Button) findViewById(R.id.btn_save);


        nameInput.setText(userName);
        mobileInput.setText(phoneNo);
        emailInput.setText(email);

        // Moves each cursor to the end of the prefilled text.
        nameInput.setSelection(nameInput.getText().length());
        mobileInput.setSelection(mobileInput.getText().length());
        emailInput.setSelection(emailInput.getText().length());


        // The colour is derived from the name, so the same name always gets the same colour. The
        // drawable is set as Picasso's placeholder, and both cache policies are off, so the image
        // is fetched fresh each time.
        TextDrawable drawable = TextDrawable.builder().buildRound(getInitials(userName), ColorGenerator.MATERIAL.getColor(userName));
        RequestCreator pic = Picasso.with(this).load("empty");
        pic.transform(new CircleTransform());
        pic.placeholder(drawable);
        pic.memoryPolicy(MemoryPolicy.NO_CACHE);
        pic.networkPolicy(NetworkPolicy.NO_CACHE);
        pic.into(userImage);


        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                passwordCard.setVisibility(View.GONE);

                // Disabling the fields as well as hiding the card stops input until the link
                // enables them again.
                newPasswordInput.setEnabled(false);
                confirmPasswordInput.setEnabled(false);

            }
        });

        changePasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newPassword = newPasswordInput.getText().toString();
                String cpassword = confirmPasswordInput.getText().toString();

                // The checks run in order: empty new password, empty confirmation, then mismatch.
                // Only a pair that is non-empty and equal reaches the request.
                if (newPassword.equals("")) {
                    Toast.makeText(ProfileActivity.this, R.string.toast_enter_password, Toast.LENGTH_SHORT).show();
                } else if (cpassword.equals("")) {
                    Toast.makeText(ProfileActivity.this, R.string.toast_password_again, Toast.LENGTH_SHORT).show();
                } else if (!newPassword.equals(cpassword)) {
                    Toast.makeText(ProfileActivity.this, R.string.toast_password_donot_match, Toast.LENGTH_SHORT).show();
                } else {
                    updatePassword();
                }
            }
        });

        changePasswordLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                passwordCard.setVisibility(View.VISIBLE);

                confirmPasswordInput.setEnabled(true);
                newPasswordInput.setEnabled(true);

            }
        });

        // Saving Profile after modification
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                profileName = nameInput.getText().toString();
                profileMobile = mobileInput.getText().toString();
                profileEmail = emailInput.getText().toString();

                // An empty name, mobile or email stops the save with a toast; the values are not
                // trimmed, so a field holding only spaces passes.
                if (profileName.equals("")) {
                    Toast.makeText(ProfileActivity.this, R.string.toast_name_empty, Toast.LENGTH_SHORT).show();
                } else if (profileMobile.equals("")) {
                    Toast.makeText(ProfileActivity.this, R.string.insert_mobile_no, Toast.LENGTH_SHORT).show();
                } else if (profileEmail.equals("")) {
                    Toast.makeText(ProfileActivity.this, R.string.toast_enter_email, Toast.LENGTH_SHORT).show();
                } else {
                    updateProfile();
                }
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu mymenu) {

        getMenuInflater().inflate(R.menu.menu_qr, mymenu);

        MenuItem showqrMenuItem = mymenu.findItem(R.id.menu_showqr);
        MenuItem printqrMenuItem = mymenu.findItem(R.id.menu_printqr);
        MenuItem ahistory = mymenu.findItem(R.id.menu_ahistory);
        // Of the shared QR menu, this screen shows only the show-QR item.
        showqrMenuItem.setVisible(true);
        printqrMenuItem.setVisible(false);
        ahistory.setVisible(false);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The Up button goes to this activity's declared parent instead of calling
                // onBackPressed.
                NavUtils.navigateUpFromSameTask(this);
                return true;

            case R.id.menu_showqr:
                Intent qrcode = new Intent(getBaseContext(), QRCodeActivity.class);
                startActivity(qrcode);
                break;


            default:
                break;
        }

        // Returns true for every item, including ones not handled above.
        return true;
    }

}
