/*
 * Form screen that creates a new sale or edits an existing one. onCreate reads the session user
 * id, muid and selected gym id from shared preferences, binds the fields and then picks the mode:
 * a "pData" Purchase extra fills the form and labels the button Update, while no extra leaves the
 * form empty with a Submit label. The button's click checks that the product name is not blank and
 * calls submitSell, which posts the fields through StockRequest and returns to ManageSell from its
 * completion callback. Back also returns to ManageSell and finishes this screen.
 */
package com.fenbevex.gogym.inventory.sell.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.fenbevex.gogym.R;
import com.fenbevex.gogym.inventory.StockRequest;
import com.fenbevex.gogym.helper.ActivityHelper;
import com.fenbevex.gogym.purchase.adapter.Purchase;

import java.util.HashMap;
import java.util.Map;

public class AddSell extends AppCompatActivity {

    /**
     * Sale being edited, taken from the "pData" extra. It is null in add mode, and submitSell
     * relies on that null to choose add_sell.php and to leave out the id parameter.
     */
    Purchase sellRecord;
    Button submitButton;
    LinearLayout mainLayout;
    EditText productName, description, amount;
    /**
     * Session user id (sent as log_by), muid and selected gym id, read once in onCreate. Each is
     * an empty string when its preference is absent, and all three go with every submit.
     */
    String logBy, muid, gymId;

    @Override
    public void onBackPressed() {
        // Back always opens ManageSell and finishes this screen, so it does not stay on the
        // back stack.
        Intent intent = new Intent(this, ManageSell.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.applyTheme(this, "");
        setContentView(R.layout.a_add_sale);


        SharedPreferences prefs = getSharedPreferences("appSession", Context.MODE_PRIVATE);
        logBy = prefs.getString("uid", "");
        muid = prefs.getString("muid", "");

        SharedPreferences shared = getSharedPreferences("selectedGym", Context.MODE_PRIVATE);
        gymId = shared.getString("gymId", "");

        // The button is looked up before the mode check below, because that check sets its label.
        submitButton = findViewById(R.id.btn_submit);

        // Fields must be bound before populateSellData writes into them.
        setupViews();

        // Edit mode is chosen only by the presence of this extra. An extra of another serializable
        // type would throw on the cast below.
        if (getIntent().getSerializableExtra("pData") != null) {
            sellRecord = (Purchase) getIntent().getSerializableExtra("pData");
            getSupportActionBar().setTitle("Edit Sell");
            submitButton.setText(R.string.update);
            if (sellRecord != null) {
                populateSellData();
            }
        } else {
            getSupportActionBar().setTitle("Add Sell");
            submitButton.setText(R.string.submit);
        }


        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the product name is required. Description and amount may be blank, and all
                // three are sent trimmed.
                if (productName.getText().toString().trim().equals("")) {
                    Snackbar.make(mainLayout, R.string.toast_name_empty, Snackbar.LENGTH_LONG).show();
                } else {
                    submitSell();
                }
            }
        });


    }

    /**
     * Copies the sale's name, description and amount into the form. It is called only in edit
     * mode, after setupViews has bound the fields.
     */
    private void populateSellData() {
        productName.setText(sellRecord.getProductName());
        description.setText(sellRecord.getDescription());
        amount.setText(sellRecord.getAmount());
    }

    private void setupViews() {
        mainLayout = findViewById(R.id.mainll);
        productName = findViewById(R.id.et_productName);
        description = findViewById(R.id.et_pDesc);
        amount = findViewById(R.id.et_amount);
    }

    /**
     * Sends the sale to add_sell.php, or to update_sell.php with the id of the sale being edited,
     * then returns to the sales list.
     */
    private void submitSell() {
        // The id is sent only in edit mode, alongside the same six fields that an add sends.
        final Map<String, String> params = new HashMap<String, String>();
        if (sellRecord != null) {
            params.put("id", sellRecord.getId());
        }
        params.put("product_name", productName.getText().toString().trim());
        params.put("description", description.getText().toString().trim());
        params.put("amount", amount.getText().toString().trim());
        params.put("muid", muid);
        params.put("log_by", logBy);
        params.put("gym_id", gymId);

        // The lambda is StockRequest's completion callback. FLAG_ACTIVITY_CLEAR_TOP closes any
        // screens above an existing ManageSell, and with the standard launch mode that instance is
        // recreated, so its onCreate reloads the list with the saved change.
        StockRequest.post(this, mainLayout, "Please Wait", sellRecord == null ? "add_sell.php" : "update_sell.php", params, () -> {
            startActivity(new Intent(getBaseContext(), ManageSell.class)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            finish();
        });
    }


}
