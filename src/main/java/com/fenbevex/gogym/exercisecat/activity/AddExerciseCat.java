/*
 * Adds a new exercise category or renames an existing one. onCreate reads the session and gym ids,
 * then picks add or update mode from whether a CustomCat arrived in the "execatdata" extra, and
 * prefills the field in update mode. The submit button trims the input, rejects an empty name, and
 * calls addCategory or updateCategory. Both send their values as URL query parameters. A
 * successful reply returns to ManageExerciseCat and finishes this screen.
 */
package com.fenbevex.gogym.exercisecat.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import com.google.android.material.snackbar.Snackbar;
import com.fenbevex.gogym.R;
import com.fenbevex.gogym.custcat.adapter.CustomCat;
import com.fenbevex.gogym.helper.ActivityHelper;
import com.fenbevex.gogym.helper.ResponseParser;
import com.fenbevex.gogym.helper.ScreenQueue;

import org.json.JSONException;
import org.json.JSONObject;

public class AddExerciseCat extends AppCompatActivity {
    EditText categoryInput;
    Button submitButton;
    ProgressDialog progressDialog;
    String uid;
    String muid;
    String gymId;
    String categoryName;
    LinearLayout mainLayout;
    CustomCat category;
    /**
     * Set in onCreate to "add" or "update"; the submit handler treats any value other than "add"
     * as an update.
     */
    String mode = "";
    /**
     * Set by fillForm from the passed category and sent as "edit" by updateCategory; it stays
     * empty in add mode.
     */
    String categoryId = "";

