/*
 * Lets a gym user record a bill made of several named expense rows, either as a new bill or as an
 * edit of a bill passed in the launching intent. The rows are kept in expenseItems and shown
 * through an ExpenseAdapter. On submit, collectFormData flattens them into one description string
 * and a summed total, validateAndSubmit checks the form, and addExpense or updateExpense posts the
 * fields as form parameters along with session ids read from shared preferences in onCreate. A
 * successful reply opens ExpenseManager and closes this screen; a failed one keeps the form open
 * and shows the server or network message.
 */
package com.fenbevex.gogym.expense.activity;

import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.fenbevex.gogym.helper.ScreenQueue;

import com.google.android.material.snackbar.Snackbar;
import com.fenbevex.gogym.R;
import com.fenbevex.gogym.expenselist.adapter.ExpenseAdapter;
import com.fenbevex.gogym.expenselist.adapter.ExpenseGroup;
import com.fenbevex.gogym.helper.ActivityHelper;
import com.fenbevex.gogym.helper.DatePickerFragment;
import com.fenbevex.gogym.helper.ResponseParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddExpense extends AppCompatActivity {

    TextView dateText;
    EditText titleInput;
    Button submitButton;
    LinearLayout rootLayout, addMoreLayout;

    /**
     * date, title, description and amount are refilled by collectFormData on each submit and then
     * read by the request parameters; mode is "add" or "update" and picks the endpoint; billId is
     * set only by populateForm, so it stays "" in add mode.
     */
    String date, title, description = "", muid, userId, gymId, mode = "", billId = "";
    double amount = 0;

    ProgressDialog progressDialog;
    RecyclerView expenseList;
    ExpenseAdapter expenseAdapter;
    List<ExpenseGroup> expenseItems;
    ExpenseGroup selectedExpense;

    /**
     * In the add-more handler this is refreshed to the list size just before inserting, so it
     * holds the index of the row being added.
     */
    int itemCount = 0;
    /**
     * Set by collectFormData from the description before its trailing separator is removed, and
     * read only by validateAndSubmit.
     */
    boolean hasInvalidChars;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.applyTheme(this, "");
        setContentView(R.layout.a_add_expense);

        // Empty-string defaults mean a missing session entry is sent as an empty parameter instead
        // of failing here.
        SharedPreferences appPrefs = getSharedPreferences("appSession", MODE_PRIVATE);
        userId = appPrefs.getString("uid", "");
        muid = appPrefs.getString("muid", "");
        appPrefs.getString("permission", "");
        gymId = getSharedPreferences("selectedGym", MODE_PRIVATE).getString("gymId", "");
        rootLayout = findViewById(R.id.root);
        addMoreLayout = findViewById(R.id.ll_addmore);
        findViewById(R.id.llexp);
        expenseList = findViewById(R.id.rv_dynamic);
        dateText = findViewById(R.id.tv_eDate);
        titleInput = findViewById(R.id.et_title);
        submitButton = findViewById(R.id.btn_submit);

        expenseList.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        layoutManager.setItemPrefetchEnabled(false);
        expenseList.setLayoutManager(layoutManager);

        // The date label starts as today in yyyy-MM-dd form (four-digit year, two-digit month and
        // day), which is the text sent as "date" unless it is changed before submit.
        Date now = Calendar.getInstance().getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String currentDate = sdf.format(now);
        dateText.setText(currentDate);

        expenseItems = new ArrayList<>();

        // A bill passed as "expenseData" switches the screen to edit mode, and its existing rows
        // replace the empty list, with itemCount starting at their count.
        if (getIntent().getSerializableExtra("expenseData") != null) {
            selectedExpense = (ExpenseGroup) getIntent().getSerializableExtra("expenseData");
            getSupportActionBar().setTitle(getString(R.string.hdr_edit_expense));
            submitButton.setText(getString(R.string.update));
            mode = "update";
            if (selectedExpense != null) {
                populateForm();
                expenseItems = selectedExpense.getItems();
                itemCount = expenseItems.size();
                expenseAdapter = new ExpenseAdapter(AddExpense.this, expenseItems, "add");
                expenseList.setAdapter(expenseAdapter);
            }
        } else {
            getSupportActionBar().setTitle(getString(R.string.hdr_add_expense));
            submitButton.setText(getString(R.string.submit));
            mode = "add";
            // itemCount has not been changed yet, so this check always passes and add mode starts
            // with exactly one blank row.
            if (itemCount == 0) {
                expenseItems.add(itemCount, new ExpenseGroup("", ""));
            }
            expenseAdapter = new ExpenseAdapter(AddExpense.this, expenseItems, "add");
            expenseList.setAdapter(expenseAdapter);
        }

        addMoreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Taking the size right before the insert makes the new row's index equal the old
                // size: with 2 rows, the blank row goes in at index 2 and the adapter is told only
                // about position 2, so the rows already shown are not rebound.
                itemCount = expenseItems.size();
                expenseItems.add(itemCount, new ExpenseGroup("", ""));
                expenseAdapter.notifyItemInserted(itemCount);
                expenseList.scrollToPosition(itemCount);
            }
        });


        dateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker gets "expenseday" under "showDialog"; dateText is read again on
                // submit, so whatever date it shows at that moment is what gets sent.
                DialogFragment dateFragment = new DatePickerFragment();
                Bundle args = new Bundle();
                args.putString("showDialog", "expenseday");
                dateFragment.setArguments(args);
                dateFragment.show(getFragmentManager(), "Date Picker");
            }
        });

        // collectFormData must run first, because validation and the request both read the fields
        // it rebuilds.
        submitButton.setOnClickListener(view -> {
            collectFormData();
            validateAndSubmit();
        });
    }

    private void addExpense() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(getString(R.string.please_wait));
        progressDialog.show();

        Uri.Builder builtUri = Uri.parse("https://www.fitness-club.example/api_v1/add_expanse.php").buildUpon();
        builtUri.appendQueryParameter("date", date);
        builtUri.appendQueryParameter("title", title);
        builtUri.appendQueryParameter("discription", description);
        builtUri.appendQueryParameter("f_amount", String.valueOf(amount));
        builtUri.appendQueryParameter("muid", muid);
        builtUri.appendQueryParameter("log_by", userId);
        builtUri.appendQueryParameter("gym_id", gymId);
        builtUri.build().toString();

        // The form values reach the server in the POST body through getParams, not in the URL.
        StringRequest post_request = new StringRequest(Request.Method.POST, "https://www.fitness-club.example/api_v1/" + "add_expanse.php".replaceAll(" ", "%20"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Dismissed first so that the progress dialog is closed whichever branch follows.
                progressDialog.dismiss();
                ResponseParser responseParser = new ResponseParser(response);
                JSONObject parsedResponse = responseParser.getJsonObject();
                try {
                    // The server's "error" value is compared as the text "false", so any other
                    // value, including a missing flag that makes getString throw, is not treated
                    // as success.
                    if (parsedResponse.getString("error").equals("false")) {
                        String msg = parsedResponse.getString("msg");
                        Toast.makeText(AddExpense.this, msg, Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(getBaseContext(), ExpenseManager.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                        finish();
                    } else {
                        hideKeyboard();
                        // Both values are rebuilt by collectFormData on the next submit, so
                        // clearing them here does not lose the rows on screen.
                        description = "";
                        amount = 0;

                        String msg = parsedResponse.getString("error_msg");
                        AlertDialog.Builder builder = new AlertDialog.Builder(AddExpense.this, R.style.MyDialogTheme);
                        builder.setCancelable(true);
                        builder.setMessage(msg);
                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        AlertDialog alert1 = builder.create();
                        alert1.show();
                        return;
                    }
                } catch (JSONException e) {
                    // A reply without the expected keys ends here with only the dialog closed and
                    // no message to the user.
                    progressDialog.dismiss();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                description = "";
                amount = 0;
                Toast.makeText(AddExpense.this, "Could not save the bill. Please try again.", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<String, String>();
                params.put("date", date);
                params.put("title", title);
                params.put("discription", description);
                params.put("f_amount", String.valueOf(amount));
                params.put("muid", muid);
                params.put("log_by", userId);
                params.put("gym_id", gymId);
                return params;
            }
        };

        // retry rethrows the error it is given, so a timeout or network failure goes straight to
        // the error listener without another attempt, and each attempt may wait up to 50000 ms.
        post_request.setRetryPolicy(new RetryPolicy() {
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

        ScreenQueue.of(this).add(post_request);
    }

    /**
     * Follows the same flow and response handling as addExpense against the update endpoint,
     * adding type "edit" and the bill_id taken from the edited bill.
     */
    private void updateExpense() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(getString(R.string.updating));
        progressDialog.show();

        Uri.Builder builtUri = Uri.parse("https://www.fitness-club.example/api_v1/update_expanse.php").buildUpon();
        builtUri.appendQueryParameter("type", "edit");
        builtUri.appendQueryParameter("bill_id", billId);
        builtUri.appendQueryParameter("date", date);
        builtUri.appendQueryParameter("title", title);
        builtUri.appendQueryParameter("discription", description);
        builtUri.appendQueryParameter("f_amount", String.valueOf(amount));
        builtUri.appendQueryParameter("muid", muid);
        builtUri.appendQueryParameter("log_by", userId);
        builtUri.appendQueryParameter("gym_id", gymId);
        builtUri.build().toString();

        StringRequest post_request = new StringRequest(Request.Method.POST, "https://www.fitness-club.example/api_v1/" + "update_expanse.php".replaceAll(" ", "%20"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                ResponseParser responseParser = new ResponseParser(response);
                JSONObject parsedResponse = responseParser.getJsonObject();
                try {
                    if (parsedResponse.getString("error").equals("false")) {
                        String msg = parsedResponse.getString("msg");
                        Toast.makeText(AddExpense.this, msg, Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(getBaseContext(), ExpenseManager.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                        finish();
                    } else {
                        hideKeyboard();
                        description = "";
                        amount = 0;

                        String msg = parsedResponse.getString("error_msg");
                        AlertDialog.Builder builder = new AlertDialog.Builder(AddExpense.this, R.style.MyDialogTheme);
                        builder.setCancelable(true);
                        builder.setMessage(msg);
                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        AlertDialog alert1 = builder.create();
                        alert1.show();
                        return;
                    }
                } catch (JSONException e) {
                    progressDialog.dismiss();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                description = "";
                amount = 0;
                Toast.makeText(AddExpense.this, "Could not update the bill. Please try again.", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // bill_id tells the server which existing bill to overwrite with the rebuilt date,
                // title, description and total.
                params.put("type", "edit");
                params.put("bill_id", billId);
                params.put("date", date);
                params.put("title", title);
                params.put("discription", description);
                params.put("f_amount", String.valueOf(amount));
                params.put("muid", muid);
                params.put("log_by", userId);
                params.put("gym_id", gymId);
                return params;
            }
        };

        post_request.setRetryPolicy(new RetryPolicy() {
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

        ScreenQueue.of(this).add(post_request);
    }

    /**
     * Checks run in order (date, then title, then rows) and only the first failure is shown, each
     * time as a Snackbar on the root layout.
     */
    private void validateAndSubmit() {
        if (date.isEmpty()) {
            hideKeyboard();
            Snackbar.make(rootLayout, getString(R.string.date), Snackbar.LENGTH_LONG).show();
        } else if (title.isEmpty()) {
            hideKeyboard();
            Snackbar.make(rootLayout, getString(R.string.insert_title), Snackbar.LENGTH_LONG).show();
        } else if (hasInvalidChars || description.equals("")) {
            hideKeyboard();
            Snackbar.make(rootLayout, getString(R.string.please_add_an_expense), Snackbar.LENGTH_LONG).show();
        } else {
            if (mode.equals("add")) {
                addExpense();
            } else {
                updateExpense();
            }
        }
    }

    // Builds the description as "name,amount~" entries and sums the numeric amounts
    private void collectFormData() {
        String delim = ",";

        date = dateText.getText().toString();
        title = titleInput.getText().toString();
        description = "";
        amount = 0;

        // Example: rows ("Water","20"), ("Soap","5.5") and ("","9") give "Water,20~Soap,5.5~" with
        // amount 25.5; the unnamed row is skipped entirely, including its 9.
        for (ExpenseGroup item : expenseItems) {

            if (!item.getName().equalsIgnoreCase("")) {
                description = description + item.getName() + delim + item.getAmount() + "~";
                // Only plain decimal numbers such as "12", "-3" or "4.50" are added to the total;
                // a row such as ("Mop","abc") still appears in the description as "Mop,abc~" but
                // adds nothing.
                if (!item.getAmount().equalsIgnoreCase("") && item.getAmount().matches("-?\\d+(\\.\\d+)?")) {
                    amount = amount + Double.parseDouble(item.getAmount());
                }
            }
        }
        // A description made only of separator characters carries no expense
        String special = ",-/@#$%^&_+=()~";
        // Inside the brackets ",-/" is a character range, so ',', '-', '.' and '/' all count; for
        // example, a single row ("-","") gives "-,~", which matches.
        hasInvalidChars = description.matches("[" + special + "]+");
        // Every non-empty description ends in "~", so after trimming, removing the last character
        // drops exactly that final separator, turning "Water,20~" into "Water,20".
        description = stripTrailingSeparator(description.trim());
    }

    private void hideKeyboard() {
        // The keyboard is hidden from the focused view's window; if no view has focus, nothing
        // happens.
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

    }

    private void populateForm() {

        billId = selectedExpense.getBillId();
        // These locals shadow the fields of the same name; the fields themselves are filled from
        // the views at submit time.
        String date = selectedExpense.getDate();
        String title = selectedExpense.getTitle();

        titleInput.setText(title);
        dateText.setText(date);
        // Places the cursor after the prefilled title so typing continues at its end.
        titleInput.setSelection(titleInput.getText().length());
    }

    /**
     * For an empty string it returns ""; otherwise it drops the last character and trims, for
     * example "a,1~b,2~" becomes "a,1~b,2".
     */
    public String stripTrailingSeparator(String value) {
        if (value == null || value.length() == 0)
            return value.trim();

        return value.substring(0, value.length() - 1).trim();

    }
}
