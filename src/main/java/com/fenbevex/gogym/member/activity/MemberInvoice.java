/*
 * Renders a stored invoice on one screen and exports that same screen as a PDF. onCreate chooses
 * screen protection and Back behaviour from session data and the intent, binds the views, then
 * passes the "mbill" preferences to showInvoice. showInvoice fills the views through setLine, join
 * and amount, and keeps the invoice number, member name and mobile in fields. When the button is
 * pressed, sharePdf reads those fields, snapshots the laid-out root view into a file and passes it
 * to WhatsAppSender. onBackPressed, also reached from the toolbar arrow, decides whether the
 * member list is reopened.
 */
package com.fenbevex.gogym.member.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.pdf.PdfDocument;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import com.fenbevex.gogym.R;
import com.fenbevex.gogym.helper.ActivityHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shows the invoice that the previous screen stored in the "mbill" preferences (m_* keys: the
 * organisation header, the member, the plan and the amounts) and can save it as a one-page PDF and
 * send it to the member on WhatsApp. Extra "finish" = "false" (after adding or renewing a member, whose screen is gone)
 * makes Back open MemberManagment; otherwise Back returns to the caller.
 */
public class MemberInvoice extends AppCompatActivity {

    LinearLayout rootLayout;
    ImageView logoImage;
    TextView orgNameText, gstNoText, orgAddressText, orgContactText, orgWebsiteText;
    TextView invoiceNoText, dateText, memberText, memberAddressText, memberContactText, companyText;
    TextView planText, periodText, amountText, enrollmentFeeText, surchargeText, discountText, taxableText, taxText, totalText, paidText, dueText, notesText;
    Button generateButton;
    String finishOnBack = "";
    String invoiceNo, gymName, memberName, memberMobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.applyTheme(this, "");
        setContentView(R.layout.a_member_invoice);
        getSupportActionBar().setTitle(R.string.invoice_number);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Any account whose account_type is not exactly "admin" gets FLAG_SECURE, including a
        // session with no stored type, since the default "" fails the comparison. The system then
        // keeps the invoice out of screenshots and screen recordings.
        SharedPreferences session = getSharedPreferences("appSession", Context.MODE_PRIVATE);
        if (!session.getString("account_type", "").equals("admin")) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
        gymName = getSharedPreferences("selectedGym", Context.MODE_PRIVATE).getString("gymName", "");
        // finishOnBack keeps its "" default unless the extra is present, so it is never null and
        // the equalsIgnoreCase check in onBackPressed cannot throw.
        if (getIntent().getStringExtra("finish") != null) {
            finishOnBack = getIntent().getStringExtra("finish");
        }

        rootLayout = findViewById(R.id.root);
        logoImage = findViewById(R.id.logo_img);
        orgNameText = findViewById(R.id.tv_orgName);
        gstNoText = findViewById(R.id.tv_gstNo);
        orgAddressText = findViewById(R.id.tv_orgAddress);
        orgContactText = findViewById(R.id.tv_orgContact);
        orgWebsiteText = findViewById(R.id.tv_orgWebsite);
        invoiceNoText = findViewById(R.id.tv_InvNo);
        dateText = findViewById(R.id.tv_date);
        memberText = findViewById(R.id.tv_mNameId);
        memberAddressText = findViewById(R.id.tv_mAddress);
        memberContactText = findViewById(R.id.tv_mContact);
        companyText = findViewById(R.id.tv_mCompany);
        planText = findViewById(R.id.tv_invPlan);
        periodText = findViewById(R.id.tv_invPeriod);
        amountText = findViewById(R.id.tv_invAmount);
        enrollmentFeeText = findViewById(R.id.tv_invEnrollFee);
        surchargeText = findViewById(R.id.tv_invSurcharge);
        discountText = findViewById(R.id.tv_invDiscount);
        taxableText = findViewById(R.id.tv_invTaxable);
        taxText = findViewById(R.id.tv_invTax);
        totalText = findViewById(R.id.tv_invTotal);
        paidText = findViewById(R.id.tv_invPaid);
        dueText = findViewById(R.id.tv_invDue);
        notesText = findViewById(R.id.tv_invNotes);
        generateButton = findViewById(R.id.btn_generate);

