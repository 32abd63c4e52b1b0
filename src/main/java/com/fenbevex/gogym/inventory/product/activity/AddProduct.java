/*
 * Shows a product form that either adds a new product or edits the one passed in the "pData"
 * intent extra, and posts it through StockRequest. onCreate reads the session user, the "muid"
 * value and the selected gym from shared preferences, binds the fields and, in edit mode, fills
 * them from the product. Picking an image goes through ActivityResultHandler, and onActivityResult
 * raises imageSelected when a result comes back OK. On submit, the shown image is Base64-encoded
 * into encodedImage first, and submitForm then sends it with the text fields, so these two steps
 * must run in that order.
 */
package com.fenbevex.gogym.inventory.product.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.ActionBar;

import com.squareup.picasso.Picasso;

import com.google.android.material.snackbar.Snackbar;
import com.fenbevex.gogym.R;
import com.fenbevex.gogym.inventory.StockRequest;
import com.fenbevex.gogym.helper.ActivityHelper;
import com.fenbevex.gogym.helper.ActivityResultHandler;
import com.fenbevex.gogym.product.adapter.Product;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

public class AddProduct extends AppCompatActivity {
    Button submitButton;
    ActivityResultHandler imageHelper;
    ImageView productImage,cancelImage,addImage;
    /**
     * Stays empty unless a picked image was encoded, so the "image" parameter is sent as an empty
     * string when no image was chosen.
     */
    String encodedImage="";
    Bitmap bitmap;
    /**
     * Set to 1 once an image pick returns RESULT_OK, otherwise 0. encodeSelectedImage reads the
     * image view only when it is 1, so the sample placeholder loaded in onCreate is never encoded.
     */
    int imageSelected=0;
    Product product;
    LinearLayout mainLayout;
    EditText productName, brandName, barcode, purchaseAmt, sellAmt, expiry, description;
    /**
     * Read from shared preferences in onCreate, each defaulting to an empty string when its key is
     * absent. All three are sent with the form.
     */
    String logBy, muid, gymId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.applyTheme(this,"");
        setContentView(R.layout.a_add_product);
        SharedPreferences sessionPreferences = getSharedPreferences("appSession", Context.MODE_PRIVATE);
        logBy = sessionPreferences.getString("uid", "");
        muid = sessionPreferences.getString("muid", "");

        SharedPreferences gymPreferences = getSharedPreferences("selectedGym", Context.MODE_PRIVATE);
        gymId = gymPreferences.getString("gymId", "");

        imageHelper = new ActivityResultHandler(this);

        mainLayout = (LinearLayout)findViewById(R.id.mainll);
        Spinner userTypeSpinner = (Spinner)findViewById(R.id.sp_uType);

        productImage = (ImageView)findViewById(R.id.user_img);
        cancelImage = (ImageView)findViewById(R.id.cancle_image);
        addImage = (ImageView)findViewById(R.id.add_image);
        cancelImage.setVisibility(View.GONE);

        productName = (EditText)findViewById(R.id.et_productName);
        brandName = (EditText)findViewById(R.id.et_brandName);
        barcode = (EditText)findViewById(R.id.et_barcode);
        purchaseAmt= (EditText)findViewById(R.id.et_purchaseAmount);
        sellAmt = (EditText)findViewById(R.id.et_sellAmount);
        expiry= (EditText)findViewById(R.id.et_exp);
        description = (EditText)findViewById(R.id.et_pDesc);

        submitButton = (Button)findViewById(R.id.btn_submit);

        // Shows a sample picture until an image is picked. Because imageSelected is still 0,
        // submitting at this point sends no image.
        Picasso.with(AddProduct.this).load(R.drawable.upload_doc_sample).into(productImage);



        // A Product in the "pData" extra switches the screen to edit mode. Keeping it in product
        // also makes submitForm add its id and use the update endpoint.
        if(getIntent().getSerializableExtra("pData")!=null)
        {
            product = (Product) getIntent().getSerializableExtra("pData");

            Product p = product;
            productName.setText(p.getName());
            brandName.setText(p.getBrand());
            barcode.setText(p.getBarcode());
            purchaseAmt.setText(p.getPurchasePrice());
            sellAmt.setText(p.getSellPrice());
            expiry.setText(p.getExpiry());
            description.setText(p.getDescription());

            ActionBar actionBar = getSupportActionBar();
            actionBar.setTitle("Edit Product");
            submitButton.setText(R.string.update);
        }
        else
        {
            ActionBar actionBar = getSupportActionBar();
            actionBar.setTitle("Add Product");
            submitButton.setText(R.string.submit);
        }

        addImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageHelper.pickImage(cancelImage, productImage);
                // The flag is raised only when the picker returns a result, so a later submit
                // encodes the chosen image.

            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

               // Encoding must come first because submitForm reads encodedImage when it builds the
               // request.
               encodeSelectedImage();
                submitForm();
            }
        });



    }
    /**
     * Copies the bitmap shown in productImage into encodedImage, but only after a successful pick.
     * It assumes the view then holds a BitmapDrawable, or the cast fails. The "empty" marker that
     * encodeBitmap returns for a null bitmap is turned back into an empty string.
     */
    private void encodeSelectedImage() {
        if (imageSelected==1) {

            bitmap = ((BitmapDrawable) productImage.getDrawable()).getBitmap();
            encodedImage = encodeBitmap(bitmap);
           if(encodedImage.equals("empty"))
           {
               encodedImage="";
           }


        }
    }

    /**
     * Compresses the bitmap as PNG, which is lossless, so the quality value of 100 has no effect,
     * and returns the bytes in Base64. Base64.DEFAULT breaks the output into lines. A null bitmap
     * yields the literal "empty".
     */
    public String encodeBitmap(Bitmap bitmap) {

        if (bitmap == null)
            return "empty";

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        String imageEncoded = Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);
        return imageEncoded;

    }

    /**
     * Sends the form to add_product.php, or to update_product.php with the id of the product
     * being edited, then returns to the list. An empty name is refused first.
     */
    private void submitForm() {
        if (productName.getText().toString().trim().equals("")) {
            Snackbar.make(mainLayout, R.string.toast_name_empty, Snackbar.LENGTH_LONG).show();
            return;
        }
        final Map<String, String> params = new HashMap<String, String>();
        if (product != null) {
            params.put("id", product.getId());
        }
        params.put("name", productName.getText().toString().trim());
        params.put("brand", brandName.getText().toString().trim());
        params.put("barcode", barcode.getText().toString().trim());
        params.put("purchase_price", purchaseAmt.getText().toString().trim());
        params.put("sell_price", sellAmt.getText().toString().trim());
        params.put("expiry", expiry.getText().toString().trim());
        params.put("description", description.getText().toString().trim());
        params.put("image", encodedImage);
        params.put("muid", muid);
        params.put("log_by", logBy);
        params.put("gym_id", gymId);

        // The endpoint depends only on product: null means add_product.php, otherwise
        // update_product.php. On completion, the list screen is reopened with CLEAR_TOP and this
        // screen finishes.
        StockRequest.post(this, mainLayout, "Please Wait", product == null ? "add_product.php" : "update_product.php", params, () -> {
            startActivity(new Intent(getBaseContext(), ProductManagement.class)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            finish();
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The helper gets every result first. The flag below is then raised for any RESULT_OK,
        // whatever the request code.
        imageHelper.handleActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            imageSelected=1;
        }
    }
    @Override
    public void onBackPressed() {
        // Back always opens the product list afresh rather than only popping this screen.
        Intent in = new Intent(this, ProductManagement.class);
        startActivity(in);
        finish();
    }
}
