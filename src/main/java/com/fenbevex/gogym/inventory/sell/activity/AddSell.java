package com.fenbevex.gogym.inventory.sell.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.fenbevex.gogym.R;
import com.fenbevex.gogym.helper.ActivityHelper;
import com.fenbevex.gogym.inventory.purchase.activity.ManagePurchase;
import com.fenbevex.gogym.purchase.adapter.Purchase;

/**
 * Screen for adding or editing a sell record. A "pData" extra means edit mode, and no extra means
 * add mode.
 */
public class AddSell extends AppCompatActivity {

    Purchase sellRecord;
    Button submitButton;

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
        prefs.getString("uid", "");
        prefs.getString("muid", "");

        SharedPreferences shared = getSharedPreferences("selectedGym", Context.MODE_PRIVATE);
        shared.getString("gymId", "");

        submitButton = findViewById(R.id.btn_submit);

        setupViews();

        // With a "pData" extra, the title and button switch to edit wording.
        if (getIntent().getSerializableExtra("pData") != null) {
            sellRecord = (Purchase) getIntent().getSerializableExtra("pData");
            getSupportActionBar().setTitle("Edit Sell");
            submitButton.setText(R.string.update);
            // Fields are filled only when the extra casts to a non-null Purchase.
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
            }
        });


    }

    private void populateSellData() {
    }

    private void setupViews() {

    }


}
