/*
 * Displays one gym member's profile from a serialized MemberData passed in the launching intent,
 * filling text fields, a circular photo and up to three document thumbnails. onCreate reads the
 * session and selected-gym preferences, binds every view, and, for members whose VIP value is
 * empty, calls loadPlans, whose success handler then chains into loadInvoices for the current plan
 * type; a gym/pt radio group updates that type and reloads. The progressDialog field is shared:
 * loadPlans shows it and the invoice or error callbacks dismiss it, while the print buttons
 * replace it and fill capturedBitmap before generatePdf renders a thumbnail into a one-page PDF
 * and shares it. A bottom sheet loads attendance logs when it is opened, and each thumbnail opens
 * a larger uncached view in a dialog and then full screen.
 */
package com.fenbevex.gogym.member.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.fenbevex.gogym.helper.ScreenQueue;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import com.fenbevex.gogym.R;
import com.fenbevex.gogym.attendance.AttendanceHistoryAdapter;
import com.fenbevex.gogym.attendance.AttendanceRecord;
import com.fenbevex.gogym.billing.InvoiceAdapter;
import com.fenbevex.gogym.billing.InvoiceItem;
import com.fenbevex.gogym.billing.MemberData;
import com.fenbevex.gogym.data.plans.PlanAdapter;
import com.fenbevex.gogym.data.plans.PlanItem;
import com.fenbevex.gogym.helper.ActivityHelper;
import com.fenbevex.gogym.helper.CircleTransform;
import com.fenbevex.gogym.helper.JsonArrayParamsRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * Views, lists and adapters are kept in fields so the asynchronous Volley and Picasso callbacks
 * created in the methods below can reach them after those methods return.
 */
public class ViewMemberProfile extends AppCompatActivity {
    ImageView userImage,starIcon;
    /**
     * Profile text views, bound in onCreate and written once by populateProfile.
     */
    TextView planHeader,memberIdText,nameText,addressText,admissionDateText,dobText,emailText,mobileText,homeText,companyText,remarkText,genderText,workPlaceText,anniversaryText;
    /**
     * memberUid comes from the "muid" key of the appSession preferences and gymId from the
     * selectedGym preferences; both are sent with every plan and invoice request, while the
     * attendance request sends only gymId.
     */
    String memberUid, gymId;
    /**
     * Set only from the "memberDataProfile" intent extra in onCreate; every loader and
     * populateProfile read the member id from it.
     */
    MemberData memberData;
    /**
     * Shared dialog: loadPlans creates and shows it, loadInvoices and the plan error handler
     * dismiss it, and each print button replaces it just before generatePdf dismisses it after
     * writing the file.
     */
    ProgressDialog progressDialog;
    RecyclerView planList, invoiceList;
    /**
     * Rebuilt as a new list on each loadPlans call, so rows from the previous plan type never mix
     * with the new ones.
     */
    List<PlanItem> planItems;
    PlanAdapter planAdapter;
    InvoiceAdapter invoiceAdapter;
    List<InvoiceItem> invoiceItems;
    ImageView doc1Image,doc2Image,doc3Image;
    RelativeLayout doc1Layout,doc2Layout,doc3Layout,attendanceReportLayout;
    LinearLayout vipProfileLayout,billLayout;
    ImageView printDoc1Button,printDoc2Button,printDoc3Button;
    TextView noDocText,notFoundText;
    HorizontalScrollView docScroll;
    /**
     * Filled by a print button handler from a thumbnail view; generatePdf replaces it with a copy
     * scaled to screen size, so it holds the scaled image after a print.
     */
    Bitmap capturedBitmap;
    /**
     * documentsPath and documentsDir are set in onCreate only when the intent carried member data;
     * generatePdf writes each PDF into documentsDir, and pdfFile holds the last file written.
     */
    private String documentsPath;
    private File documentsDir;
    private File pdfFile;
    RadioGroup planTypeGroup;
    RadioButton gymRadio;
    /**
     * Either "gym" or "pt"; the radio listener updates it, and after every successful plan load it
     * is passed to loadInvoices.
     */
    String planType = "gym";
    AttendanceHistoryAdapter attendanceAdapter;
    /**
     * Reassigned on each showAttendanceSheet call; the close and OK listeners read the field when
     * clicked, so they dismiss whichever sheet was created last.
     */
    BottomSheetDialog attendanceSheet;
    List<AttendanceRecord> attendanceLogs;

