/*
 * Shows a gym's expenses fetched from a remote endpoint, filtered by a preset period or by a
 * custom day or date range, and lets the user delete an expense, view its items in a bottom sheet,
 * or export the loaded list to PDF or Excel. onCreate reads the session and selected-gym
 * preferences and then calls loadExpenses, which fills expenseList, totalAmount and the total
 * label. The options menu, the custom-range dialog and a successful delete all call loadExpenses
 * again with filterType and filterLabel. Both exports read expenseList, filterLabel and the total
 * label's text, so they reflect the most recent response. requestParams is shared between the
 * range dialog, which adds date keys, and loadExpenses, which adds the rest and replaces the map
 * with an empty one when a response or error arrives.
 */
package com.fenbevex.gogym.expense.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NavUtils;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.html.WebColors;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;
import com.fenbevex.gogym.R;
import com.fenbevex.gogym.dashborad.activity.MainActivity;
import com.fenbevex.gogym.expenselist.adapter.ExpenseAdapter;
import com.fenbevex.gogym.expenselist.adapter.ExpenseAdapter2;
import com.fenbevex.gogym.expenselist.adapter.ExpenseGroup;
import com.fenbevex.gogym.helper.ActivityHelper;
import com.fenbevex.gogym.helper.JsonArrayParamsRequest;
import com.fenbevex.gogym.helper.ResponseParser;
import com.fenbevex.gogym.helper.ScreenQueue;
import com.fenbevex.gogym.report.export.ReportExporter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter rows call back into onItemAction through ExpenseAdapter2.ExpenseActionListener, because
 * this activity passes itself as the listener when it builds the adapter.
 */
public class ExpenseManager extends AppCompatActivity implements ExpenseAdapter2.ExpenseActionListener {
    /**
     * These are read from shared preferences in onCreate and default to empty strings when absent.
     * They are sent with every load and delete request, and gymName heads the PDF.
     */
    String gymId, userId, userMuid, gymName;
    RecyclerView expenseRecycler;
    FloatingActionButton addButton;
    RelativeLayout mainLayout;
    /**
     * These hold today's date. They are overwritten each time showDatePicker opens and are used
     * only as the picker's starting position.
     */
    int year, month, day;
    DatePickerDialog datePicker;
    TextView pdfButton, exportButton, dateLabel, totalLabel;
    /**
     * filterType is the value sent as the "expanse" parameter, and filterLabel is the readable
     * text used for the header label, the PDF title and both export file names. The pair
     * "all"/"Total" is what onCreate loads first. reportBy switches between "day" and "range"
     * inside the custom dialog.
     */
    String filterType = "all", filterLabel = "Total", startDate = "", endDate = "", reportBy = "day";
    /**
     * Reset to zero at the start of every load, then summed from each expense's f_amount as the
     * response is parsed.
     */
    double totalAmount = 0;
    ExpenseAdapter2 expenseAdapter;
    /**
     * Replaced by a new empty list whenever loadExpenses starts, before any response arrives. An
     * export started while a load is pending therefore sees an empty list.
     */
    List<ExpenseGroup> expenseList;
    /**
     * Reassigned for each expense in a response and handed to that expense's setItems, so each
     * expense keeps its own list.
     */
    List<ExpenseGroup> itemList;
    /**
     * Collects POST fields for the next load. The custom-range dialog puts date, date1 or date2
     * here before loadExpenses adds type, expanse, muid and gym_id. The field is reassigned to a
     * fresh map on every response or error, so date keys from one custom query do not carry into a
     * later preset query.
     */
    Map<String, String> requestParams = new HashMap<>();
    ProgressBar progressBar;
    BottomSheetDialog bottomSheet;
    ExpenseAdapter itemsAdapter;
    ProgressDialog progressDialog;
    LinearLayout bottomBar;
    ReportExporter excelExporter;
    /**
     * Set by startPdfGeneration. pdfFolder must exist before generatePdf runs, and generatePdf
     * assigns pdfFile.
     */
    String reportFolderPath;
    File pdfFolder,pdfFile;

    /**
     * Shows a progress dialog and posts a delete request for billId together with the user, muid
     * and gym. On success it reloads with the current filter; on a server-side failure it shows
     * the server's error_msg in a snackbar.
     */
    private void deleteExpense(final String billId) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(getString(R.string.deleting));
        progressDialog.show();
        Uri.Builder builder = Uri.parse("https://www.fitnessclub.example/api_v1/update_expanse.php").buildUpon();
        builder.appendQueryParameter("type", "delete");
        builder.appendQueryParameter("bill_id", billId);
        builder.appendQueryParameter("muid", userMuid);
        builder.appendQueryParameter("log_by", userId);
        builder.appendQueryParameter("gym_id", gymId);
        builder.build().toString();

        String myUrl = "https://www.fitnessclub.example/api_v1/" + "update_expanse.php";
        myUrl = myUrl.replaceAll(" ", "%20");

