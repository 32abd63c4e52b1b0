/*
 * Shows a payment receipt built from intent extras and fills the gym's header details from a
 * server request. On a button press it renders the layout into a one-page PDF in the app's
 * external files folder and offers the PDF through a share intent. onCreate reads the session and
 * selected-gym preferences, starts the organization request, checks storage access and creates the
 * receipt folder. The generate button captures the root layout as a bitmap, and generatePdf then
 * scales it to the screen size, writes it and shares it. Back and up navigation either just finish
 * or return to MemberManagment, depending on the "finish" extra.
 */
package com.fenbevex.gogym.member.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import com.fenbevex.gogym.R;
import com.fenbevex.gogym.helper.ActivityHelper;
import com.fenbevex.gogym.helper.JsonArrayParamsRequest;
import com.fenbevex.gogym.helper.ScreenQueue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MemberReceipt extends AppCompatActivity {

    TextView invoiceNumberText;
    TextView memberNameText;
    TextView dateText;
    TextView paymentAmountText;
    TextView payModeText;

    TextView companyNameText;
    TextView companyGstText;
    TextView companyAddress1Text;
    TextView companyAddress2Text;
    TextView companyAddress3Text;
    TextView companyEmailText;
    TextView companyEmail1Text;
    TextView companyPhoneText;
    TextView companyWebText;

    ImageView logoImage;

    LinearLayout rootLayout;
    /**
     * Set by the generate button just before generatePdf runs; generatePdf then replaces it with a
     * copy scaled to the display size.
     */
    Bitmap receiptBitmap;

    //for storage permission check
    public static int permissionRequestCode = 1;

    /**
     * Set by requestStoragePermissions or onRequestPermissionsResult. While it is false, the
     * generate button does nothing.
     */
    boolean storagePermissionGranted;

    /**
     * The folder is created in onCreate. The file inside it is named from the gym and invoice each
     * time a PDF is written.
     */
    private File receiptFolder;
    private String receiptFolderPath;
    private File receiptFile;

    /**
     * Reassigned by both the organization request and the generate button, so each dismiss acts on
     * the dialog created most recently.
     */
    ProgressDialog progressDialog;
    Button generateButton;

    String memberUid;
    String gymId;
    String gymName;
    String invoiceNo;
    /**
     * Starts empty, so when no extras arrive, back and up navigation go to MemberManagment.
     */
    String finishOnBack ="";

    /**
     * Builds one PDF page the size of the display in pixels, draws the captured bitmap stretched
     * to fill it, writes the document to receiptFile and launches a share intent for it. For
     * example, a 1080 by 2220 display gives a 1080 by 2220 page, and the layout bitmap is scaled
     * to exactly that whatever its own aspect. After a successful write or an IOException, the
     * document is closed at the end.
     */
    private void generatePdf() {


        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display mdisp = wm.getDefaultDisplay();

        DisplayMetrics mdispMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(mdispMetrics);

        // The page size comes from the display metrics, not from the captured layout's size.
        float mPageHeight = mdispMetrics.heightPixels;
        float mPageWidth = mdispMetrics.widthPixels;

        int height = (int) mPageHeight;
        int width = (int) mPageWidth;

        PdfDocument document = new PdfDocument();

        PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(width, height, 1).create();
        PdfDocument.Page page = document.startPage(pageInfo);


        Canvas canvas = page.getCanvas();
        Paint paint = new Paint();
        canvas.drawPaint(paint);
        receiptBitmap = Bitmap.createScaledBitmap(receiptBitmap, width, height, true);

        paint.setColor(Color.WHITE);

        canvas.drawBitmap(receiptBitmap, 0, 0, null);
        document.finishPage(page);


        //on below line specifying the place where the PDF file will be created.
        receiptFile = new File(receiptFolder, gymName + "_Receipt_" + invoiceNo + ".pdf");

        try {
            // The try-with-resources block closes the stream even when writeTo throws, and the
            // IOException then reaches the outer catch, skipping the share.
            try (FileOutputStream receiptOut = new FileOutputStream(receiptFile)) {
                document.writeTo(receiptOut);
            }
            progressDialog.dismiss();

            // on below line displaying toast message.
            Toast.makeText(this, R.string.pdf_generated_successfully, Toast.LENGTH_SHORT).show();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // allow sharing through a file:// uri
                try {
                    Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                    m.invoke(null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Installing a policy built with no options clears any VM StrictMode checks that were
            // active.
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            try {
                String filePath=receiptFile.getPath();

                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("application/pdf");
                // From N on, the file is shared as a content uri from the app's FileProvider
                // authority with read permission granted. Below N, a plain file-path uri is used.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                    shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    Uri uri=FileProvider.getUriForFile(MemberReceipt.this,"com.fenbevex.gogym.fileProvider",receiptFile);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                }
                else {
                    shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + filePath));
                }
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "GOGYM");
                // Below KitKat the intent is wrapped in a "Share File" chooser. On any version, if
                // no app can receive it, a toast says so.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    startActivity(shareIntent);
                } else {
                    startActivity(Intent.createChooser(shareIntent, "Share File"));
                }
            }
            catch (ActivityNotFoundException e) {
                Toast.makeText(this, "No app found to share the PDF", Toast.LENGTH_LONG).show();
            }
        } catch (IOException e) {
            // below line is used
            // to handle error
            e.printStackTrace();
            // The toast includes the exception text, so the user sees the IO error message.
            Toast.makeText(this, "Something wrong: " + e.toString(), Toast.LENGTH_LONG).show();
        }

        // after storing our pdf to that
        // location we are closing our PDF file.
        document.close();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1234) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                if (Settings.canDrawOverlays(this)) {

                }


            }
        }

    }

    /**
     * The flag is set from KitKat on, where the app's own external files folder needs no storage
     * permission, or when both the read and write storage checks return PERMISSION_GRANTED.
     * Otherwise each permission is requested separately with the same request code.
     */
    private void requestStoragePermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT || ContextCompat.checkSelfPermission(this.getApplicationContext(),
                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this.getApplicationContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            // You can use the API that requires the permission.
            storagePermissionGranted = true;

        }

        else {
            // You can directly ask for the permission.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE))
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        permissionRequestCode);

            // When the system says a rationale should be shown, that permission is not requested
            // here, and the flag stays false until a later grant.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        permissionRequestCode);
        }

    }

    /**
     * Renders the view into a new ARGB_8888 bitmap of the given size by calling draw directly, so
     * the view needs a laid-out size first. A width or height of zero makes createBitmap throw.
     */
    public static Bitmap captureView(View view, int w, int h) {
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        view.draw(c);
        return bmp;
    }

    /**
     * Posts the member uid and gym id, and fills the company header from each returned object. If
     * several objects come back, the last one's text wins, and any field found empty hides its
     * view. The progress dialog is dismissed on both success and error.
     */
    private void fetchOrganization() {
        progressDialog=new ProgressDialog(MemberReceipt.this);
        progressDialog.setTitle(R.string.please_wait);
        progressDialog.show();
        Map<String, String> params = new HashMap<>();
        params.put("muid", memberUid);
        params.put("gym_id", gymId);
        JsonArrayParamsRequest ob = new JsonArrayParamsRequest(
                "https://www.fitness-portal.example/api_v1/view_org.php",new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                progressDialog.dismiss();
                for (int i = 0; i < response.length(); i++) {
                    JSONObject obj;
                    try {
                        obj = response.getJSONObject(i);
                        // The value is unused, but a missing id key throws here and skips the rest
                        // of this object.
                        obj.getString("id");
                        companyNameText.setText(obj.getString("name"));
                        companyAddress1Text.setText(getString(R.string.address) +" "+obj.getString("address"));
                        if(!obj.getString("address2").equals(""))
                            companyAddress2Text.setText(obj.getString("address2"));
                        else
                            companyAddress2Text.setVisibility(View.GONE);
                        // City and state share one line, which is shown only when city is
                        // non-empty.
                        if(!obj.getString("city").equals(""))
                            companyAddress3Text.setText(obj.getString("city") + " " + obj.getString("state"));
                        else
                            companyAddress3Text.setVisibility(View.GONE);

                        if(!obj.getString("phone").equals(""))
                            companyPhoneText.setText(getString(R.string.phone) + ": " + obj.getString("phone"));
                        else
                            companyPhoneText.setVisibility(View.GONE);
                        if(!obj.getString("gst_no").equals(""))
                            companyGstText.setText(getString(R.string.gst_number) + " " + obj.getString("gst_no"));
                        else
                            companyGstText.setVisibility(View.GONE);
                        // One email value feeds two lines, the contact line and the terms note, so
                        // both are shown or hidden together.
                        if(!obj.getString("email").equals("")) {
                            companyEmailText.setText(getString(R.string.email) + " " + obj.getString("email"));
                            companyEmail1Text.setText(getString(R.string.tnc_receipt) + " " + obj.getString("email"));
                        }
                        else {
                            companyEmailText.setVisibility(View.GONE);
                            companyEmail1Text.setVisibility(View.GONE);
                        }

                        if(!obj.getString("website").equals(""))
                            companyWebText.setText(getString(R.string.website)+": "+ obj.getString("website"));
                        else
                            companyWebText.setVisibility(View.GONE);

                        String imageName = obj.getString("logo");
                        // A logo of "" or the literal text "null" hides the image. Any other value
                        // is appended to the upload base path.
                        if (imageName.equals("") || imageName.equals("null")) {
                            logoImage.setVisibility(View.GONE);
                        } else {
                            imageName = "https://media.fitness-portal.example/upload/logo/" + imageName;
                            RequestCreator requestCreator = Picasso.with(MemberReceipt.this).load(imageName);
                            requestCreator.into(logoImage, new Callback() {
                                @Override
                                public void onError() {
                                        // A failed logo load shows the bundled placeholder
                                        // instead.
                                        logoImage.setImageResource(R.drawable.naimage);
                                }

                                @Override
                                public void onSuccess() {
                                }
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        progressDialog.dismiss();
                        Toast.makeText(getBaseContext(), R.string.label_something_went_wrong, Toast.LENGTH_LONG).show();
                    }
                }, params);
        ScreenQueue.of(this).add(ob);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Returns true after either branch, so the action bar takes no default action of its own.
        if(finishOnBack.equalsIgnoreCase("true")) {
            onBackPressed();
        }
        else {
            // Without the finish flag, a new MemberManagment is started before this activity
            // closes, in the same way as on back.
            Intent myIntent = new Intent(MemberReceipt.this, MemberManagment.class);
            startActivity(myIntent);
            finish();
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        if(finishOnBack.equalsIgnoreCase("true")) {
            finish();
        }
        else {
            Intent myIntent = new Intent(MemberReceipt.this, MemberManagment.class);
            startActivity(myIntent);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.applyTheme(this,"");
        setContentView(R.layout.a_member_receipt);
        getSupportActionBar().setTitle(R.string.hdr_member_receipt);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        String accountType;
        SharedPreferences userEmailFetch;
        SharedPreferences selectedGym;
        userEmailFetch = getSharedPreferences("appSession", Context.MODE_PRIVATE);
        // The member uid read here is posted by fetchOrganization; an empty default is sent as is.
        memberUid = userEmailFetch.getString("muid", "");
        userEmailFetch.getString("uid", "");
        userEmailFetch.getString("permission", "");

        accountType = userEmailFetch.getString("account_type", "");
        // Non-admin accounts get FLAG_SECURE, which blocks screenshots and keeps the window
        // content out of recent-app previews.
        if (!accountType.equals("admin"))
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        selectedGym = getSharedPreferences("selectedGym", Context.MODE_PRIVATE);
        gymName = selectedGym.getString("gymName", "");
        gymId = selectedGym.getString("gymId", "");
        // The company views are looked up below this call. That works because Volley delivers the
        // response later on the main thread, after onCreate has returned.
        fetchOrganization();

        rootLayout=(LinearLayout)findViewById(R.id.root);

        invoiceNumberText = findViewById(R.id.tv_InvNo);
        memberNameText = findViewById(R.id.tv_mNameId);
        dateText = findViewById(R.id.tv_date);
        paymentAmountText = findViewById(R.id.tv_paymentAmt);
        payModeText = findViewById(R.id.tv_payMode);

        // Without extras, the receipt lines keep their layout text and invoiceNo stays null, so
        // the PDF name becomes the gym name followed by "_Receipt_null.pdf".
        if(getIntent().getExtras() != null) {
            invoiceNo=getIntent().getStringExtra("rInv");
            String rDate=getIntent().getStringExtra("rDate");
            String rName=getIntent().getStringExtra("rName");
            String rId=getIntent().getStringExtra("rId");
            String rmemId=getIntent().getStringExtra("rmemId");
            String rPay=getIntent().getStringExtra("rPay");
            String rPayMode=getIntent().getStringExtra("rPayMode");
            finishOnBack = getIntent().getStringExtra("finish");

            invoiceNumberText.setText(getString(R.string.invoice_number)+" "+invoiceNo);
            memberNameText.setText(getString(R.string.fore)+" "+rName + " #" + rmemId);
            dateText.setText(getString(R.string.paid_on)+" "+rDate);
            paymentAmountText.setText(getString(R.string.payment_amount)+" "+rPay);
            payModeText.setText(getString(R.string.payment_method).toUpperCase()+" "+rPayMode);
        }

        logoImage=findViewById(R.id.logo_img);
        companyNameText=findViewById(R.id.tw_companyName);
        companyGstText =findViewById(R.id.tw_companyGST);
        companyAddress1Text =findViewById(R.id.tw_companyAddress1);
        companyAddress2Text =findViewById(R.id.tw_companyAddress2);
        companyAddress3Text =findViewById(R.id.tw_companyAddress3);
        companyEmailText =findViewById(R.id.tw_companyEmail);
        companyEmail1Text =findViewById(R.id.tw_companyEmail1);
        companyPhoneText =findViewById(R.id.tw_companyPhone);
        companyWebText =findViewById(R.id.tw_companyWeb);



        requestStoragePermissions();

        // getExternalFilesDir is app-specific storage, which from KitKat on needs no storage
        // permission. mkdirs creates any missing parent folders.
        receiptFolderPath = getExternalFilesDir("") + "/" + getString(R.string.app_folder)
                + "/Receipt/";

        receiptFolder = new File(receiptFolderPath);
        if (!receiptFolder.exists()) {
            receiptFolder.mkdirs();
        }

        generateButton=(Button) findViewById(R.id.btn_generate);

        generateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without the permission flag, a tap does nothing. The layout is captured at its
                // on-screen width and height at the moment of the tap.
                if (storagePermissionGranted == true) {
                    progressDialog=new ProgressDialog(MemberReceipt.this);
                    progressDialog.setMessage(getString(R.string.generating_pdf));
                    receiptBitmap = captureView(rootLayout, rootLayout.getWidth(), rootLayout.getHeight());
                    generatePdf();
                }
            }
        });
    }//onCreate end

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked. Read and write are requested in separate calls with
        // one code, so a grant of either one sets the flag.
        if (requestCode == permissionRequestCode && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                storagePermissionGranted = true;
            }
        }
    }//onRequestPermissionsResult end

}//class end