    /**
     * Draws capturedBitmap onto a single PDF page the size of the screen, writes it as Doc<no>.pdf
     * in documentsDir and opens an ACTION_SEND intent for it. It needs capturedBitmap and
     * documentsDir to be set first; printing the same document number again overwrites the earlier
     * file.
     */
    private void generatePdf(String no) {
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics displaymetrics = new DisplayMetrics();
        // The page is sized in raw display pixels, so a 1080 x 2280 screen gives a 1080 x 2280
        // point page, created as page number 1.
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        float hight = displaymetrics.heightPixels;
        float width = displaymetrics.widthPixels;

        int convertHighet = (int) hight;
        int convertWidth = (int) width;

        PdfDocument pdfDocument = new PdfDocument();
        PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(convertWidth, convertHighet, 1).create();
        PdfDocument.Page page = pdfDocument.startPage(pageInfo);
        Canvas canvas = page.getCanvas();

        Paint paint = new Paint();
        // With a fresh Paint this fills the whole page in the default paint before the bitmap is
        // drawn over it.
        canvas.drawPaint(paint);

        // Scaling to the full page size ignores the aspect ratio: a 300 x 200 thumbnail capture on
        // a 1080 x 2280 screen is stretched to 1080 x 2280.
        capturedBitmap = Bitmap.createScaledBitmap(capturedBitmap, convertWidth, convertHighet, true);
        paint.setColor(Color.WHITE);
        canvas.drawBitmap(capturedBitmap, 0, 0, null);
        pdfDocument.finishPage(page);

        // The document number picks the file name, for example "2" gives Doc2.pdf inside the
        // member's folder.
        pdfFile=new File(documentsDir,"Doc"+no+".pdf");

        try {

            // try-with-resources closes the stream before anything is shared, so the receiving app
            // reads a finished file.
            try (FileOutputStream fos = new FileOutputStream(pdfFile)) {
                pdfDocument.writeTo(fos);
            }
            progressDialog.dismiss();
            Toast.makeText(this, R.string.pdf_generated_successfully, Toast.LENGTH_SHORT).show();


            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Allow file:// URIs to be shared without a FileUriExposedException
                try {
                    Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                    m.invoke(null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Installs an empty VM policy, which clears any VM-level StrictMode detection set
            // earlier for the process.
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

            String share= pdfFile.getPath();
            Intent httpIntent = null;
            try {
                httpIntent = new Intent(Intent.ACTION_SEND);
                httpIntent.setType("application/pdf");

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    httpIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    Uri uri = FileProvider.getUriForFile(ViewMemberProfile.this, "com.fenbevex.gogym.fileProvider", pdfFile);
                    httpIntent.putExtra(Intent.EXTRA_STREAM, uri);
                } else {
                    httpIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://"+ share));
                }

                httpIntent.putExtra(Intent.EXTRA_SUBJECT, "GoGym");

                // From KitKat the send intent is started directly, leaving the system to pick the
                // handler; older versions wrap it in a chooser titled "Share File".
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
                    startActivity(httpIntent);
                }else{
                    Intent chooserIntent=Intent.createChooser(httpIntent,"Share File");
                    startActivity(chooserIntent);
                }

            } catch (ActivityNotFoundException e) {
                Toast.makeText(this, "No app found to share the PDF", Toast.LENGTH_LONG).show();
            }
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "Something wrong: " + e.toString(), Toast.LENGTH_LONG).show();

        }