        // Must run after every findViewById above, because showInvoice writes into those fields.
        showInvoice(getSharedPreferences("mbill", Context.MODE_PRIVATE));

        generateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharePdf();
            }
        });
    }

    /** Puts the stored invoice into the views; an empty or "null" value hides its line. */
    private void showInvoice(SharedPreferences bill) {
        // These three are stored in fields rather than only displayed, because sharePdf later
        // builds the file name and the WhatsApp recipient from them.
        invoiceNo = bill.getString("m_invoice_no", "");
        memberName = bill.getString("m_member_name", "");
        memberMobile = bill.getString("m_cell_phone", "");
        setLine(orgNameText, bill.getString("m_org_name", ""));
        // Uses join's one-part prefix form: a stored "27ABC" becomes "GST: 27ABC", while a blank
        // or "null" value yields "" and setLine hides the line.
        setLine(gstNoText, join("GST: ", bill.getString("m_gst_no", "")));
        // Blank parts are dropped without leaving stray separators, e.g. "12 Main St", "", "Pune",
        // "null" gives "12 Main St, Pune".
        setLine(orgAddressText, join(", ", bill.getString("m_address", ""), bill.getString("m_address2", ""),
                bill.getString("m_city", ""), bill.getString("m_state", "")));
        setLine(orgContactText, join("  ", bill.getString("m_phone", ""), bill.getString("m_email", "")));
        setLine(orgWebsiteText, bill.getString("m_website", ""));
        String logo = bill.getString("m_org_logo", "");
        if (isBlank(logo)) {
            logoImage.setVisibility(View.GONE);
        } else {
            // Picasso loads asynchronously into logoImage, and the stored logo file name is
            // appended to a fixed upload path. Only a failed load does anything, swapping in the
            // placeholder drawable.
            Picasso.with(this).load("https://media.fitness-portal.example/upload/logo/" + logo).into(logoImage, new Callback() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onError() {
                    logoImage.setImageResource(R.drawable.naimage);
                }
            });
        }

        // The label prefix makes this text never blank, so the invoice line always stays visible,
        // even when no number is stored.
        setLine(invoiceNoText, getString(R.string.invoice_number) + " " + invoiceNo);
        setLine(dateText, bill.getString("m_date", ""));
        // The " #" part is never blank, so this line is always shown, even if both name and id are
        // missing.
        setLine(memberText, bill.getString("m_member_name", "") + " #" + bill.getString("m_member_id", ""));
        setLine(memberAddressText, bill.getString("m_member_address", ""));
        setLine(memberContactText, join("  ", bill.getString("m_cell_phone", ""), bill.getString("m_gmail", "")));
        // With a blank company name the GST value is shown on its own without the "GST:" label,
        // e.g. "", "X1" gives "X1".
        setLine(companyText, join("  GST: ", bill.getString("m_comp_name", ""), bill.getString("m_comp_gst", "")));
        setLine(planText, bill.getString("m_program_name", ""));
        setLine(periodText, join(" - ", bill.getString("m_start_date", ""), bill.getString("m_expiry_date", "")));
        // Amount rows are never hidden. Each value is shown exactly as stored, with no arithmetic
        // or formatting, and a blank or "null" value shows "0".
        amountText.setText(amount(bill.getString("m_amount", "")));
        enrollmentFeeText.setText(amount(bill.getString("m_enrollment_fee", "")));
        surchargeText.setText(amount(bill.getString("m_surcharge", "")));
        discountText.setText(amount(bill.getString("m_discount_amount", "")));
        taxableText.setText(amount(bill.getString("m_taxable_amount", "")));
        taxText.setText(amount(bill.getString("m_tax_amount", "")));
        totalText.setText(amount(bill.getString("m_final_amount_debit", "")));
        paidText.setText(amount(bill.getString("m_final_amount_credit", "")));
        dueText.setText(amount(bill.getString("m_due_amount", "")));
        setLine(notesText, bill.getString("m_notes", ""));
    }

    /**
     * Treats the literal text "null" and whitespace-only strings as missing, the same as null.
     */
    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty() || s.equals("null");
    }

    private static String amount(String s) {
        return isBlank(s) ? "0" : s;
    }

    /** Joins the non-blank parts with sep; with one part only, that part (prefix form: join("GST: ", v)). */
    private static String join(String sep, String... parts) {
        // With a single part, sep acts as a prefix rather than a separator, which is why the GST
        // line passes its label as sep.
        if (parts.length == 1) {
            return isBlank(parts[0]) ? "" : sep + parts[0];
        }
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            if (!isBlank(part)) {
                // A separator goes in only when something is already appended, so leading or
                // doubled separators never appear. If every part is blank the result is "", which
                // setLine then hides.
                if (sb.length() > 0) {
                    sb.append(sep);
                }
                sb.append(part);
            }
        }
        return sb.toString();
    }

    private static void setLine(TextView view, String text) {
        if (isBlank(text)) {
            view.setVisibility(View.GONE);
        } else {
            view.setText(text);
            // Visibility is set explicitly so a view hidden by an earlier call shows again if it
            // is filled later.
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Draws the invoice layout into a one-page PDF under
     * getExternalFilesDir("")/app_folder/Invoice/gymName_Invoice_invoiceNo.pdf and sends it to the
     * member's WhatsApp chat.
     */
    private void sharePdf() {
        int width = rootLayout.getWidth();
        int height = rootLayout.getHeight();
        // The root has zero size before its first layout pass, and in that case the click silently
        // does nothing.
        if (width == 0 || height == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas bitmapCanvas = new Canvas(bitmap);
        // An ARGB_8888 bitmap starts fully transparent, so it is filled white first; otherwise the
        // background would be transparent wherever the layout draws none.
        bitmapCanvas.drawColor(Color.WHITE);
        rootLayout.draw(bitmapCanvas);

        PdfDocument document = new PdfDocument();
        // The page is sized to the view's pixel dimensions, so one screen pixel maps to one PDF
        // point and the bitmap fills exactly one page.
        PdfDocument.Page page = document.startPage(new PdfDocument.PageInfo.Builder(width, height, 1).create());
        page.getCanvas().drawBitmap(bitmap, 0, 0, null);
        document.finishPage(page);

        File folder = new File(getExternalFilesDir("") + "/" + getString(R.string.app_folder) + "/Invoice/");
        if (!folder.exists()) {
            folder.mkdirs();
        }
        // The name depends only on gym and invoice number, so exporting the same invoice again
        // overwrites the earlier file.
        File pdfFile = new File(folder, gymName + "_Invoice_" + invoiceNo + ".pdf");
        // try-with-resources closes the stream, and the WhatsApp hand-off runs only after writeTo
        // succeeded. The finally block closes the document on both the success and the error path.
        try (FileOutputStream out = new FileOutputStream(pdfFile)) {
            document.writeTo(out);
            Toast.makeText(this, R.string.pdf_generated_successfully, Toast.LENGTH_SHORT).show();
            new WhatsAppSender(this).sendWhatsAppMessage("invoice", pdfFile, memberMobile, memberName, null);
        } catch (IOException e) {
            Toast.makeText(this, "Something wrong: " + e, Toast.LENGTH_LONG).show();
        } finally {
            document.close();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Routing the toolbar arrow through onBackPressed gives it the same MemberManagment
        // handling as the hardware Back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (finishOnBack.equalsIgnoreCase("false")) {
            // The member list is started before finish, so leaving the invoice lands there instead
            // of on a screen that no longer exists.
            startActivity(new Intent(MemberInvoice.this, MemberManagment.class));
        }
        finish();
    }
}