    /**
     * Posts to the add endpoint with workout_cat, muid, log_by and gym_id appended to the URL.
     * When "error" is "false", it returns to the category list. Otherwise it shows the server's
     * "msg" text in a Snackbar and leaves the form open for another try.
     */
    private void addCategory() {
        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.setTitle("Please Wait");
        this.progressDialog.show();
        String url = "https://www.gym-portal.example/api_v1/add_exe_cat.php";
        Uri.Builder builder = Uri.parse(url).buildUpon();
        // appendQueryParameter percent-encodes each value, so "Leg Day" is sent as "Leg%20Day".
        builder.appendQueryParameter("workout_cat", this.categoryName);
        builder.appendQueryParameter("muid", this.muid);
        builder.appendQueryParameter("log_by", this.uid);
        builder.appendQueryParameter("gym_id", this.gymId);
         url = builder.build().toString();
        Request<String> stringRequest = new StringRequest(Request.Method.POST, url.replaceAll(" ", "%20"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                AddExerciseCat.this.progressDialog.dismiss();
                JSONObject mResponse = (new ResponseParser(response)).getJsonObject();

                try {
                    if (mResponse.getString("error").equals("false")) {
                        Toast.makeText(AddExerciseCat.this, "Exercise" + " " + "Category Added Successfully", Toast.LENGTH_SHORT).show();
                        // CLEAR_TOP finishes any activities above an existing ManageExerciseCat.
                        // The relaunched list calls loadCategories from onCreate, so the new name
                        // appears.
                        Intent i = new Intent(AddExerciseCat.this.getBaseContext(), ManageExerciseCat.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        AddExerciseCat.this.startActivity(i);
                        AddExerciseCat.this.finish();
                    } else {
                        String msg = mResponse.getString("msg");
                        Snackbar.make(AddExerciseCat.this.mainLayout, msg, Snackbar.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    // A reply without the expected keys is only logged; the dialog is already
                    // dismissed and the form stays open.
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AddExerciseCat.this.progressDialog.dismiss();
                Toast.makeText(AddExerciseCat.this, "Unable to save category. Please try again.", Toast.LENGTH_SHORT).show();
            }
        }) {
        };
        ScreenQueue.of(this).add(stringRequest);
    }

    /**
     * Follows the same flow as addCategory against the update endpoint, adding the category id as
     * "edit" to say which record to rename.
     */
    private void updateCategory() {
        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.setTitle("Updating...");
        this.progressDialog.show();
        String url = "https://www.gym-portal.example/api_v1/update_execat.php";
        Uri.Builder builder = Uri.parse(url).buildUpon();
        builder.appendQueryParameter("edit", this.categoryId);
        builder.appendQueryParameter("workout_cat", this.categoryName);
        builder.appendQueryParameter("muid", this.muid);
        builder.appendQueryParameter("log_by", this.uid);
        builder.appendQueryParameter("gym_id", this.gymId);
        url = builder.build().toString();
        Request<String> stringRequest = new StringRequest(Request.Method.POST, url.replaceAll(" ", "%20"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                AddExerciseCat.this.progressDialog.dismiss();
                JSONObject mResponse = (new ResponseParser(response)).getJsonObject();

                try {
                    if (mResponse.getString("error").equals("false")) {
                        Toast.makeText(AddExerciseCat.this, "Exercise Category Updated Successfully", Toast.LENGTH_SHORT).show();
                        Intent i = new Intent(AddExerciseCat.this.getBaseContext(), ManageExerciseCat.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        AddExerciseCat.this.startActivity(i);
                        AddExerciseCat.this.finish();
                    } else {
                        String msg = mResponse.getString("msg");
                        Snackbar.make(AddExerciseCat.this.mainLayout, msg, Snackbar.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AddExerciseCat.this.progressDialog.dismiss();
                Toast.makeText(AddExerciseCat.this, "Unable to save category. Please try again.", Toast.LENGTH_SHORT).show();
            }
        }) {
        };
        ScreenQueue.of(this).add(stringRequest);
    }

    /**
     * Needs category to be non-null, which onCreate checks before calling. The cursor is placed
     * after the prefilled name.
     */
    private void fillForm() {
        this.categoryId = this.category.getCatId();
        String name = this.category.getCatName();
        this.categoryInput.setText(name);
        this.categoryInput.setSelection(this.categoryInput.getText().length());
    }

    /**
     * Back closes the form without sending anything.
     */
    @Override
    public void onBackPressed() {
        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.applyTheme(this, "");
        this.setContentView(R.layout.a_add_exercat);
        SharedPreferences sp = this.getSharedPreferences("appSession", Context.MODE_PRIVATE);
        this.uid = sp.getString("uid", "");
        this.muid = sp.getString("muid", "");
        sp.getString("permission", "");
        String f = this.getSharedPreferences("selectedGym", Context.MODE_PRIVATE).getString("gymId", "");
        this.gymId = f;
        this.categoryInput = this.findViewById(R.id.et_custcat);
        this.mainLayout = this.findViewById(R.id.mainll);
        this.submitButton = this.findViewById(R.id.btn_submit);
        // A non-null "execatdata" extra switches the screen to update mode; the extra is read once
        // to test it and again to cast it.
        if (this.getIntent().getSerializableExtra("execatdata") != null) {
            this.category = (CustomCat)this.getIntent().getSerializableExtra("execatdata");
            this.getSupportActionBar().setTitle(this.getString(R.string.edit_exercise_category));
            this.submitButton.setText(this.getString(R.string.update));
            this.mode = "update";
            if (this.category != null) {
                this.fillForm();
            }
        } else {
            this.getSupportActionBar().setTitle("Add Exercise Category");
            this.submitButton.setText(R.string.submit);
            this.mode = "add";
        }

        this.submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Because of the trim, an input made only of spaces counts as empty and is
                // rejected before any request is built.
                AddExerciseCat.this.categoryName = AddExerciseCat.this.categoryInput.getText().toString().trim();
                if (AddExerciseCat.this.categoryName.equals("")) {
                    Snackbar.make(AddExerciseCat.this.mainLayout, "Please insert category name", Snackbar.LENGTH_LONG).show();
                } else if (AddExerciseCat.this.mode.equals("add")) {
                    AddExerciseCat.this.addCategory();
                } else {
                    AddExerciseCat.this.updateCategory();
                }

            }
        });
    }
}