        // Runs after both the success path and the IOException path, releasing the document in
        // either case.
        pdfDocument.close();
    }

    /**
     * Paints the view as it currently draws itself into a new ARGB_8888 bitmap of w by h pixels
     * (four bytes per pixel). createBitmap rejects zero sizes, so the view must already be laid
     * out and visible when this is called.
     */
    public static Bitmap captureView(View view, int w, int h) {
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        view.draw(c);
        return bmp;
    }


    /**
     * Shows document docNo in a title-less, cancelable dialog, loading it from the upload server
     * with caching off so a newly replaced upload is shown. Tapping the image closes the dialog
     * and opens FullScreenActivity with the same URL and title.
     */
    private void showDocumentDialog(String docNo,ImageView dImage) {
        View view = View.inflate(ViewMemberProfile.this,R.layout.dialog_memimage, null);
        final Dialog inviteDialog = new Dialog(ViewMemberProfile.this);
        inviteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        inviteDialog.setContentView(view);
        inviteDialog.setCancelable(true);
        ImageView iv_dia_member = (ImageView) inviteDialog.findViewById(R.id.iv_dia_member);
        TextView tv_mName =(TextView) inviteDialog.findViewById(R.id.mName);

        tv_mName.setText("Documnet "+ docNo);

        // Same naming scheme populateProfile uses for thumbnails: member id 42 with docNo "2"
        // requests 42-id2.jpg under the upload path.
        String fdNewUrl = "https://media.fitclub.example/upload/" +  memberData.getId() + "-id" +docNo+".jpg";
        RequestCreator rq = Picasso.with(ViewMemberProfile.this).load(fdNewUrl);
        // Skipping both the memory and the disk/network cache makes every opening fetch the file
        // again.
        rq.memoryPolicy(MemoryPolicy.NO_CACHE);
        rq.networkPolicy(NetworkPolicy.NO_CACHE);
        rq.placeholder(R.drawable.progress_animation);
        rq.into(iv_dia_member, new Callback() {
            @Override
            public void onError() {
                // On a failed load the dialog shows the naimage drawable instead, and the tap
                // still opens the full-screen view with the original URL.
                Picasso.with(ViewMemberProfile.this).load(R.drawable.naimage).into(iv_dia_member);
            }

            @Override
            public void onSuccess() {

            }
        });
        iv_dia_member.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inviteDialog.dismiss();

                Intent fullScr=new Intent(ViewMemberProfile.this, FullScreenActivity.class);
                // FullScreenActivity receives the image URL under "img" and the caption under
                // "name".
                fullScr.putExtra("img",fdNewUrl);
                fullScr.putExtra("name","Documnet "+ docNo);
                startActivity(fullScr);


            }

        });


        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // The current window attributes are copied first so only width, height and gravity change;
        // they are applied before show so the dialog opens at full screen width.
        lp.copyFrom(inviteDialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;

        inviteDialog.getWindow().setAttributes(lp);
        inviteDialog.show();

    }

    /**
     * Builds the attendance bottom sheet, starts loading logs into it, then creates and shows the
     * dialog. The load is started before the dialog exists, which works because the Volley
     * callbacks arrive later on the main thread and only touch the sheet's views.
     */
    private void showAttendanceSheet() {
        View sheetView=getLayoutInflater().inflate(R.layout.bottomsheet_attendance_history,null);
        RecyclerView rv_attendance=(RecyclerView)sheetView.findViewById(R.id.rv_attendance);
        ProgressBar pbar=(ProgressBar)sheetView.findViewById(R.id.pbar);
        // Both start hidden; loadAttendanceLogs shows the progress bar immediately and the
        // callbacks decide which of the list and the empty text appear.
        pbar.setVisibility(View.GONE);
        TextView tv_nothing=(TextView)sheetView.findViewById(R.id.tv_nothing);
        tv_nothing.setVisibility(View.GONE);

        // Nested scrolling is off so the list scrolls together with the sheet rather than on its
        // own.
        rv_attendance.setNestedScrollingEnabled(false);


        loadAttendanceLogs(pbar,rv_attendance,tv_nothing);

        ImageView iv_close=(ImageView)sheetView.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                attendanceSheet.dismiss();

            }
        });

        Button button_ok=(Button)sheetView.findViewById(R.id.button_ok);

        button_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attendanceSheet.dismiss();
            }
        });


        // A new dialog is built on every call, which is why the button listeners go through the
        // field rather than a local.
        attendanceSheet =new BottomSheetDialog(this);
        attendanceSheet.setContentView(sheetView);
        attendanceSheet.show();
    }

    /**
     * Requests the member's attendance logs by database id and gym id, toggling the progress bar,
     * list and "nothing" text. An empty array leaves the list visible but empty and the "nothing"
     * text hidden; only a request error shows that text.
     */
    private void loadAttendanceLogs(ProgressBar pbar, RecyclerView rv_attendance, TextView tv_nothing) {
        pbar.setVisibility(View.VISIBLE);
        rv_attendance.setVisibility(View.GONE);
        attendanceLogs=new ArrayList<>();
        String baseUrl1 = "https://www.fitclub.example/api_v1/view_logs.php";
        HashMap<String, String> params1 = new HashMap<>();
        params1.put("id",memberData.getId());
        params1.put("gym_id",gymId);
        JsonArrayParamsRequest rq1 = new JsonArrayParamsRequest(baseUrl1, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                pbar.setVisibility(View.GONE);
                rv_attendance.setVisibility(View.VISIBLE);
                // Each element maps log_date to the date, log_time to the in time and l_log_time
                // to the out time, with a blank contact. If a key is missing, the JSONException is
                // logged and the record is still added with whatever fields were set before the
                // failure.
                for (int i = 0; i < response.length(); i++) {
                    AttendanceRecord attendanceRecord = new AttendanceRecord();
                    try {
                        JSONObject object1 = response.getJSONObject(i);
                        attendanceRecord.setDate(object1.getString("log_date"));
                        attendanceRecord.setInTime(object1.getString("log_time"));
                        attendanceRecord.setOutTime(object1.getString("l_log_time"));
                        attendanceRecord.setContact("");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    attendanceLogs.add(attendanceRecord);
                }
                // A new adapter is set on every load, replacing any earlier one.
                attendanceAdapter = new AttendanceHistoryAdapter(getBaseContext(), attendanceLogs);
                rv_attendance.setAdapter(attendanceAdapter);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pbar.setVisibility(View.GONE);
                rv_attendance.setVisibility(View.GONE);
                tv_nothing.setVisibility(View.VISIBLE);
            }
        }, params1);
        // Volley reads getCurrentTimeout as the timeout of each attempt in milliseconds; retry
        // rethrows the error, so the first timeout or network failure goes straight to the error
        // listener with no second attempt.
        rq1.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 500000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 500000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });
        // Added to the request queue that ScreenQueue returns for this activity.
        ScreenQueue.of(this).add(rq1);
    }

    /**
     * Loads paid invoices for the given plan type; it is called only from the loadPlans success
     * handler and dismisses the dialog loadPlans showed. The bill section stays hidden unless at
     * least one row arrives, so an empty array leaves only the empty invoice list visible.
     */
    private void loadInvoices(String type) {
        invoiceList.setVisibility(View.VISIBLE);
        billLayout.setVisibility(View.GONE);

        invoiceItems = new ArrayList<>();

        String baseUrl1 = "https://www.fitclub.example/api_v1/view_mem_invs.php";
        HashMap<String, String> params1 = new HashMap<String, String>();
        params1.put("type", type);
        // The member's database id goes under "id" here, whereas the plan request sends it as
        // "member_id".
        params1.put("id", memberData.getId());
        params1.put("muid", memberUid);
        params1.put("gym_id", gymId);


        JsonArrayParamsRequest rq1 = new JsonArrayParamsRequest(baseUrl1, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                progressDialog.dismiss();
                for (int i = 0; i < response.length(); i++) {

                    progressDialog.dismiss();

                    // Runs once per row, so the bill section becomes visible only when the array
                    // has at least one element.
                    billLayout.setVisibility(View.VISIBLE);



                    InvoiceItem invoiceItem = new InvoiceItem();
                    try {
                        JSONObject object1 = response.getJSONObject(i);
                        invoiceItem.setId(object1.getString("id"));
                        invoiceItem.setBillDate(object1.getString("bill_date"));
                        invoiceItem.setInvoiceNo(object1.getString("invoice_no"));
                        invoiceItem.setBillAmount(object1.getString("paid_amount"));
                        // Every invoice row carries the fixed "Print" label and the plan type it
                        // was fetched with.
                        invoiceItem.setPrintLabel("Print");
                        invoiceItem.setType(type);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    invoiceItems.add(invoiceItem);
                }

                invoiceAdapter = new InvoiceAdapter(getBaseContext(), invoiceItems);
                invoiceList.setAdapter(invoiceAdapter);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request hides both the bill section and the invoice list and closes the
                // shared dialog.
                progressDialog.dismiss();
                billLayout.setVisibility(View.GONE);
                invoiceList.setVisibility(View.GONE);
            }
        }, params1);

        ScreenQueue.of(this).add(rq1);

    }

    /**
     * Copies memberData into the views and decides which photo and document thumbnails to show.
     * getVip, getGender, getImage and the three document getters must return non-null values,
     * since equals is called on each of their results.
     */
    private void populateProfile() {

        // A non-empty VIP value shows the star and hides the vipProfileLayout; onCreate also skips
        // loading plans and invoices in that case.
        if (!memberData.getVip().equals("")) {
            starIcon.setVisibility(View.VISIBLE);
            vipProfileLayout.setVisibility(View.GONE);
        }

        // Document flags are strings, and only the exact value "1" marks a document as present.
        String doc1 = memberData.getDoc1();
        String doc2 = memberData.getDoc2();
        String doc3 = memberData.getDoc3();

        memberIdText.setText(memberData.getMemberId());
        nameText.setText(memberData.getName());
        addressText.setText(memberData.getAddress());
        homeText.setText(memberData.getHome());
        companyText.setText(memberData.getCo());
        remarkText.setText(memberData.getRemark());
        mobileText.setText(memberData.getMobile());
        emailText.setText(memberData.getEmail());
        workPlaceText.setText(memberData.getPlaceOfWork());

        // Gender is compared ignoring case; any value other than male or female leaves the text as
        // the layout sets it.
        if (memberData.getGender().equalsIgnoreCase("male")) {
            genderText.setText(R.string.male);

        } else if (memberData.getGender().equalsIgnoreCase("female")) {
            genderText.setText(R.string.female);
        }

        dobText.setText(memberData.getDob());
        anniversaryText.setText(memberData.getAnniversary());
        admissionDateText.setText(memberData.getAdmissionDate());


        // With a stored image name the photo is loaded and cropped to a circle; on a load failure,
        // or when the name is empty, a gender drawable is used instead, female only for "female"
        // and male for every other value, including empty.
        if (!memberData.getImage().equals("")) {
            String fNewUrl = "https://media.fitclub.example/upload/" +memberData.getImage();
            RequestCreator rq = Picasso.with(ViewMemberProfile.this).load(fNewUrl);
            rq.transform(new CircleTransform());
            rq.into(userImage, new Callback() {
                @Override
                public void onError() {
                    if (memberData.getGender().equalsIgnoreCase("female")) {
                        RequestCreator rq1 = Picasso.with(ViewMemberProfile.this).load(R.drawable.female_member);
                        rq1.transform(new CircleTransform());
                        rq1.into(userImage);
                    } else {
                        RequestCreator rq2 = Picasso.with(ViewMemberProfile.this).load(R.drawable.male_member);
                        rq2.transform(new CircleTransform());
                        rq2.into(userImage);
                    }
                }

                @Override
                public void onSuccess() {

                }
            });

        } else {

            if (memberData.getGender().equalsIgnoreCase("female")) {
                RequestCreator rq1 = Picasso.with(ViewMemberProfile.this).load(R.drawable.female_member);
                rq1.transform(new CircleTransform());
                rq1.into(userImage);
            } else {
                RequestCreator rq2 = Picasso.with(ViewMemberProfile.this).load(R.drawable.male_member);
                rq2.transform(new CircleTransform());
                rq2.into(userImage);
            }

        }


            // For each flagged document its layout is revealed and the thumbnail is fetched with
            // caching off, using the <id>-id<n>.jpg scheme; a failed fetch shows naimage in that
            // slot.
            if (doc1.equals("1")) {
                doc1Layout.setVisibility(View.VISIBLE);

                String doocUrl1 = "https://media.fitclub.example/upload/" + memberData.getId() + "-id1" + ".jpg";
                RequestCreator rq = Picasso.with(this).load(doocUrl1);
                rq.memoryPolicy(MemoryPolicy.NO_CACHE);
                rq.networkPolicy(NetworkPolicy.NO_CACHE);


                rq.into(doc1Image, new Callback() {
                    @Override
                    public void onError() {
                        doc1Image.setImageResource(R.drawable.naimage);
                    }

                    @Override
                    public void onSuccess() {

                    }
                });

            }

            if (doc2.equals("1")) {
                doc2Layout.setVisibility(View.VISIBLE);

                String doocUrl2 = "https://media.fitclub.example/upload/" + memberData.getId() + "-id2" + ".jpg";
                RequestCreator rq = Picasso.with(this).load(doocUrl2);
                rq.memoryPolicy(MemoryPolicy.NO_CACHE);
                rq.networkPolicy(NetworkPolicy.NO_CACHE);


                rq.into(doc2Image, new Callback() {
                    @Override
                    public void onError() {
                        doc2Image.setImageResource(R.drawable.naimage);
                    }

                    @Override
                    public void onSuccess() {

                    }
                });

            }
            if (doc3.equals("1")) {
                doc3Layout.setVisibility(View.VISIBLE);

                String doocUrl3 = "https://media.fitclub.example/upload/" + memberData.getId() + "-id3" + ".jpg";
                RequestCreator rq = Picasso.with(this).load(doocUrl3);
                rq.memoryPolicy(MemoryPolicy.NO_CACHE);
                rq.networkPolicy(NetworkPolicy.NO_CACHE);


                rq.into(doc3Image, new Callback() {
                    @Override
                    public void onError() {
                        doc3Image.setImageResource(R.drawable.naimage);
                    }

                    @Override
                    public void onSuccess() {

                    }
                });

            }



            // The scroller appears if any one flag is "1": with doc1 "0", doc2 "1" and doc3 "0" it
            // shows a single thumbnail, and with no flags set the "no document" text is shown
            // instead.
            if (doc1.equals("1") || doc2.equals("1") || doc3.equals("1")) {
                noDocText.setVisibility(View.GONE);
                docScroll.setVisibility(View.VISIBLE);
            } else {
                noDocText.setVisibility(View.VISIBLE);
                docScroll.setVisibility(View.GONE);

            }



    }

    /**
     * Shows the shared progress dialog and fetches the member's plans of the given type, building
     * one PlanItem per element with a derived total. On success it sets the adapter and then calls
     * loadInvoices with the planType field, which every caller in this file also passes as type;
     * on error it shows the not-found text and no invoices are loaded.
     */
    private void loadPlans(String type) {

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.show();

        planList.setVisibility(View.GONE);
        notFoundText.setVisibility(View.GONE);

        // A new list per call, so the adapter set on success holds only this response's plans.
        planItems = new ArrayList<>();

        String baseUrl1 = "https://www.fitclub.example/api_v1/my_plan.php";
        HashMap<String, String> params1 = new HashMap<String, String>();
        params1.put("type", type);
        params1.put("member_id", memberData.getId());
        params1.put("muid", memberUid);
        params1.put("gym_id", gymId);

        JsonArrayParamsRequest rq1 = new JsonArrayParamsRequest(baseUrl1, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                // An empty array still makes the list visible, with no rows, and still goes on to
                // load invoices.
                planList.setVisibility(View.VISIBLE);
                for (int i = 0; i < response.length(); i++) {

                    PlanItem planItem = new PlanItem();
                    try {
                        JSONObject object1 = response.getJSONObject(i);
                        planItem.setId(object1.getString("id"));
                        planItem.setPlanName(object1.getString("plan_name"));
                        planItem.setStartDate(object1.getString("start_date"));
                        planItem.setEndDate(object1.getString("end_date"));
                        planItem.setInvoiceNo(object1.getString("invoice_no"));
                        planItem.setPlanAmount(object1.getString("plan_amount"));
                        planItem.setDiscountAmount(object1.getString("discount_amount"));
                        planItem.setTaxAmount(object1.getString("tax_amount"));
                        planItem.setPaidAmount(object1.getString("paid_amount"));
                        planItem.setDueAmount(object1.getString("due_amount"));

                        // Each of amount, tax, enrollment fee and discount treats "" or the
                        // literal "null" as "0"; otherwise the value is parsed as a double and
                        // cast to int, which truncates toward zero, so "499.99" becomes "499".
                        String amount = object1.getString("amount");
                        String amountInt;
                        if (!amount.equals("") && !amount.equals("null")) {
                            double amountDouble = Double.parseDouble(amount);
                            amountInt = String.valueOf((int) amountDouble);
                        } else {
                            amountInt = "0";
                        }

                        String taxAmount = object1.getString("tax_amount");
                        String taxInt;
                        if (!taxAmount.equals("") && !taxAmount.equals("null")) {
                            double taxDouble = Double.parseDouble(taxAmount);
                            taxInt = String.valueOf((int) taxDouble);
                        } else {
                            taxInt = "0";
                        }

                        String enrollmentFee;
                        // enrollment_fee is optional in the response; a missing key counts as "0".
                        if (object1.has("enrollment_fee")) {
                            enrollmentFee = object1.getString("enrollment_fee");
                        } else {
                            enrollmentFee = "0";
                        }
                        String enrollmentFeeInt;
                        if (!enrollmentFee.equals("") && !enrollmentFee.equals("null")) {
                            double enrollmentFeeDouble = Double.parseDouble(enrollmentFee);
                            enrollmentFeeInt = String.valueOf((int) enrollmentFeeDouble);
                        } else {
                            enrollmentFeeInt = "0";
                        }

                        String discountAmount = object1.getString("discount_amount");
                        String discountInt;

                        if (!discountAmount.equals("") && !discountAmount.equals("null")) {
                            double discountDouble = Double.parseDouble(discountAmount);
                            discountInt = String.valueOf((int) discountDouble);
                        } else {
                            discountInt = "0";
                        }

                        // Total = amount - discount + enrollment fee + tax
                        double total = Double.parseDouble(amountInt) - Double.parseDouble(discountInt);
                        total = total + Double.parseDouble(enrollmentFeeInt);
                        total = total + Double.parseDouble(taxInt);
                        String finalTotal = String.valueOf((int) total);
                        planItem.setTotalAmount(finalTotal);


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // A plan whose parsing threw a JSONException is still added, carrying only the
                    // fields set before the failure and no total.
                    planItems.add(planItem);
                }

                // The plan adapter receives the activity as its context, whereas the invoice and
                // attendance adapters get the base context.
                planAdapter = new PlanAdapter(ViewMemberProfile.this, planItems);
                planList.setAdapter(planAdapter);

                loadInvoices(planType);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                notFoundText.setVisibility(View.VISIBLE);
                billLayout.setVisibility(View.GONE);
                progressDialog.dismiss();
            }
        }, params1);

        ScreenQueue.of(this).add(rq1);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The activity is finished before the superclass handles the up navigation.
        finish();
        return super.onSupportNavigateUp();
    }

    @Override
    public void onBackPressed() {
        // Back simply finishes this activity without calling the superclass.
        finish();
    }

    /**
     * Reads the session, binds and resets every view, loads the profile from the intent, and for
     * non-VIP members starts the plan and invoice chain. The views are bound and hidden before
     * populateProfile runs, and both list layout managers are set before loadPlans can fill the
     * lists.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Applied before setContentView, ahead of any layout inflation.
        ActivityHelper.applyTheme(this,"");
        setContentView(R.layout.a_viewprofile);
        getSupportActionBar().setTitle(getString(R.string.hdr_member_profile));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // The appSession preferences supply the member uid used in plan and invoice requests and
        // the account type checked below; a missing key reads as "".
        SharedPreferences  appSession = getSharedPreferences("appSession", Context.MODE_PRIVATE);
        String sessionMcid = appSession.getString("uid", "");
        memberUid = appSession.getString("muid", "");
        String permission = appSession.getString("permission", "");
        String accountType = appSession.getString("account_type", "");

        // Any account type other than exactly "admin", including a missing one, marks the window
        // secure, which blocks screenshots and showing it on non-secure displays.
        if (!accountType.equals("admin")) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }

        SharedPreferences gymSession = getSharedPreferences("selectedGym", Context.MODE_PRIVATE);
        // The gym id is sent with every request; it reads as "" when no gym has been selected.
        gymId = gymSession.getString("gymId", "");

        notFoundText=findViewById(R.id.tv_notfound);
        notFoundText.setVisibility(View.GONE);

        billLayout = findViewById(R.id.llbill);
        billLayout.setVisibility(View.GONE);

        memberIdText = findViewById(R.id.tv_mid);
        nameText = findViewById(R.id.tw_uName);
        admissionDateText = findViewById(R.id.tw_uAdmissionDate);
        addressText = findViewById(R.id.tw_uAddress);
        dobText = findViewById(R.id.tw_uDOB);
        emailText = findViewById(R.id.tw_uEmail);
        mobileText = findViewById(R.id.tw_uMobile);
        homeText = findViewById(R.id.tw_uHome);
        companyText = findViewById(R.id.tw_co);
        remarkText = findViewById(R.id.tw_remark);
        genderText = findViewById(R.id.tw_uGender);
        workPlaceText = findViewById(R.id.tw_uPlace_of_Work);
        anniversaryText = findViewById(R.id.tw_uAnniversary);
        userImage = findViewById(R.id.userimg);

        noDocText=findViewById(R.id.tv_nodoc);
        docScroll=findViewById(R.id.horizontalScroll);

        printDoc1Button = findViewById(R.id.iv_printdoc1);
        doc1Image = findViewById(R.id.iv_doc1);

        printDoc2Button = findViewById(R.id.iv_printdoc2);
        doc2Image = findViewById(R.id.iv_doc2);

        printDoc3Button = findViewById(R.id.iv_printdoc3);
        doc3Image = findViewById(R.id.iv_doc3);

        doc1Layout=findViewById(R.id.rl1);
        doc2Layout=findViewById(R.id.rl2);
        doc3Layout=findViewById(R.id.rl3);

        // Documents and the star start hidden, so only what populateProfile switches on is shown.
        noDocText.setVisibility(View.GONE);
        docScroll.setVisibility(View.GONE);

        doc1Layout.setVisibility(View.GONE);
        doc2Layout.setVisibility(View.GONE);
        doc3Layout.setVisibility(View.GONE);

        starIcon = findViewById(R.id.iv_star);
        starIcon.setVisibility(View.GONE);
        vipProfileLayout = findViewById(R.id.ll_vipProfile);

        planTypeGroup=findViewById(R.id.rg_plan_type);
        gymRadio=findViewById(R.id.rb_gym);
        RadioButton ptRadio=findViewById(R.id.rb_pt);
        // Checked before the change listener is attached further down, so this initial selection
        // does not trigger a second plan load.
        gymRadio.setChecked(true);

        planHeader = findViewById(R.id.planDetail_header);

        invoiceList = findViewById(R.id.rv_invoice);
        invoiceList.setNestedScrollingEnabled(false);
        // The invoice list needs its layout manager before loadInvoices sets an adapter on it.
        LinearLayoutManager iLayoutManager = new LinearLayoutManager(getBaseContext(), LinearLayoutManager.VERTICAL, false);
        invoiceList.setLayoutManager(iLayoutManager);

        // Member data arrives only through this serializable extra; the rest of onCreate reads
        // memberData's VIP value, so the extra is expected to be present.
        if (getIntent().getSerializableExtra("memberDataProfile") != null) {

            memberData = (MemberData) getIntent().getSerializableExtra("memberDataProfile");

            if (memberData != null) {

                populateProfile();

                // The folder is <external files dir>/<app folder>/Documents/<member name>-<member
                // id>/, created with all missing parents on first use, and generatePdf writes
                // every PDF for this member there.
                documentsPath = getExternalFilesDir("") + "/" + getString(R.string.app_folder) + "/Documents/"+ memberData.getName()+"-"+memberData.getMemberId()+"/";
                documentsDir = new File(documentsPath);
                if (!documentsDir.exists()) {
                    documentsDir.mkdirs();
                }
            }
        }
        planList = (RecyclerView) findViewById(R.id.rv_myplan);
        planList.setNestedScrollingEnabled(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        planList.setLayoutManager(layoutManager);


        // Plans, and through them invoices, are loaded only for members whose VIP value is empty,
        // starting with the "gym" type.
        if (memberData.getVip().equals("")) {
            loadPlans(planType);
        }

        // Switching tabs stores the new type and header, then reloads plans and invoices for
        // non-VIP members, creating a fresh progress dialog each time.
        planTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                switch (checkedId){
                    case R.id.rb_gym:
                        planType="gym";
                        planHeader.setText(R.string.gym_plan_details);

                        if (memberData.getVip().equals("")) {
                            loadPlans(planType);
                        }
                        break;

                    case R.id.rb_pt:
                        planType="pt";
                        planHeader.setText(R.string.addon_plan_details);

                        if (memberData.getVip().equals("")) {
                            loadPlans(planType);
                        }
                        break;
                }

            }
        });

        attendanceReportLayout=findViewById(R.id.rl_attendanceReport);
        // Each tap on the attendance row builds a new bottom sheet and requests the logs again.
        attendanceReportLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAttendanceSheet();
            }
        });

        // Each print button replaces the shared dialog so generatePdf dismisses this one, captures
        // its thumbnail at the size currently on screen, and prints it under its own document
        // number.
        printDoc1Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressDialog = new ProgressDialog(ViewMemberProfile.this);
                progressDialog.setMessage(getString(R.string.generating_pdf));
                capturedBitmap = captureView(doc1Image, doc1Image.getWidth(), doc1Image.getHeight());
                generatePdf("1");
            }
        });

        printDoc2Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressDialog = new ProgressDialog(ViewMemberProfile.this);
                progressDialog.setMessage(getString(R.string.generating_pdf));
                capturedBitmap = captureView(doc2Image, doc2Image.getWidth(), doc2Image.getHeight());
                generatePdf("2");
            }
        });

        printDoc3Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressDialog = new ProgressDialog(ViewMemberProfile.this);
                progressDialog.setMessage(getString(R.string.generating_pdf));
                capturedBitmap = captureView(doc3Image, doc3Image.getWidth(), doc3Image.getHeight());
                generatePdf("3");
            }
        });


        // Tapping a thumbnail opens the larger, uncached view of the same document number in a
        // dialog.
        doc1Image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showDocumentDialog("1",doc1Image);

            }
        });

        doc2Image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showDocumentDialog("2",doc2Image);

            }
        });

        doc3Image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showDocumentDialog("3",doc3Image);

            }
        });


    }



}