        StringRequest stringRequest = new StringRequest(Request.Method.POST, myUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        // Any missing "error" or "error_msg" key throws JSONException, which the
                        // catch below handles by dismissing the dialog and logging.
                        JSONObject jsonObject = new ResponseParser(response).getJsonObject();
                        try {
                            // The server reports success as the string "false" in the error field,
                            // not as a boolean.
                            if (jsonObject.getString("error").equals("false")) {
                                Toast.makeText(getBaseContext(), "Expanse Deleted Successfully", Toast.LENGTH_SHORT).show();

                                // Reloading with the current filterType and filterLabel refreshes
                                // both the list and the total without the deleted bill.
                                loadExpenses(filterType, filterLabel);
                            } else {
                                String error_msg = jsonObject.getString("error_msg");
                                Snackbar.make(mainLayout, error_msg, Snackbar.LENGTH_LONG).show();
                            }

                        } catch (JSONException e) {
                            progressDialog.dismiss();
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network or HTTP failure the dialog is closed and no message is
                        // shown.
                        progressDialog.dismiss();
                    }
                }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("type", "delete");
                params.put("bill_id", billId);
                params.put("muid", userMuid);
                params.put("log_by", userId);
                params.put("gym_id", gymId);
                return params;
            }
        };
        // Fifty seconds per attempt.
        int MY_SOCKET_TIMEOUT_MS = 50000;

        // Each attempt gets the 50-second timeout. Because retry rethrows the error, Volley makes
        // no second attempt and passes the first failure straight to the error listener.
        stringRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return MY_SOCKET_TIMEOUT_MS;
            }

            @Override
            public int getCurrentRetryCount() {
                return MY_SOCKET_TIMEOUT_MS;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });
        ScreenQueue.of(this).add(stringRequest);
    }

    /**
     * Builds an A4 PDF of expenseList into pdfFolder and then offers it to other apps through a
     * send intent. It runs on the worker thread started by startPdfGeneration, so pdfFolder must
     * already be set.
     */
    private void generatePdf() throws FileNotFoundException, DocumentException {
        BaseColor color = WebColors.getRGBColor("#e0e0e0");
        BaseColor footerColor = WebColors.getRGBColor("#FFFFFF");
        BaseColor borderColor = WebColors.getRGBColor("#E0E0E0");

        // A4 with a 10-point margin on every side.
        Document document = new Document(PageSize.A4, 10, 10, 10, 10);
        BaseFont bf = null;
        PdfPTable table;
        try {
            // Loads the bundled TTF as an embedded font for most text styles. If this setup or
            // opening the output file throws, the method returns early, so nothing below runs with
            // a null font or an unopened document.
            bf = BaseFont.createFont("assets/fonts/arimoregular.ttf", "UTF-8", BaseFont.EMBEDDED);
            // The file name comes from filterLabel; for example "This Week" gives expense_This
            // Week.pdf. FileOutputStream truncates an existing file, so exporting the same filter
            // again replaces the earlier PDF.
            pdfFile = new File(pdfFolder, "expense_"+filterLabel+".pdf");
            PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(pdfFile));

            document.open();

            // This two-column table holds the header block. Its first row is a single blank cell
            // spanning both columns.
            table = new PdfPTable(2);
            table.setWidthPercentage(100);
            table.setWidths(new float[]{50f, 50f});
            table.setSpacingBefore(0f);
            table.setSpacingAfter(0f);


            PdfPCell gymDetailCell = new PdfPCell();
            gymDetailCell.setColspan(2);
            gymDetailCell.setBorder(PdfPCell.NO_BORDER);
            table.addCell(gymDetailCell);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        try {

            // Fonts built on bf use the embedded TTF, while the two payment fonts use the built-in
            // Times Roman family instead.
            Font fontgymName = new Font(bf, 24, Font.BOLD, BaseColor.BLACK);

            Font fontDate = new Font(bf, 18, Font.BOLD, BaseColor.BLACK);

            Font fontUser = new Font(bf, 16, Font.NORMAL, BaseColor.BLACK);

            Font fontFooter = new Font(bf, 12, Font.NORMAL, BaseColor.BLACK);
            Font fontLable = new Font(bf, 13, Font.BOLD, BaseColor.DARK_GRAY);

            Font fontValue1 = new Font(bf, 12, Font.BOLD, BaseColor.BLACK);
            Font fontValue1Payment = new Font(Font.FontFamily.TIMES_ROMAN, 14,Font.NORMAL,BaseColor.BLACK);
            Font fontValue1PaymentB = new Font(Font.FontFamily.TIMES_ROMAN, 14,Font.BOLD,BaseColor.BLACK);

            // This cell spans both columns of the header table and stacks three centred lines: the
            // gym name, the word "Expenses" and filterLabel.
            PdfPCell headerCell = new PdfPCell();
            headerCell.setColspan(2);
            headerCell.setBorder(PdfPCell.NO_BORDER);
            headerCell.setPaddingBottom(10);
            headerCell.setPaddingTop(10);

            Paragraph paragraph = new Paragraph(gymName, fontgymName);
            paragraph.setAlignment(Element.ALIGN_CENTER);
            paragraph.setLeading(20, 0);
            paragraph.setPaddingTop(8);
            headerCell.addElement(paragraph);

            paragraph = new Paragraph("Expenses", fontDate);
            paragraph.setAlignment(Element.ALIGN_CENTER);
            paragraph.setLeading(20, 0);
            paragraph.setPaddingTop(8);
            headerCell.addElement(paragraph);

            paragraph = new Paragraph(filterLabel, fontUser);
            paragraph.setAlignment(Element.ALIGN_CENTER);
            paragraph.setLeading(20, 0);
            paragraph.setPaddingTop(8);
            headerCell.addElement(paragraph);

            table.addCell(headerCell);

            // The header table is wrapped in a one-column table, and that table becomes the first
            // cell of table3. As a result, the header prints at the top of the main three-column
            // table rather than as a separate element.
            PdfPTable table1 = new PdfPTable(1);
            table1.setWidthPercentage(100);
            table1.setSpacingBefore(0f);
            table1.setSpacingAfter(0f);

            headerCell = new PdfPCell();
            headerCell.setColspan(1);
            headerCell.setBorder(PdfPCell.NO_BORDER);
            headerCell.addElement(table);
            table1.addCell(headerCell);

            PdfPTable table3 = new PdfPTable(3);
            // The relative widths 45:35:20 give the title column the most room and the amount
            // column the least.
            table3.setWidths(new float[]{45f, 35f, 20f});
            table3.setSpacingBefore(0f);
            table3.setSpacingAfter(0f);
            headerCell = new PdfPCell();
            headerCell.setColspan(8);
            headerCell.setBorder(PdfPCell.NO_BORDER);
            headerCell.addElement(table1);
            table3.addCell(headerCell);

            PdfPTable table2 = new PdfPTable(1);
            table2.setWidthPercentage(100);
            table2.setSpacingBefore(0f);
            table2.setSpacingAfter(0f);
            headerCell = new PdfPCell();
            headerCell.setColspan(1);
            headerCell.setBorder(PdfPCell.NO_BORDER);
            headerCell.addElement(table);
            table2.addCell(headerCell);

            PdfPTable table4 = new PdfPTable(3);
            table4.setWidths(new float[]{45f, 35f, 20f});
            table4.setSpacingBefore(0f);
            table4.setSpacingAfter(0f);
            headerCell = new PdfPCell();
            headerCell.setColspan(4);
            headerCell.setBorder(PdfPCell.NO_BORDER);
            headerCell.addElement(table2);
            table4.addCell(headerCell);





            PdfPCell payment = new PdfPCell();
            payment.setBorder(Rectangle.BOX);
            payment.setBorderColor(borderColor);
            // Header row of the main table: three bold cells on a light grey background, filling
            // exactly one row of three columns.
            PdfPCell cellIitemNoS = new PdfPCell(new Phrase("Expense Title",
                    fontValue1PaymentB));
            cellIitemNoS.setBackgroundColor(color);
            cellIitemNoS.setVerticalAlignment(Element.ALIGN_MIDDLE);
            cellIitemNoS.setHorizontalAlignment(Element.ALIGN_CENTER);
            cellIitemNoS.setPaddingBottom(8);
            table3.addCell(cellIitemNoS);

            PdfPCell payment1 = new PdfPCell();
            payment1.setBorder(Rectangle.BOX);
            payment1.setBorderColor(borderColor);
            PdfPCell cellDiscription = new PdfPCell(new Phrase("Expense Description",
                    fontValue1PaymentB));
            cellDiscription.setBackgroundColor(color);
            cellDiscription.setVerticalAlignment(Element.ALIGN_MIDDLE);
            cellDiscription.setHorizontalAlignment(Element.ALIGN_CENTER);
            cellDiscription.setPaddingBottom(8);

            table3.addCell(cellDiscription);

            PdfPCell payment3 = new PdfPCell();
            payment3.setBorder(Rectangle.BOX);
            payment3.setBorderColor(borderColor);
            PdfPCell cellamnt = new PdfPCell(new Phrase("Amount",
                    fontValue1PaymentB));
            cellamnt.setBackgroundColor(color);
            cellamnt.setVerticalAlignment(Element.ALIGN_MIDDLE);
            cellamnt.setHorizontalAlignment(Element.ALIGN_CENTER);
            cellamnt.setPaddingBottom(8);

            table3.addCell(cellamnt);

            // Each expense is laid out in rows of three cells. The first row starts with
            // "title(amount)", and each item supplies a description cell and an amount cell. For
            // example, an expense with two items produces [Rent(500), desc1, amt1] followed by
            // ["", desc2, amt2].
            int i = 0;
            for (ExpenseGroup itemWrapper : expenseList) {
                // every expense after the first starts with an empty spacer row
                if (i != 0) {
                    payment = new PdfPCell();
                    payment.setBorder(Rectangle.BOX);
                    payment.setBorderColor(borderColor);
                    cellIitemNoS = new PdfPCell(new Phrase( "",
                            fontValue1Payment));
                    cellIitemNoS.setBackgroundColor(footerColor);
                    cellIitemNoS.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    cellIitemNoS.setHorizontalAlignment(Element.ALIGN_CENTER);
                    cellIitemNoS.setPaddingBottom(8);
                    cellIitemNoS.setPaddingLeft(5);
                    table3.addCell(cellIitemNoS);

                    payment = new PdfPCell();
                    payment.setBorder(Rectangle.BOX);
                    payment.setBorderColor(borderColor);
                    cellIitemNoS = new PdfPCell(new Phrase( "",
                            fontValue1Payment));
                    cellIitemNoS.setBackgroundColor(footerColor);
                    cellIitemNoS.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    cellIitemNoS.setHorizontalAlignment(Element.ALIGN_CENTER);
                    cellIitemNoS.setPaddingBottom(8);
                    cellIitemNoS.setPaddingLeft(5);
                    table3.addCell(cellIitemNoS);

                    payment = new PdfPCell();
                    payment.setBorder(Rectangle.BOX);
                    payment.setBorderColor(borderColor);
                    cellIitemNoS = new PdfPCell(new Phrase( "",
                            fontValue1Payment));
                    cellIitemNoS.setBackgroundColor(footerColor);
                    cellIitemNoS.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    cellIitemNoS.setHorizontalAlignment(Element.ALIGN_CENTER);
                    cellIitemNoS.setPaddingBottom(8);
                    cellIitemNoS.setPaddingLeft(5);
                    table3.addCell(cellIitemNoS);
                }
                payment = new PdfPCell();
                payment.setBorder(Rectangle.NO_BORDER);
                payment.setBorderColor(borderColor);
                // getAmount returns the raw f_amount string stored by loadExpenses, so a title
                // "Rent" with f_amount "500" prints as "Rent(500)".
                cellIitemNoS = new PdfPCell(new Phrase( itemWrapper.getTitle()+"("+itemWrapper.getAmount()+")",
                        fontValue1PaymentB));
                cellIitemNoS.setBackgroundColor(footerColor);
                cellIitemNoS.setVerticalAlignment(Element.ALIGN_MIDDLE);
                cellIitemNoS.setHorizontalAlignment(Element.ALIGN_CENTER);
                cellIitemNoS.setPaddingBottom(8);
                cellIitemNoS.setPaddingLeft(5);

                table3.addCell(cellIitemNoS);
                // k counts items within the current expense, so only the first item shares a row
                // with the title cell.
                int k = 0;

                // Incrementing i here, after the first expense, means only the first expense is
                // printed without a spacer row above it.
                i++;
                for (ExpenseGroup g : itemWrapper.getItems()) {
                    // later items leave the title column empty
                    if (k != 0) {
                        payment = new PdfPCell();
                        payment.setBorder(Rectangle.NO_BORDER);
                        payment.setBorderColor(borderColor);
                        cellIitemNoS = new PdfPCell(new Phrase( "",
                                fontValue1Payment));
                        cellIitemNoS.setBackgroundColor(footerColor);
                        cellIitemNoS.setVerticalAlignment(Element.ALIGN_MIDDLE);
                        cellIitemNoS.setHorizontalAlignment(Element.ALIGN_CENTER);
                        cellIitemNoS.setPaddingBottom(8);
                        cellIitemNoS.setPaddingLeft(5);

                        table3.addCell(cellIitemNoS);
                    }
                    // The description and amount are printed exactly as the server sent them; no
                    // number formatting is applied.
                    payment = new PdfPCell();
                    payment.setBorder(Rectangle.BOX);
                    payment.setBorderColor(borderColor);
                    cellIitemNoS = new PdfPCell(new Phrase(g.getItemDescription(),
                            fontValue1Payment));
                    cellIitemNoS.setBackgroundColor(footerColor);
                    cellIitemNoS.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    cellIitemNoS.setHorizontalAlignment(Element.ALIGN_CENTER);
                    cellIitemNoS.setPaddingBottom(8);
                    cellIitemNoS.setPaddingLeft(5);
                    table3.addCell(cellIitemNoS);

                    payment1 = new PdfPCell();
                    payment1.setBorder(Rectangle.BOX);
                    payment1.setBorderColor(borderColor);
                    cellIitemNoS = new PdfPCell(new Phrase(g.getItemAmount(),
                            fontValue1Payment));
                    cellIitemNoS.setBackgroundColor(footerColor);
                    cellIitemNoS.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    cellIitemNoS.setHorizontalAlignment(Element.ALIGN_CENTER);
                    cellIitemNoS.setPaddingBottom(8);
                    cellIitemNoS.setPaddingLeft(5);

                    table3.addCell(cellIitemNoS);

                    k++;
                }

            }

            // The totals row is "Total Expenses" spanning two columns plus the total in the third
            // column, which completes one three-column row.
            payment = new PdfPCell();
            payment.setBorder(Rectangle.NO_BORDER);
            payment.setBorderColor(borderColor);

            cellIitemNoS = new PdfPCell(new Phrase("Total Expenses",
                    fontValue1PaymentB));
            cellIitemNoS.setColspan(2);
            cellIitemNoS.setBackgroundColor(footerColor);
            cellIitemNoS.setPaddingBottom(8);
            cellIitemNoS.setPaddingRight(5);
            cellIitemNoS.setVerticalAlignment(Element.ALIGN_MIDDLE);
            cellIitemNoS.setHorizontalAlignment(Element.ALIGN_CENTER);
            table3.addCell(cellIitemNoS);

            payment = new PdfPCell();
            payment.setBorder(Rectangle.NO_BORDER);
            payment.setBorderColor(borderColor);

            // The PDF total is copied from the on-screen label, so it always matches what
            // loadExpenses displayed.
            cellIitemNoS = new PdfPCell(new Phrase(totalLabel.getText().toString(),
                    fontValue1PaymentB));
            cellIitemNoS.setBackgroundColor(footerColor);
            cellIitemNoS.setPaddingBottom(8);
            cellIitemNoS.setPaddingRight(8);
            cellIitemNoS.setVerticalAlignment(Element.ALIGN_MIDDLE);
            cellIitemNoS.setHorizontalAlignment(Element.ALIGN_CENTER);
            table3.addCell(cellIitemNoS);

            // A4 is 595 points wide, so the table is locked at 545 points. That fits inside the
            // 575 points left after the 10-point margins, and locking keeps the 45:35:20 split
            // fixed regardless of content.
            table3.setTotalWidth(PageSize.A4.getWidth() - 50);
            table3.setLockedWidth(true);

            document.add(table3);
            // From Android N onward, the hidden StrictMode method is looked up by reflection
            // because it is not part of the public SDK. Any failure in that lookup or call is only
            // logged.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                try {
                    Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                    m.invoke(null);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // A VmPolicy built with no options replaces the current one, which leaves no
                // VM-level StrictMode detection active for the process.
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy
                        .Builder();
                StrictMode.setVmPolicy(builder.build());

                try {
                    final String path = pdfFile.getPath();
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("application/pdf");
                    // getUriForFile throws IllegalArgumentException unless the manifest declares a
                    // FileProvider with this exact authority and a path entry that covers
                    // pdfFolder. The read-permission flag lets the receiving app open the content
                    // URI.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        Uri uri = FileProvider.getUriForFile(this, "com.fenbevex.gogym.fileProvider", pdfFile);
                        intent.putExtra(Intent.EXTRA_STREAM, uri);
                    } else {
                        // Below Android N the intent carries a plain file URI built from the PDF's
                        // path.
                        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + path));
                    }
                    intent.putExtra(Intent.EXTRA_SUBJECT, "GOGYM");
                    // On KitKat and later the send intent is started directly and the system
                    // decides how to choose a target; earlier versions get an explicit chooser.
                    // When no app accepts PDFs, the ActivityNotFoundException is swallowed and
                    // nothing is shown.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        startActivity(intent);
                    } else {
                        startActivity(Intent.createChooser(intent, "Share File"));
                    }
                } catch (ActivityNotFoundException e) {
                }
            } else {
                // Below Android N the reflective StrictMode call is skipped; otherwise this branch
                // builds the same policy and the same share intent as the branch above.
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy
                        .Builder();
                StrictMode.setVmPolicy(builder.build());

                try {
                    final String path = pdfFile.getPath();
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("application/pdf");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        Uri uri = FileProvider.getUriForFile(this, "com.fenbevex.gogym.fileProvider", pdfFile);
                        intent.putExtra(Intent.EXTRA_STREAM, uri);
                    } else {
                        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + path));
                    }
                    intent.putExtra(Intent.EXTRA_SUBJECT, "GOGYM");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        startActivity(intent);
                    } else {
                        startActivity(Intent.createChooser(intent, "Share File"));
                    }
                } catch (ActivityNotFoundException e) {
                }
            }
        } catch (DocumentException de) {
            // Errors while adding content are logged. The finally block still closes the document.
            Log.e("PDFCreator", "DocumentException:" + de);
        } finally {
            try {
                // Closing the document finishes writing the PDF and releases the output stream;
                // any error here is only logged.
                document.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Builds the report folder under the app-specific external files directory, as
     * <files>/<app_folder>/Expense Report/PDF/. mkdirs creates any missing parent folders along
     * the way.
     */
    private void startPdfGeneration() {
        reportFolderPath = getExternalFilesDir("") + "/" + getString(R.string.app_folder) + "/" + "Expense Report" + "/" + "PDF" + "/";
        pdfFolder = new File(reportFolderPath);
        if (!pdfFolder.exists()) {
            pdfFolder.mkdirs();
        }
        // The final false makes the dialog non-cancelable, so the user waits until the worker
        // finishes.
        final ProgressDialog progress = ProgressDialog.show(ExpenseManager.this, "", "Generating....", false, false);

        Runnable runable = new Runnable() {
            @Override
            public void run() {
                try {
                    generatePdf();

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (DocumentException e) {
                    e.printStackTrace();
                }
                // Dismissal runs after both success and the caught exceptions, so the dialog does
                // not stay up when generation fails.
                progress.dismiss();
            }
        };
        new Thread(runable).start();
    }

    /**
     * Opens a date picker set to today and writes the chosen date into textView as yyyy-MM-dd, the
     * format that the range dialog and formatDate parse.
     */
    private void showDatePicker(final TextView textView) {
        final Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);
        datePicker = new DatePickerDialog(ExpenseManager.this, R.style.MyDialogTheme, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // monthOfYear is zero-based, hence the +1. For example, day 5 in month index 0
                // builds "5-1-<year>".
                String _date = dayOfMonth + "-" + (monthOfYear + 1) + "-" + year;
                SimpleDateFormat newFormat = new SimpleDateFormat("dd-MM-yyyy");
                Date date = null;
                String strw = null;
                try {
                    // With the numeric pattern dd-MM-yyyy, single-digit day and month values still
                    // parse, so "5-1-<year>" is reformatted below as "<year>-01-05".
                    date = newFormat.parse(_date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                strw = simpleDateFormat.format(date);
                textView.setText(strw);

            }
        }, year, month, day);
        datePicker.show();
        // Setting the maximum to one second before now blocks future days while leaving today
        // selectable.
        datePicker.getDatePicker().setMaxDate(System.currentTimeMillis() - 1000);
    }

    /**
     * Shows a dialog for picking either one day or a from/to range, and then starts a load with
     * the chosen filter. reportBy is reset to "day" on each opening to match the radio button that
     * is checked by default.
     */
    private void showCustomRangeDialog() {
        final Dialog rangeDialog = new Dialog(ExpenseManager.this);
        rangeDialog.setContentView(R.layout.dialog_collrange);
        rangeDialog.setCancelable(false);
        reportBy = "day";
        final RadioGroup rgramount;
        final RadioButton byDay;
        final RadioButton byRange;
        rgramount = (RadioGroup) rangeDialog.findViewById(R.id.rg_reportby);
        byDay = (RadioButton) rangeDialog.findViewById(R.id.rb_date);
        byRange = (RadioButton) rangeDialog.findViewById(R.id.rb_daterange);
        byDay.setChecked(true);

        final LinearLayout llDate, llFromDate, llToDate;
        final TextView tvSelectDate, tvSelectFromDate, tvSelectToDate;
        final Button btCancel, btOK;

        llDate = (LinearLayout) rangeDialog.findViewById(R.id.lldate);
        llFromDate = (LinearLayout) rangeDialog.findViewById(R.id.llfrom);
        llToDate = (LinearLayout) rangeDialog.findViewById(R.id.llto);
        tvSelectDate = (TextView) rangeDialog.findViewById(R.id.tv_date);
        tvSelectFromDate = (TextView) rangeDialog.findViewById(R.id.tv_fromdate);
        tvSelectToDate = (TextView) rangeDialog.findViewById(R.id.tv_todate);
        btCancel = (Button) rangeDialog.findViewById(R.id.btn_cancle);
        btOK = (Button) rangeDialog.findViewById(R.id.btn_ok);
        llDate.setVisibility(View.VISIBLE);
        llFromDate.setVisibility(View.GONE);
        llToDate.setVisibility(View.GONE);
        // Switching the radio button shows either the single-date row or the from/to rows, and
        // records the mode in reportBy for the OK handler.
        rgramount.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                switch (checkedId) {
                    case R.id.rb_date:
                        reportBy = "day";
                        llDate.setVisibility(View.VISIBLE);
                        llFromDate.setVisibility(View.GONE);
                        llToDate.setVisibility(View.GONE);

                        break;
                    case R.id.rb_daterange:
                        reportBy = "range";
                        llDate.setVisibility(View.GONE);
                        llFromDate.setVisibility(View.VISIBLE);
                        llToDate.setVisibility(View.VISIBLE);

                        break;
                }

            }
        });
        tvSelectDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePicker(tvSelectDate);
            }
        });

        tvSelectFromDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePicker(tvSelectFromDate);
            }
        });
        tvSelectToDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePicker(tvSelectToDate);
            }
        });
        btCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rangeDialog.dismiss();
            }
        });
        btOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In day mode, OK requires a date. In range mode it requires both dates with the
                // start strictly earlier than the end; equal dates and reversed dates each show
                // their own message and leave the dialog open.
                if (reportBy.equals("day")) {
                    if (tvSelectDate.getText().toString().trim().equals("")) {
                        Toast.makeText(ExpenseManager.this, getString(R.string.date), Toast.LENGTH_SHORT).show();
                    } else {
                        rangeDialog.dismiss();
                        // For a single day, the raw yyyy-MM-dd date is sent as "expanse" and also
                        // as the separate "date" field. Its label is the formatted date, for
                        // example "Jan 05, <year>".
                        filterType = tvSelectDate.getText().toString().trim();
                        filterLabel = formatDate(tvSelectDate.getText().toString().trim());
                        requestParams.put("date", filterType);
                        loadExpenses(filterType, filterLabel);
                    }

                } else {
                    if (tvSelectFromDate.getText().toString().trim().equals("")) {
                        Toast.makeText(ExpenseManager.this, getString(R.string.select_start_date), Toast.LENGTH_SHORT).show();
                    } else if (tvSelectToDate.getText().toString().trim().equals("")) {
                        Toast.makeText(ExpenseManager.this, getString(R.string.select_end_date), Toast.LENGTH_SHORT).show();
                    } else {
                        startDate = tvSelectFromDate.getText().toString().trim();
                        endDate = tvSelectToDate.getText().toString().trim();
                        // The text written by showDatePicker is in yyyy-MM-dd, the pattern parsed
                        // here.
                        DateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                        Date dateBefore = null;
                        Date dateAfter = null;
                        try {
                            dateBefore = simpleDateFormat.parse(startDate);
                            dateAfter = simpleDateFormat.parse(endDate);


                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        if (dateBefore.before(dateAfter)) {
                            rangeDialog.dismiss();
                            // For a range, filterType is the two yyyy-MM-dd strings joined with no
                            // separator, 20 characters in all. date1 and date2 carry the dates
                            // separately, and the label reads "<start> To <end>" in the MMM dd,
                            // yyyy format.
                            filterType = startDate + endDate;
                            filterLabel = formatDate(startDate) + " To " + formatDate(endDate);
                            requestParams.put("date1", startDate);
                            requestParams.put("date2", endDate);
                            loadExpenses(filterType, filterLabel);
                        } else if (dateBefore.equals(dateAfter))
                            Toast.makeText(ExpenseManager.this, getString(R.string.snk_start_n_end_date_shouldbesame), Toast.LENGTH_SHORT).show();
                        else {
                            Toast.makeText(ExpenseManager.this, getString(R.string.snk_startdate_before_enddate), Toast.LENGTH_SHORT).show();

                        }
                    }
                }

            }
        });
        rangeDialog.show();
        // The width is set after show() so that the dialog spans the full screen width.
        rangeDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    }

    /**
     * Posts the current filter to the view endpoint, then rebuilds expenseList and totalAmount
     * from the returned JSON array and shows them. The list, the recycler and the bottom export
     * bar stay hidden until the response arrives.
     */
    private void loadExpenses(String value, final String label) {
        totalAmount = 0;
        progressBar.setVisibility(View.VISIBLE);
        expenseRecycler.setVisibility(View.GONE);
        bottomBar.setVisibility(View.INVISIBLE);

        dateLabel.setText(label.trim());
        // Text size follows the untrimmed label length: "Total" (5 characters) gets 16sp; a length
        // from 13 to 17 gets 14sp; everything else, including exactly 12 characters such as one
        // formatted date "MMM dd, yyyy", gets 12sp. A range label of 27 characters also gets 12sp.
        if (label.length() < 12)
            dateLabel.setTextSize(16);
        else if (label.length() > 12 && label.length() < 18)
            dateLabel.setTextSize(14);
        else
            dateLabel.setTextSize(12);
        expenseList = new ArrayList<>();
        // These keys are added on top of any date keys the range dialog put in the map. type is
        // always "all", and the filter itself travels in "expanse".
        requestParams.put("type", "all");
        requestParams.put("expanse", value);
        requestParams.put("muid", userMuid);
        requestParams.put("gym_id", gymId);

        JsonArrayParamsRequest jsonRequest = new JsonArrayParamsRequest("https://www.fitnessclub.example/api_v1/view_expanse.php",
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray jsonArray) {

                        requestParams = new HashMap<>();
                        // Each array element carries its own error flag. An element whose flag is
                        // not "false" hides the list, shows a "No Expanse Found" toast and is
                        // skipped, so a response made of several such elements shows several
                        // toasts.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            try {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                if (jsonObject.getString("error").equals("false")) {
                                    progressBar.setVisibility(View.GONE);
                                    expenseRecycler.setVisibility(View.VISIBLE);
                                } else {
                                    requestParams = new HashMap<>();
                                    progressBar.setVisibility(View.GONE);
                                    expenseRecycler.setVisibility(View.GONE);
                                    Toast.makeText(ExpenseManager.this, "No Expanse Found", Toast.LENGTH_SHORT).show();
                                    continue;
                                }

                                ExpenseGroup expenseWrapper = new ExpenseGroup();
                                expenseWrapper.setId(jsonObject.getString("id"));
                                expenseWrapper.setDate(jsonObject.getString("date"));
                                expenseWrapper.setTitle(jsonObject.getString("title"));
                                // f_amount is kept as a string for display and is parsed as a
                                // double for the total further down.
                                expenseWrapper.setAmount(jsonObject.getString("f_amount"));
                                itemList = new ArrayList<>();

                                JSONArray itemJsonArrya = jsonObject.getJSONArray("items");

                                for (int j = 0; j < itemJsonArrya.length(); j++) {
                                    JSONObject itemJsonObject = itemJsonArrya.getJSONObject(j);
                                    // A malformed item is skipped while the remaining items are
                                    // still added. A missing field on the expense itself jumps to
                                    // the outer catch, which drops that whole expense.
                                    try {
                                        ExpenseGroup itemsWrapper = new ExpenseGroup();
                                        itemsWrapper.setItemId(itemJsonObject.getString("id"));
                                        // The key is spelled "discription", the same as in the
                                        // JSON field read from the server.
                                        itemsWrapper.setItemDescription(itemJsonObject.getString("discription"));
                                        itemsWrapper.setItemAmount(itemJsonObject.getString("amount"));
                                        itemList.add(itemsWrapper);

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }

                                expenseWrapper.setItems(itemList);
                                expenseList.add(expenseWrapper);
                                // Empty amounts are skipped. For example, f_amount values "250",
                                // "" and "100.5" sum to 350.5, and the label then shows "350.5"; a
                                // load with no expenses shows "0.0".
                                if (!jsonObject.getString("f_amount").equals(""))
                                    totalAmount += Double.parseDouble(jsonObject.getString("f_amount"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                        progressBar.setVisibility(View.GONE);
                        totalLabel.setText(String.valueOf(totalAmount));
                        // A new adapter is attached only when at least one expense was parsed;
                        // otherwise the export bar stays hidden. The activity passes itself as the
                        // listener, so row actions arrive at onItemAction.
                        if (expenseList.size() > 0) {
                            bottomBar.setVisibility(View.VISIBLE);
                            expenseAdapter = new ExpenseAdapter2(ExpenseManager.this, expenseList, ExpenseManager.this, expenseRecycler);
                            expenseRecycler.setAdapter(expenseAdapter);
                        }
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // After a failure, the total shows "0", the bottom bar stays hidden, and
                        // expenseList remains the empty list created when this load started.
                        progressBar.setVisibility(View.GONE);
                        expenseRecycler.setVisibility(View.GONE);
                        totalLabel.setText("0");
                        requestParams = new HashMap<>();
                    }
                }, requestParams);
        // Each attempt gets 500 seconds, and the rethrowing retry means the request is not
        // attempted again.
        int MY_SOCKET_TIMEOUT_MS = 500000;

        jsonRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return MY_SOCKET_TIMEOUT_MS;
            }

            @Override
            public int getCurrentRetryCount() {
                return MY_SOCKET_TIMEOUT_MS;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });
        ScreenQueue.of(this).add(jsonRequest);

    }

    /**
     * Turns yyyy-MM-dd into "MMM dd, yyyy" using the default locale's month names; for example,
     * month 01 day 05 becomes "Jan 05, <year>". Input that does not parse is logged and the method
     * returns null.
     */
    public String formatDate(String inputDate) {
        SimpleDateFormat inFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat outFormat = new SimpleDateFormat("MMM dd, yyyy");

        String goal = null;
        try {
            goal = outFormat.format(inFormat.parse(inputDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return goal;
    }

    /**
     * Makes sure the Excel report folder exists, then hands the current expenseList and total text
     * to ReportExporter on a worker thread while a non-cancelable progress dialog is shown.
     */
    public void exportExcel() {
        String appfolderPath = getExternalFilesDir("") + "/" + getString(R.string.app_folder) + "/" + "Expense Report";
        File appFile = new File(appfolderPath);
        if (!appFile.isDirectory()) {
            appFile.mkdirs();
        }


        // This local variable shadows the field of the same name, so the PDF folder path stored by
        // startPdfGeneration is left unchanged.
        String reportFolderPath = getExternalFilesDir("") + "/" + getString(R.string.app_folder) + "/" + "Expense Report" + "/" + "Excel";
        File reportFolder = new File(reportFolderPath);
        if (!reportFolder.isDirectory()) {
            reportFolder.mkdirs();
        }
        // The name comes from the current filter label; for example, "Today" gives
        // "Expense_Today".
        String fileName = "Expense_" + filterLabel;
        final ProgressDialog progress = ProgressDialog.show(ExpenseManager.this, "Please Wait...", "generating expense report!", false, false);
        Runnable runable = new Runnable() {
            @Override
            public void run() {

                excelExporter.exportExpenseReport("Expense Report", fileName, expenseList, totalLabel.getText().toString().trim());
                progress.dismiss();
            }
        };
        new Thread(runable).start();
    }

    @Override
    public void onItemAction(final ExpenseGroup expenseGroupModel, String action) {
        if (action.equalsIgnoreCase("delete")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this
                    , R.style.MyDialogTheme);
            builder.setTitle(getString(R.string.confirm));
            builder.setMessage(getString(R.string.msg_dou_want_to_delete));
            builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    deleteExpense(expenseGroupModel.getId());
                }
            });

            // The negative button does nothing beyond the dialog's own dismissal.
            builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            // The dialog cannot be cancelled with back or an outside tap, so the user must answer
            // Yes or No.
            builder.setCancelable(false);
            builder.show();
        } else {
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View view = layoutInflater.inflate(R.layout.bottomsheet_viewexp, null);
            TextView tvTitle;
            TextView tvNoItem;
            LinearLayout llIncome, llExpense;
            tvTitle = (TextView) view.findViewById(R.id.tv_title);
            tvNoItem = (TextView) view.findViewById(R.id.tv_noitem);
            llIncome = (LinearLayout) view.findViewById(R.id.llincome);
            llExpense = (LinearLayout) view.findViewById(R.id.llexp);
            // The sheet title combines the expense_on string with the expense date passed through
            // formatDate.
            tvTitle.setText(getString(R.string.expense_on) + " " + formatDate(expenseGroupModel.getDate()));
            // The layout holds both an income section and an expense section; only the expense
            // section is shown here.
            llIncome.setVisibility(View.GONE);
            llExpense.setVisibility(View.VISIBLE);

            RecyclerView expenseRecyclerView = (RecyclerView) view.findViewById(R.id.rv_expanseitems);
            ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.pbar);
            progressBar.setVisibility(View.GONE);
            // Nested scrolling is turned off so the item list scrolls with the bottom sheet
            // instead of intercepting the gestures itself.
            expenseRecyclerView.setNestedScrollingEnabled(false);
            expenseRecyclerView.setLayoutManager(new LinearLayoutManager(ExpenseManager.this, RecyclerView.VERTICAL, false));
            // The item list is shown with ExpenseAdapter in "view" mode, using the items parsed in
            // loadExpenses.
            itemsAdapter = new ExpenseAdapter(ExpenseManager.this, expenseGroupModel.getItems(),  "view");
            expenseRecyclerView.setAdapter(itemsAdapter);
            // The "no items" text is hidden only when the expense has at least one item.
            if (expenseGroupModel.getItems().size() > 0) {
                tvNoItem.setVisibility(View.GONE);
            }
            // The listener reads the bottomSheet field when tapped. The field is assigned just
            // below, before the sheet becomes visible, so it dismisses this same sheet.
            view.findViewById(R.id.button_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    bottomSheet.dismiss();
                }
            });
            bottomSheet = new BottomSheetDialog(ExpenseManager.this);
            bottomSheet.setContentView(view);
            bottomSheet.show();
        }
    }

    @Override
    public void onBackPressed() {
        Intent gymmg = new Intent(this, MainActivity.class);
        startActivity(gymmg);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme is applied before setContentView so that the inflated views pick it up.
        ActivityHelper.applyTheme(this,"");

        setContentView(R.layout.a_m_expense);
        SharedPreferences prefs = getSharedPreferences("appSession", MODE_PRIVATE);
        userId = prefs.getString("uid", "");
        userMuid = prefs.getString("muid", "");
        prefs.getString("permission", "");
        String accountType = prefs.getString("account_type", "");

        // Accounts other than "admin" get FLAG_SECURE, which blocks screenshots and screen
        // recording of this screen.
        if (!accountType.equals("admin")){
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }

        // The gym id and name come from a separate preferences file that holds the gym selection.
        SharedPreferences sharedPreferences = getSharedPreferences("selectedGym", MODE_PRIVATE);
        gymId = sharedPreferences.getString("gymId", "");
        gymName = sharedPreferences.getString("gymName", "");
        getSupportActionBar().setTitle(getString(R.string.hdr_manage_expense));
        final String roleRemark = getSharedPreferences("appSession", MODE_PRIVATE).getString("uid", "");

        addButton = (FloatingActionButton) findViewById(R.id.fabadd_expense);
        bottomBar = (LinearLayout) findViewById(R.id.ll_btm);
        // The export bar stays invisible until a load returns at least one expense.
        bottomBar.setVisibility(View.INVISIBLE);
        exportButton = (TextView) findViewById(R.id.tv_export);
        pdfButton = (TextView) findViewById(R.id.tv_pdf);
        mainLayout = (RelativeLayout) findViewById(R.id.rel_main);
        LinearLayout layoutDate, layoutIncome, layoutExpense;
        layoutDate = (LinearLayout) findViewById(R.id.lldate);
        layoutIncome = (LinearLayout) findViewById(R.id.llincome);
        layoutExpense = (LinearLayout) findViewById(R.id.llexpense);
        dateLabel = (TextView) findViewById(R.id.tv_date2);
        TextView incomeLabel = (TextView) findViewById(R.id.tv_expense1);
        totalLabel = (TextView) findViewById(R.id.tv_expense2);

        progressBar = (ProgressBar) findViewById(R.id.pbar);
        progressBar.setVisibility(View.GONE);
        excelExporter = new ReportExporter(this);
        expenseRecycler = (RecyclerView) findViewById(R.id.rv_expenses);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getBaseContext(), RecyclerView.VERTICAL, false);
        expenseRecycler.setLayoutManager(layoutManager);

        // The first load runs only after the progress bar, recycler, bottom bar and labels have
        // been found, because loadExpenses changes all of them immediately.
        loadExpenses(filterType, filterLabel);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ExpenseManager.this, AddExpense.class);
                startActivity(intent);
            }
        });
        exportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exportExcel();
            }
        });
        pdfButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startPdfGeneration();

            }
        });
        // The add button is hidden while the list scrolls and shown again when scrolling stops.
        expenseRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    addButton.show();
                }
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Because && binds tighter than ||, the button is hidden on any downward scroll,
                // or on an upward scroll while it is shown; for example, dy=5 hides it, and dy=0
                // changes nothing.
                if (dy > 0 || dy < 0 && addButton.isShown()) {
                    addButton.hide();
                }

            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_collection, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                // navigateUpFromSameTask needs a parent activity declared for this activity in the
                // manifest and throws IllegalArgumentException when there is none.
                NavUtils.navigateUpFromSameTask(this);
                break;
            case R.id.menu_all:
                filterType = "all";
                filterLabel = "Total";
                loadExpenses(filterType, filterLabel);
                break;
            case R.id.menu_today:
                filterType = "today";
                filterLabel = "Today";
                loadExpenses(filterType, filterLabel);
                break;
            case R.id.menu_week:
                filterType = "7days";
                filterLabel = "This Week";
                loadExpenses(filterType, filterLabel);
                break;
            case R.id.menu_month:
                filterType = "month";
                filterLabel = "This Month";
                loadExpenses(filterType, filterLabel);
                break;
            case R.id.menu_year:
                filterType = "year";
                filterLabel = "This Year";
                loadExpenses(filterType, filterLabel);
                break;
            case R.id.menu_custom:
                showCustomRangeDialog();
                break;
        }
        return true;
    }
}
