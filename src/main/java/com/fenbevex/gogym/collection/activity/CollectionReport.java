/*
 * Shows a gym's payment collections for a chosen period and payment method, and exports the loaded
 * rows as a spreadsheet or as a PDF to share. The period comes from the options menu, the custom
 * date dialog or the launching intent, and every choice ends in loadCollections. That method sends
 * the filter to the server, keeps the non-zero rows that match the payment method, sums them into
 * total and binds them to the list. The items, total, periodLabel, paymentMethod, fromDate and
 * toDate fields are shared state, and the export buttons read whatever the last finished load left
 * in them.
 */
package com.fenbevex.gogym.collection.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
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

import com.google.android.material.bottomsheet.BottomSheetDialog;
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
import com.fenbevex.gogym.collection.CollectionItem;
import com.fenbevex.gogym.collection.PaginatedCollectionAdapter;
import com.fenbevex.gogym.helper.ActivityHelper;
import com.fenbevex.gogym.helper.JsonArrayParamsRequest;
import com.fenbevex.gogym.report.export.ReportExporter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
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

public class CollectionReport extends AppCompatActivity {

    RecyclerView recyclerView;
    /**
     * Each load replaces this with a fresh list. The response handler compares the list it
     * captured against this field by identity, so only the newest load can fill the list and
     * change the totals.
     */
    List<CollectionItem> items;
    /**
     * Rebuilt on every load that returns at least one row. When a load returns nothing, the old
     * adapter stays attached, but the list is hidden.
     */
    PaginatedCollectionAdapter adapter;
    /**
     * Each load creates a new dialog, and that load's response or error handler dismisses it. The
     * field always points at the dialog of the most recent load.
     */
    ProgressDialog progressDialog;
    /**
     * gymId and gymName come from the selectedGym preferences and memberUid from the session.
     * gymId and memberUid go to the server with every load, and gymName heads the PDF.
     */
    String gymId,gymName, memberUid;
    /**
     * Today's date, refreshed each time the picker opens and used as its first selection. The
     * picker's listener has parameters with the same names, which hide these fields inside it.
     */
    int year, month, day;
    DatePickerDialog datePickerDialog;

    /**
     * totalRangeView shows the summed amount in brackets, and rangeTextView shows the period label
     * of the current load.
     */
    TextView totalRangeView, rangeTextView;
    /**
     * Hidden whenever a load starts, and shown again only by the request's error handler.
     */
    LinearLayout resultLayout;
    MenuItem filterItem;

    /**
     * Assigned when the payment filter sheet is built. The sheet's click handlers read it at click
     * time to dismiss it.
     */
    BottomSheetDialog bottomSheet;
    /**
     * Built once in onCreate with this activity as its context, and reused for every spreadsheet
     * export.
     */
    ReportExporter excelGenerator;
    /**
     * Set each time the PDF button is pressed, before the worker thread starts. generatePdf writes
     * into pdfFolder, so this step must come first.
     */
    private String pdfFolderPath;
    private File pdfFolder;
    /**
     * Holds the Excel and PDF buttons. It starts hidden, and the list's scroll listener hides or
     * shows it by scroll direction.
     */
    LinearLayout reportLayout;
    TextView excelButton, pdfButton;

    /**
     * Set by generatePdf on the worker thread, then read by the share runnable that generatePdf
     * posts to the UI thread after closing the document.
     */
    private File pdfFile;


    // a custom range is stored as the two dates joined together
    String dateFilter="all", periodLabel="Total", fromDate="", toDate="", rangeMode="day";

    /**
     * Sum of the amounts in the rows the last load kept, reset to 0.0 before each request.
     * Concatenation prints it through Double's toString, so a sum of 350 shows as 350.0.
     */
    Double total=0.0;

    /**
     * Empty unless the launching intent carries a type extra. A non-empty value opens the screen
     * on today's collections and skips inflating the options menu, so the period and payment
     * filter can't be changed.
     */
    String type="";

    /**
     * Either All Method or the label of one payment radio button. The filter in loadCollections
     * compares it exactly with each row's payment_method, and the switch in showFilterSheet
     * compares it with fixed labels to preselect a button.
     */
    String paymentMethod="All Method";


    /**
     * Closes the screen at once; no state is kept between visits.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Views and the scroll listener are set up before the first loadCollections call, because that
     * call writes to rangeTextView, recyclerView and resultLayout straight away. The export
     * buttons are wired last; until a load fills items they do nothing.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme is applied before setContentView so the layout is inflated with it.
        ActivityHelper.applyTheme(this,"");

        setContentView(R.layout.a_collection_report);

        getSupportActionBar().setTitle(getString(R.string.hdr_collection_report));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        RelativeLayout cl=(RelativeLayout)findViewById(R.id.mainrl);



        // Mode 0 is Context.MODE_PRIVATE. A missing key reads as an empty string, so memberUid and
        // the account type are never null.
        SharedPreferences sharedPreferences=getSharedPreferences("appSession",0);

        String uid=sharedPreferences.getString("uid","");
        memberUid=sharedPreferences.getString("muid","");

        String permission=sharedPreferences.getString("permission","");
        String accountType=sharedPreferences.getString("account_type","");
        // Every account type other than admin, including an empty one, gets FLAG_SECURE. The
        // system then blocks screenshots and hides the window content from screen recording and
        // the recent-apps preview.
        if(!accountType.equals("admin")){
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        }

        // With no gym stored, gymId and gymName are empty strings; they are still sent and printed
        // as they are.
        SharedPreferences selectedGym=getSharedPreferences("selectedGym",0);
        gymId=selectedGym.getString("gymId","");
        gymName=selectedGym.getString("gymName","");

        // type stays empty when the intent has no extras at all.
        if(getIntent().getExtras()!=null){
            type=getIntent().getStringExtra("type");
        }

        // The exporter is created once here and reused by every Excel export.
        excelGenerator =new ReportExporter(this);
        
        excelButton= (TextView) findViewById(R.id.tv_generate_excel);

        pdfButton= (TextView) findViewById(R.id.tv_generate_pdf);
        
        resultLayout=(LinearLayout)findViewById(R.id.llResult);

        rangeTextView=(TextView)findViewById(R.id.tv_range);

        TextView totalCollectionView=(TextView)findViewById(R.id.tv_tcollection);
        totalRangeView=(TextView)findViewById(R.id.total_range);

        // The result layout appears only after a failed request, so it starts hidden.
        resultLayout.setVisibility(View.GONE);

        recyclerView = (RecyclerView)findViewById(R.id.rv_collection);
        recyclerView.setNestedScrollingEnabled(false);
        // A plain top-to-bottom list, not reversed.
        LinearLayoutManager verticalNoCenter = new LinearLayoutManager(getBaseContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(verticalNoCenter);

        reportLayout=(LinearLayout)findViewById(R.id.ll_generate_report);

        // The export bar stays hidden until the user scrolls up.
        reportLayout.setVisibility(View.GONE);

        excelButton= (TextView) findViewById(R.id.tv_generate_excel);

        pdfButton= (TextView) findViewById(R.id.tv_generate_pdf);

        // Scrolling down (dy greater than 0) hides the export bar and scrolling up (dy less than
        // 0) shows it. Layout passes report dy as 0, which leaves the bar as it is.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if(dy>0){
                    if(reportLayout.getVisibility()==View.VISIBLE){
                        reportLayout.setVisibility(View.GONE);
                    }
                }else if(dy<0){
                    if(reportLayout.getVisibility()!=View.VISIBLE){
                        reportLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // Both branches pass an empty rangeType, so the server gets only a filter word and no date
        // keys. That word is all from the field defaults, or today when the intent set a type.
        if(type.equals("")){
            loadCollections(dateFilter, periodLabel, paymentMethod, "");
        }else{
            dateFilter="today";
            periodLabel="Today";


            loadCollections(dateFilter, periodLabel, paymentMethod, "");
        }


        // loadCollections in onCreate has already set items, so the check reads a list. It stays
        // empty while the first request is in flight, and the button does nothing then.
        excelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (items.size()>0){
                    generateExcel();
                }
            }
        });

        pdfButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a load with at least one row allows a PDF. The table and the header's date
                // range in generatePdf both read items.
                if (items.size()>0){
                    // The folder lies under the app-specific external files directory. mkdirs also
                    // creates any missing parent folders.
                    pdfFolderPath = getExternalFilesDir("") + "/" + getString(R.string.app_folder) + "/Collection Report/PDF/";
                    pdfFolder = new File(pdfFolderPath);
                    if(!pdfFolder.exists()){
                        pdfFolder.mkdirs();
                    }

                    ProgressDialog progressDialog;
                    // The dialog can't be cancelled, so it stays up until the worker thread
                    // dismisses it. This local variable hides the loading dialog field.
                    progressDialog = ProgressDialog.show(CollectionReport.this, "", getResources().getString(R.string.generating_pdf),false,false);

                    // generatePdf runs off the UI thread and posts its own share step back with
                    // runOnUiThread. The dialog is dismissed after generation whether or not an
                    // exception was thrown.
                    Runnable progressRunnable = new Runnable() {
                        @Override
                        public void run() {
                            try {
                                generatePdf();
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            } catch (DocumentException e) {
                                e.printStackTrace();
                            }
                            progressDialog.dismiss();
                        }
                    };

                    Thread thread = new Thread(progressRunnable);
                    thread.start();

                }
            }
        });

    }

    /**
     * The menu is inflated only on the normal entry, where type is empty. Returning true still
     * lets the bar show its Up arrow when the menu is empty.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater menuInflater=getMenuInflater();

        if(type.equals("")){
            menuInflater.inflate(R.menu.menu_collection,menu);

            filterItem=menu.findItem(R.id.menu_filter);
            // The filter item is made visible here.
            filterItem.setVisible(true);
        }
        return true;
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }


    /**
     * Each preset sets the filter word the server receives as collection and the label shown above
     * the list and used in export file names. It then reloads with an empty rangeType so no date
     * keys are sent. The current paymentMethod carries over unchanged, and a preset replaces any
     * earlier custom date.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            // The Up arrow can also arrive here, and it finishes the screen the same way.
            case android.R.id.home:
                finish();
                break;

            case R.id.menu_today:
                dateFilter="today";
                periodLabel="Today";


                loadCollections(dateFilter, periodLabel, paymentMethod, "");
                break;
            case R.id.menu_week:
                dateFilter="7days";
                periodLabel="This Week";

                loadCollections(dateFilter, periodLabel, paymentMethod, "");
                break;
            case R.id.menu_month:
                dateFilter="month";
                periodLabel="This Month";

                loadCollections(dateFilter, periodLabel, paymentMethod, "");
                break;
            case R.id.menu_year:
                dateFilter="year";
                periodLabel="This Year";


                loadCollections(dateFilter, periodLabel, paymentMethod, "");
                break;
            case R.id.menu_all:
                dateFilter="all";
                periodLabel="Total";


                loadCollections(dateFilter, periodLabel, paymentMethod, "");
                break;
                
            // Opens the payment method sheet; that sheet reloads with the current period.
            case R.id.menu_filter:
                showFilterSheet();
                break;
                
                
            // Opens the day-or-range dialog; nothing changes until its OK passes validation.
            case R.id.menu_custom:
                showRangeDialog();
                break;
            default:
                break;
        }

        // Returns true for every item, including ones not handled above.
        return true;
    }

    /**
     * Creates the Collection Report and Excel folders under the app's external files directory. It
     * then hands the list label, the title, items and total to the exporter on a worker thread.
     * The title joins the report heading, the period label and the payment method with
     * underscores, so the same period and method give the same title each time.
     */
    private void generateExcel() {
        if (items.size() > 0) {
            String appFolder= getExternalFilesDir("") + "/" + getString(R.string.app_folder);
            String appFolder2= appFolder + "/Collection Report";
            File file1=new File(appFolder2);
            // mkdirs creates missing parents, and isDirectory keeps it from running when the
            // folder already exists.
            if(!file1.isDirectory()){
                file1.mkdirs();
            }

            appFolder2= appFolder + "/Collection Report/Excel";
            file1=new File(appFolder2);
            if(!file1.isDirectory()){
                file1.mkdirs();
            }

            // Declared final because the worker runnable below captures it. The label is trimmed
            // to remove surrounding spaces from the period text.
            final String r= getResources().getString(R.string.hdr_collection_report) + "_" + periodLabel.trim()  + "_" + paymentMethod;
            // The dialog can't be cancelled, so the user waits until the exporter returns on the
            // worker thread and run dismisses it.
            final ProgressDialog progress = ProgressDialog.show(CollectionReport.this, getResources().getString(R.string.cb_please_wait),
                            "generating collection report!", false, false);
                    Runnable progressRunnable = new Runnable() {

                        @Override
                        public void run() {
                            excelGenerator.exportCollectionReport(getResources().
                                    getString(R.string.collection), r, items, total);

                            progress.dismiss();

                        }
                    };

                    // The export runs off the UI thread so the progress dialog can show while it
                    // works.
                    Thread thread = new Thread(progressRunnable);
                    thread.start();
        }
    }

    /**
     * Opens a date picker set to today and writes the picked day into target as yyyy-MM-dd. The
     * range dialog parses that format and loadCollections sends it.
     */
    private void showDatePicker(final TextView target, final String mode) {

        // Process to get Current Date
        final Calendar c = Calendar.getInstance();
        // These fields give the picker its first selection; the listener below gets its own values
        // as parameters.
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);

        // Launch Date Picker Dialog
        datePickerDialog = new DatePickerDialog(this,R.style.MyDialogTheme, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year,
                                  int monthOfYear, int dayOfMonth) {
                // Builds a d-M-yyyy string from the picker's values. monthOfYear counts from zero,
                // so the third month arrives as 2 and becomes 3. The dd-MM-yyyy parse below also
                // accepts single digits for day and month.
                String inputDate = dayOfMonth + "-" +
                        (monthOfYear + 1) + "-" + year;

                String inputPattern = "dd-MM-yyyy";
                SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
                Date date = null;

                try {
                    date = inputFormat.parse(inputDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Reformatting pads day and month to two digits, the form the server and
                // formatDate expect.
                String outputPattern = "yyyy-MM-dd";
                SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

                String outputDate = outputFormat.format(date);
                target.setText(outputDate);
            }

        }, year, month, day);
        // The picker is shown first and its upper limit is set right after.
        datePickerDialog.show();

        // Caps the selectable date at one second before now. No future day can be picked, but
        // today still can.
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis() - 1000);
    }

    /**
     * Lets the user choose one day or a from-to range. Nothing changes until OK passes validation.
     * Then dateFilter and periodLabel are set, fromDate and toDate too for a range, and a load
     * starts.
     */
    private void showRangeDialog() {
        final Dialog dialog = new Dialog(CollectionReport.this);
        dialog.setContentView(R.layout.dialog_collrange);
        // Not cancellable, so only Cancel or a valid OK closes it.
        dialog.setCancelable(false);

        // Reset on every opening so the mode matches the Date button, which is checked just below.
        rangeMode ="day";
        final RadioGroup reportByGroup = (RadioGroup) dialog.findViewById(R.id.rg_reportby);
        final RadioButton rb1 = (RadioButton) dialog.findViewById(R.id.rb_date);
        final RadioButton rb2 = (RadioButton) dialog.findViewById(R.id.rb_daterange);


        // Checked before the listener is attached, so no change callback fires. The three rows'
        // visibility is therefore set by hand below.
        rb1.setChecked(true);


        final LinearLayout lldate = (LinearLayout) dialog.findViewById(R.id.lldate);
        final LinearLayout llfrom = (LinearLayout) dialog.findViewById(R.id.llfrom);
        final LinearLayout llto = (LinearLayout) dialog.findViewById(R.id.llto);

        final TextView date = (TextView) dialog.findViewById(R.id.tv_date);
        final TextView dateFrom = (TextView) dialog.findViewById(R.id.tv_fromdate);
        final TextView dateTo = (TextView) dialog.findViewById(R.id.tv_todate);

        // Initial layout for day mode: the single-date row shows and the from and to rows are
        // hidden.
        lldate.setVisibility(View.VISIBLE);
        llfrom.setVisibility(View.GONE);
        llto.setVisibility(View.GONE);

        // Switching modes only toggles rows and rangeMode. Dates already picked stay in their text
        // views.
        reportByGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                switch (checkedId) {
                    case R.id.rb_date:
                        rangeMode = "day";
                        lldate.setVisibility(View.VISIBLE);
                        llfrom.setVisibility(View.GONE);
                        llto.setVisibility(View.GONE);

                        break;

                    case R.id.rb_daterange:
                        rangeMode = "range";
                        lldate.setVisibility(View.GONE);
                        llfrom.setVisibility(View.VISIBLE);
                        llto.setVisibility(View.VISIBLE);
                        break;

                }
            }
        });

        Button btnCancel = (Button) dialog.findViewById(R.id.btn_cancle);
        Button btnOk = (Button) dialog.findViewById(R.id.btn_ok);

        // Each of the three date fields opens the picker, and the picked date is written back into
        // that same field.
        date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(date, rangeMode);
            }
        });

        dateFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(dateFrom, rangeMode);
            }
        });

        dateTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(dateTo, rangeMode);
            }
        });

        // Cancel leaves the filters and the list as they were.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                dialog.dismiss();

            }
        });

        btnOk.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // In day mode the picked yyyy-MM-dd string itself becomes dateFilter. Passing
                // single makes loadCollections send it under the date key.
                if (rangeMode.equals("day")) {
                    if (date.getText().toString().trim().equals("")) {
                        Toast.makeText(CollectionReport.this, "Select Date", Toast.LENGTH_SHORT).show();
                    } else {
                        dialog.dismiss();
                        dateFilter = date.getText().toString().trim();
                        // The label turns yyyy-MM-dd into the MMM dd, yyyy display form.
                        periodLabel = formatDate(date.getText().toString().trim());

                        loadCollections(dateFilter, periodLabel, paymentMethod, "single");
                    }
                } else {
                    // Checks run in order: the from date first, then the to date, and only then
                    // are the two compared.
                    if (dateFrom.getText().toString().trim().equals("")) {
                        Toast.makeText(CollectionReport.this, "Select Date From", Toast.LENGTH_SHORT).show();
                    } else if (dateTo.getText().toString().trim().equals("")) {
                        Toast.makeText(CollectionReport.this, "Select Date To", Toast.LENGTH_SHORT).show();
                    } else {
                        // fromDate and toDate are stored only after validation. loadCollections reads
                        // them from the fields for the "date1" and "date2" keys.
                        final String from = dateFrom.getText().toString().trim();
                        final String to = dateTo.getText().toString().trim();

                        Date startDate = null, endDate = null;

                        // Both strings come in the yyyy-MM-dd form the picker writes.
                        final SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
                        try {
                            startDate = inputFormat.parse(from);
                            endDate = inputFormat.parse(to);
                        } catch (final ParseException e) {
                            e.printStackTrace();
                        }

                        // The start must fall strictly before the end. The same day on both sides
                        // is rejected with its own message below.
                        if (startDate.before(endDate)) {
                            dialog.dismiss();
                            fromDate = from;
                            toDate = to;
                            // Joining two yyyy-MM-dd strings gives a filter with four dashes.
                            // showFilterSheet counts those dashes to send the range again after a
                            // payment method change.
                            dateFilter=fromDate + toDate;
                            // Produces a label such as Mar 01, yyyy To Mar 15, yyyy, which the
                            // screen, the PDF and the export file names all show.
                            periodLabel = formatDate(fromDate) + " To " + formatDate(toDate);
                            loadCollections(dateFilter, periodLabel, paymentMethod, "range");

                        } else {
                            if (startDate.equals(endDate)) {
                                Toast.makeText(CollectionReport.this, "Start date and End date should not be same!!!", Toast.LENGTH_SHORT).show();
                            }
                            else {

                                Toast.makeText(CollectionReport.this, "Start date should be before end date!!!", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                }
            }
        });

        dialog.show();

        Window window = dialog.getWindow();
        // Widens the shown dialog to the full screen width, with a height that fits its content.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

    }

    /**
     * Bottom sheet that picks the payment method and reloads with the current period. The
     * handler's text-based choice becomes paymentMethod. The sheet can't be cancelled, so it
     * closes only through one of the options or Cancel.
     */
    private void  showFilterSheet() {
        View view= getLayoutInflater().inflate(R.layout.btm_colll_filter,null);

        Button buttonCancel=(Button)view.findViewById(R.id.button_cancel);
        final RadioButton chequeButton=(RadioButton)view.findViewById(R.id.rb_cheque);
        final RadioButton onlineButton=(RadioButton)view.findViewById(R.id.rb_online);
        final RadioButton cardButton=(RadioButton)view.findViewById(R.id.rb_card);
        final RadioButton cashButton=(RadioButton)view.findViewById(R.id.rb_cash);
        final RadioButton allButton=(RadioButton)view.findViewById(R.id.rb_all);

        // Preselects the current method. A method whose text matches none of these cases leaves
        // every button unchecked.
        switch (paymentMethod) {
            case "All Method":
                allButton.setChecked(true);
                break;
            case "Cash":
                cashButton.setChecked(true);
                break;
            case "Card Payment":
                cardButton.setChecked(true);
                break;
            case "Online Payment":
                onlineButton.setChecked(true);
                break;
            case "Cheque":
                chequeButton.setChecked(true);
                break;
        }

        // Stores the button's label as the method, closes the sheet and reloads. The period's
        // rangeType is worked out again from the shape of dateFilter.
        chequeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                chequeButton.setChecked(true);
                paymentMethod=chequeButton.getText().toString();
                bottomSheet.dismiss();

                // A single yyyy-MM-dd date has 2 dashes and reloads as single. A joined range has
                // 4 and reloads as range. Preset words such as today or 7days have none, so the
                // reload sends no date keys.
                int rm=countChar(dateFilter, '-');
                String fr="";
                if(rm==2){
                    //single date selected
                    fr="single";
                }else if(rm>2){
                    //date period selected
                    fr="range";
                }

                loadCollections(dateFilter, periodLabel, paymentMethod, fr);
            }
        });
        // Same steps as the cheque option, with the online payment label.
        onlineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onlineButton.setChecked(true);
                paymentMethod=onlineButton.getText().toString();
                bottomSheet.dismiss();

                int rm=countChar(dateFilter, '-');
                String fr="";
                if(rm==2){
                    //single date selected
                    fr="single";
                }else if(rm>2){
                    //date period selected
                    fr="range";
                }

                loadCollections(dateFilter, periodLabel, paymentMethod, fr);
            }
        });
        // Same steps as the cheque option, with the card payment label.
        cardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                cardButton.setChecked(true);
                paymentMethod=cardButton.getText().toString();
                bottomSheet.dismiss();

                int rm=countChar(dateFilter, '-');
                String fr="";
                if(rm==2){
                    //single date selected
                    fr="single";
                }else if(rm>2){
                    //date period selected
                    fr="range";
                }

                loadCollections(dateFilter, periodLabel, paymentMethod, fr);
            }
        });

        // loadCollections skips the method check only when this label reads exactly All Method.
        allButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                allButton.setChecked(true);
                paymentMethod=allButton.getText().toString();
                bottomSheet.dismiss();

                int rm=countChar(dateFilter, '-');
                String fr="";
                if(rm==2){
                    //single date selected
                    fr="single";
                }else if(rm>2){
                    //date period selected
                    fr="range";
                }

                loadCollections(dateFilter, periodLabel, paymentMethod, fr);
            }
        });
        // Same steps as the cheque option, with the cash label.
        cashButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                cashButton.setChecked(true);
                paymentMethod=cashButton.getText().toString();
                bottomSheet.dismiss();

                int rm=countChar(dateFilter, '-');
                String fr="";
                if(rm==2){
                    //single date selected
                    fr="single";
                }else if(rm>2){
                    //date period selected
                    fr="range";
                }

                loadCollections(dateFilter, periodLabel, paymentMethod, fr);
            }
        });

        // Closes the sheet without changing the method or reloading.
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheet.dismiss();
            }
        });

        // Built after the listeners are attached. The listeners read bottomSheet only when
        // clicked, and by then it holds this sheet.
        bottomSheet = new BottomSheetDialog(CollectionReport.this, R.style.BottomSheetDialogTheme);
        bottomSheet.setContentView(view);
        bottomSheet.setCancelable(false);

        bottomSheet.show();
    }

    /**
     * Counts how often c appears in str; an empty string gives 0. showFilterSheet uses it to tell
     * a single date from a joined range.
     */
    public int countChar(String str, char c)
    {
        int count = 0;

        for(int i=0; i < str.length(); i++)
        {    if(str.charAt(i) == c)
            count++;
        }

        return count;
    }

    /**
     * Starts one request for the given filter and fills a fresh items list from the answer.
     * collection is sent under the collection key. A rangeType of single adds date from
     * dateFilter, range adds date1 and date2 from fromDate and toDate, and any other value adds no
     * date key. collectionPeriod becomes the label above the list. The paymentMethod parameter
     * hides the field; it is applied here on the device and never sent.
     */
    private void loadCollections(final String collection, final String collectionPeriod, final String paymentMethod, final String rangeType) {

        // Reset before the request, so a failed or empty load leaves 0.0.
        total=0.0;
        rangeTextView.setText(collectionPeriod.trim());


        // Both views stay hidden until the answer decides which one to show.
        recyclerView.setVisibility(View.GONE);
        resultLayout.setVisibility(View.GONE);

        // A new list on every call, captured as list. The response can then tell whether a later
        // call has already replaced it.
        items = new ArrayList<>();
        final List<CollectionItem> list = items;

        // A new dialog is created per load and replaces the field's reference.
        progressDialog=new ProgressDialog(CollectionReport.this);
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.show();


        String cwo="coll_range.php";

        String url = "https://www.fitnessapp.example/api_v1/" + cwo.replace(" ", "%20");
        Map<String, String> input = new HashMap<>();

        // type is always all. Narrowing by payment method happens in the response handler.
        input.put("type","all");
        input.put("collection",collection);
        input.put("muid",memberUid);
        input.put("gym_id",gymId);

        // The match is case-insensitive. An empty rangeType matches neither case.
        if(rangeType.equalsIgnoreCase("single")){
            input.put("date",dateFilter);
        }else if(rangeType.equalsIgnoreCase("range")){
            input.put("date1",fromDate);
            input.put("date2",toDate);
        }



        JsonArrayParamsRequest jsonArrayRequest = new JsonArrayParamsRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray paidArray) {
                // A newer load replaced the list; this answer adds nothing to it.
                if (list != items) {
                    return;
                }

                // The list is shown before it is filled. It is hidden again below if nothing is
                // kept.
                recyclerView.setVisibility(View.VISIBLE);
                progressDialog.dismiss();


                // A row missing any of the read keys throws in getString before anything is added,
                // so it is dropped whole and total is untouched. The remaining rows are still
                // processed.
                for (int i=0; i<paidArray.length(); i++){
                    try {

                        JSONObject empObj = paidArray.getJSONObject(i);

                        String amount=empObj.getString("amount");

                        // Exact string match: only the text 0 is skipped, while 0.00 is kept and
                        // adds nothing to total.
                        if(!amount.equals("0")){
                            // All Method keeps every non-zero row. Any other value keeps only rows
                            // whose payment_method equals it exactly, with matching case.
                            if(paymentMethod.equals("All Method")){
                                CollectionItem member = new CollectionItem();
                                member.setNote(empObj.getString("id"));
                                // entry_date is reformatted here, so the list and both exports
                                // show MMM dd, yyyy. formatDate gives null when entry_date isn't
                                // yyyy-MM-dd.
                                member.setDate(formatDate(empObj.getString("entry_date")));
                                member.setStatus(empObj.getString("member_id"));
                                member.setName(empObj.getString("member_name"));
                                member.setInvoiceNo(empObj.getString("invoice_no"));
                                member.setMode(empObj.getString("payment_method"));
                                member.setAmount(empObj.getString("amount"));


                                // An empty amount keeps the row in the list but adds nothing to
                                // total.
                                if(!empObj.getString("amount").equals("")){
                                    // For kept amounts of 150 and 200.5, total grows from 0.0 to
                                    // 150.0 and then to 350.5.
                                    Double amnt= Double.parseDouble(empObj.getString("amount"));
                                    total=total + amnt;
                                }

                                items.add(member);

                            }else{
                                // Same row mapping and summing as above, for the rows of the
                                // chosen method only.
                                if(empObj.getString("payment_method").equals(paymentMethod)){
                                    CollectionItem member = new CollectionItem();
                                    member.setNote(empObj.getString("id"));
                                    member.setDate(formatDate(empObj.getString("entry_date")));
                                    member.setStatus(empObj.getString("member_id"));
                                    member.setName(empObj.getString("member_name"));
                                    member.setInvoiceNo(empObj.getString("invoice_no"));
                                    member.setMode(empObj.getString("payment_method"));
                                    member.setAmount(empObj.getString("amount"));

                                    if(!empObj.getString("amount").equals("")){
                                        Double amnt= Double.parseDouble(empObj.getString("amount"));
                                        total=total+amnt;
                                    }

                                    items.add(member);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Only a non-empty result gets a new adapter. An empty one hides the list and
                // shows (0.0).
                if(items.size()!=0){
                    adapter = new PaginatedCollectionAdapter(getBaseContext(), items, recyclerView);
                    recyclerView.setAdapter(adapter);

                    // With total 350.5 the view reads (350.5).
                    String t="(" + total + ")";
                    t=t.trim();
                    totalRangeView.setText(t);

                }else{
                    String t="(" + total + ")";
                    t=t.trim();

                    totalRangeView.setText(t);
                    recyclerView.setVisibility(View.GONE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                //dismiss the dialog for progress
                progressDialog.dismiss();
                resultLayout.setVisibility(View.VISIBLE);
                totalRangeView.setText("(0)");

            }

        }, input);

        // In milliseconds, so one attempt may wait up to 500 seconds.
        int socketTimeout = 500000;
        RetryPolicy retryPolicy = new RetryPolicy() {
            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }

            @Override
            public int getCurrentTimeout() {
                return socketTimeout;
            }

            @Override
            public int getCurrentRetryCount() {
                return socketTimeout;
            }
        };
        jsonArrayRequest.setRetryPolicy(retryPolicy);
        ScreenQueue.of(CollectionReport.this).add(jsonArrayRequest);
    }

    /**
     * Turns yyyy-MM-dd into MMM dd, yyyy, taking month names from the default locale. Any input
     * that doesn't parse, an empty string included, returns null.
     */
    public String formatDate(String dateToFormat){


        final SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
        final SimpleDateFormat outputFormat = new SimpleDateFormat("MMM dd, yyyy");

        Date date=null;

        try {
            date = inputFormat.parse(dateToFormat);
            dateToFormat = outputFormat.format(date);
        } catch (final ParseException e) {
            e.printStackTrace();
            dateToFormat = null;
        }

        return dateToFormat;
    }



    /**
     * Writes an A4 PDF of items for the current period and payment method into pdfFolder. Once the
     * document is closed, it posts a share intent to the UI thread. It runs on the worker thread
     * the PDF button starts, so pdfFolder must already be set. An exception from font loading or
     * file creation lands in the outer catch, which only logs, and nothing is shared then.
     */
    public void generatePdf() throws FileNotFoundException, DocumentException {

        Document document = null;

        com.itextpdf.text.BaseColor tableHeaderColor = WebColors.getRGBColor("#e0e0e0");
        com.itextpdf.text.BaseColor tableRowColor = WebColors.getRGBColor("#FFFFFF");
        com.itextpdf.text.BaseColor tableBorderColor = WebColors.getRGBColor("#E0E0E0");

        //define the margin to the page
        document = new Document(com.itextpdf.text.PageSize.A4, 10, 10, 10, 10);

        try {
                // The font is loaded from the app's assets and embedded, so the text renders with
                // these glyphs in any viewer.
                BaseFont  bf = BaseFont.createFont("assets/fonts/arimoregular.ttf", "UTF-8", BaseFont.EMBEDDED);

                // The name joins the report heading, period label and payment method. A second
                // export for the same period and method reopens the same file, and
                // FileOutputStream truncates it.
                pdfFile = new File(pdfFolder, getResources().getString(R.string.hdr_collection_report) + "_" + periodLabel.trim() + "_" + paymentMethod + ".pdf");
                // The writer is attached before open, so everything added later is written to
                // pdfFile.
                PdfWriter.getInstance(document, new FileOutputStream(pdfFile));

                document.open();

                //header table
                PdfPTable headerItem = new PdfPTable(2);
                // Full page width, split into two equal columns for the gym name and the report
                // title.
                headerItem.setWidthPercentage(100);
                headerItem.setWidths(new float[]{50, 50});
                headerItem.setSpacingBefore(0f); // Space before table
                headerItem.setSpacingAfter(0f); // Space after table

                // An empty, borderless cell spanning both columns fills the header's first row.
                PdfPCell clHeaderParent = new PdfPCell();
                clHeaderParent.setColspan(2);
                clHeaderParent.setBorder(Rectangle.NO_BORDER);
                headerItem.addCell(clHeaderParent);

                try {
                    //heading font to main header
                    Font fontHeading = new Font(bf, 24, Font.BOLD, BaseColor.BLACK);
                    Font fontHeading2 = new Font(bf, 16, Font.BOLD, BaseColor.BLACK);
                    Font fontTableHeader = new Font(bf, 12, Font.NORMAL, BaseColor.BLACK);
                    Font fontHeading3=new Font(bf, 13, Font.BOLD, BaseColor.DARK_GRAY);
                    Font fontHeading4=new Font(bf, 12, Font.BOLD, BaseColor.BLACK);
                    Font fontTitle=new Font(Font.FontFamily.TIMES_ROMAN, 14, Font.NORMAL, BaseColor.BLACK);


                    Font fontContent=new Font(bf, 10, Font.NORMAL, BaseColor.BLACK);
                    Font fontHeaderCell=new Font(Font.FontFamily.TIMES_ROMAN, 14, Font.BOLD, BaseColor.BLACK);


                    PdfPCell clHeaderLeft = new PdfPCell();
                    clHeaderLeft.setPaddingBottom(8);
                    clHeaderLeft.setBorder(Rectangle.NO_BORDER);
                    // The gym name sits on the left and the report title on the right, both in
                    // 24-point bold.
                    Paragraph para1 = new Paragraph(gymName, fontHeading);
                    para1.setAlignment(Element.ALIGN_LEFT);
                    clHeaderLeft.addElement(para1);
                    headerItem.addCell(clHeaderLeft);

                    //right
                    PdfPCell clHeaderRight = new PdfPCell();
                    clHeaderRight.setPaddingBottom(8);
                    clHeaderRight.setBorder(Rectangle.NO_BORDER);
                    Paragraph para2=new Paragraph(getResources().getString(R.string.hdr_collection_report) + " ", fontHeading);

                    para2.setAlignment(Element.ALIGN_RIGHT);
                    clHeaderRight.addElement(para2);

                    headerItem.addCell(clHeaderRight);

                    // The label reads Total only for the all-time filter. The bracket then shows
                    // the dates of the first and last rows instead of the label.
                    boolean rangeFlag = periodLabel.trim().equals("Total");
                    if(rangeFlag){
                        String startDate="";
                        String endDate="";
                        // index is raised before each test, so the first item sees 2 and the last
                        // sees size plus 1. With 3 items index runs 2, 3, 4: startDate comes from
                        // the first and endDate from the third. A single item sets both.
                        int index=1;
                        for (CollectionItem item: items) {
                            index++;

                            if(index-2==0){
                                startDate=item.getDate();
                            }
                            if(index-1==items.size()){
                                endDate=item.getDate();
                            }
                        }

                        PdfPCell clFooterLeft2 = new PdfPCell();
                        clFooterLeft2.setColspan(3);
                        clFooterLeft2.setPaddingBottom(15);
                        clFooterLeft2.setBorder(Rectangle.NO_BORDER);
                        // The bracket prints the last row's date before the first row's.
                        Paragraph para01 = new Paragraph("(" + endDate + " To "  + startDate + ")", fontHeading2);
                        para01.setAlignment(Element.ALIGN_RIGHT);
                        clFooterLeft2.addElement(para01);
                        headerItem.addCell(clFooterLeft2);



                    }else{
                        PdfPCell clFooterLeft2 = new PdfPCell();
                        clFooterLeft2.setColspan(3);
                        clFooterLeft2.setPaddingBottom(15);
                        clFooterLeft2.setBorder(Rectangle.NO_BORDER);
                        // Every other period prints its own label, for example (This Month).
                        Paragraph para01 = new Paragraph("(" + periodLabel.trim() + ")", fontHeading2);
                        para01.setAlignment(Element.ALIGN_RIGHT);
                        clFooterLeft2.addElement(para01);
                        headerItem.addCell(clFooterLeft2);
                    }

                    //table
                    PdfPTable tableItem = new PdfPTable(1);
                    // A one-column wrapper, so the whole header can sit inside a single cell of
                    // the main table.
                    tableItem.setWidthPercentage(100);
                    tableItem.setSpacingBefore(0f); // Space before table
                    tableItem.setSpacingAfter(0f); // Space after table

                    PdfPCell clmessage = new PdfPCell();
                    clmessage.setColspan(1);
                    clmessage.setBorder(Rectangle.NO_BORDER);
                    clmessage.addElement(headerItem);
                    tableItem.addCell(clmessage);

                    // Six columns with relative widths that add up to 100. The name column is
                    // widest, and the serial number column is narrowest.
                    PdfPTable mainTable = new PdfPTable(6);
                    mainTable.setWidths(new float[]{6, 29, 19, 15, 16, 15});
                    mainTable.setSpacingBefore(0f); // Space before table
                    mainTable.setSpacingAfter(0f); // Space after table

                    // The first cell spans all six columns and holds the header, so the column
                    // titles start on the next row.
                    PdfPCell clMessageParent = new PdfPCell();
                    clMessageParent.setColspan(6);
                    clMessageParent.setBorder(Rectangle.NO_BORDER);

                    clMessageParent.addElement(tableItem);

                    mainTable.addCell(clMessageParent);



                    PdfPTable tableTitle1 = new PdfPTable(1);
                    tableTitle1.setWidthPercentage(100);
                    tableTitle1.setSpacingBefore(0f); // Space before table
                    tableTitle1.setSpacingAfter(0f); // Space after table

                    PdfPCell clMessageTitle1 = new PdfPCell();
                    clMessageTitle1.setColspan(1);
                    clMessageTitle1.setBorder(Rectangle.NO_BORDER);

                    clMessageTitle1.addElement(headerItem);
                    tableTitle1.addCell(clMessageTitle1);


                    PdfPTable tableTitle = new PdfPTable(6);
                    tableTitle.setWidths(new float[]{6, 29, 19, 15, 16, 15});
                    tableTitle.setSpacingBefore(0f); // Space before table
                    tableTitle.setSpacingAfter(0f); // Space after table


                    PdfPCell clMessageTitle = new PdfPCell();
                    clMessageTitle.setColspan(4);
                    clMessageTitle.setBorder(Rectangle.NO_BORDER);

                    clMessageTitle.addElement(tableTitle1);

                    tableTitle.addCell(clMessageTitle);

                    //titles
                    PdfPCell spacerSno = new PdfPCell();
                    spacerSno.setBorder(Rectangle.BOX);
                    spacerSno.setBorderColor(tableBorderColor);

                    // The six title cells go in the same order as the row cells below: serial
                    // number, name, date, invoice, method, amount. Six cells fill exactly one row.
                    PdfPCell clHeaderSno = new PdfPCell(new Phrase(getResources().getString(R.string.s_no), fontHeaderCell));
                    clHeaderSno.setBackgroundColor(tableHeaderColor);
                    clHeaderSno.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    clHeaderSno.setHorizontalAlignment(Element.ALIGN_MIDDLE);
                    clHeaderSno.setPaddingBottom(8);
                    clHeaderSno.setPaddingLeft(5);
                    mainTable.addCell(clHeaderSno);

                    PdfPCell spacerName = new PdfPCell();
                    spacerName.setBorder(Rectangle.BOX);
                    spacerName.setBorderColor(tableBorderColor);

                    PdfPCell clHeaderName = new PdfPCell(new Phrase(getResources().getString(R.string.name), fontHeaderCell));
                    clHeaderName.setBackgroundColor(tableHeaderColor);
                    clHeaderName.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    clHeaderName.setHorizontalAlignment(Element.ALIGN_MIDDLE);
                    clHeaderName.setPaddingBottom(8);
                    clHeaderName.setPaddingLeft(5);
                    mainTable.addCell(clHeaderName);

                    PdfPCell spacerDate = new PdfPCell();
                    spacerDate.setBorder(Rectangle.BOX);
                    spacerDate.setBorderColor(tableBorderColor);

                    PdfPCell clHeaderDate = new PdfPCell(new Phrase(getResources().getString(R.string.date), fontHeaderCell));
                    clHeaderDate.setBackgroundColor(tableHeaderColor);
                    clHeaderDate.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    clHeaderDate.setHorizontalAlignment(Element.ALIGN_CENTER);
                    clHeaderDate.setPaddingBottom(8);
                    clHeaderDate.setPaddingLeft(5);
                    mainTable.addCell(clHeaderDate);

                    PdfPCell spacerInvoice = new PdfPCell();
                    spacerInvoice.setBorder(Rectangle.BOX);
                    spacerInvoice.setBorderColor(tableBorderColor);

                    PdfPCell clHeaderInvoice = new PdfPCell(new Phrase(getResources().getString(R.string.invoice_no), fontHeaderCell));
                    clHeaderInvoice.setBackgroundColor(tableHeaderColor);
                    clHeaderInvoice.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    clHeaderInvoice.setHorizontalAlignment(Element.ALIGN_CENTER);
                    clHeaderInvoice.setPaddingBottom(8);
                    clHeaderInvoice.setPaddingLeft(5);
                    mainTable.addCell(clHeaderInvoice);


                    PdfPCell spacer = new PdfPCell();
                    spacer.setBorder(Rectangle.BOX);
                    spacer.setBorderColor(tableBorderColor);

                    PdfPCell clMethod = new PdfPCell(new Phrase(getResources().getString(R.string.mthd), fontHeaderCell));
                    clMethod.setBackgroundColor(tableHeaderColor);
                    clMethod.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    clMethod.setHorizontalAlignment(Element.ALIGN_CENTER);
                    clMethod.setPaddingBottom(8);
                    clMethod.setPaddingLeft(5);
                    mainTable.addCell(clMethod);

                    PdfPCell spacerAmount = new PdfPCell();
                    spacerAmount.setBorder(Rectangle.BOX);
                    spacerAmount.setBorderColor(tableBorderColor);

                    // The amount title is aligned right and padded on the right to line up with
                    // the amounts beneath it.
                    PdfPCell clHeaderRemaining = new PdfPCell(new Phrase(getResources().getString(R.string.amount), fontHeaderCell));
                    clHeaderRemaining.setBackgroundColor(tableHeaderColor);
                    clHeaderRemaining.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    clHeaderRemaining.setHorizontalAlignment(Element.ALIGN_RIGHT);
                    clHeaderRemaining.setPaddingBottom(8);
                    clHeaderRemaining.setPaddingRight(8);
                    mainTable.addCell(clHeaderRemaining);

                    // Serial numbers start at 1 and print as 1., 2. and so on.
                    int no=0;

                    // Each item adds exactly six cells, which keeps the rows aligned with the
                    // titles. Values come from the CollectionItem fields that loadCollections
                    // filled.
                    for (CollectionItem item: items) {

                        no+=1;
                        PdfPCell spacerItemSno = new PdfPCell();
                        spacerItemSno.setBorder(Rectangle.BOX);
                        spacerItemSno.setBorderColor(tableBorderColor);

                        PdfPCell clContenSno = new PdfPCell(new Phrase(no + ".", fontTitle));
                        clContenSno.setBackgroundColor(tableRowColor);
                        clContenSno.setVerticalAlignment(Element.ALIGN_MIDDLE);
                        clContenSno.setHorizontalAlignment(Element.ALIGN_MIDDLE);
                        clContenSno.setPaddingBottom(8);
                        clContenSno.setPaddingLeft(5);
                        mainTable.addCell(clContenSno);

                        PdfPCell spacerItemName = new PdfPCell();
                        spacerItemName.setBorder(Rectangle.BOX);
                        spacerItemName.setBorderColor(tableBorderColor);

                        PdfPCell clContenName = new PdfPCell(new Phrase(item.getName(), fontTitle));
                        clContenName.setBackgroundColor(tableRowColor);
                        clContenName.setVerticalAlignment(Element.ALIGN_MIDDLE);
                        clContenName.setHorizontalAlignment(Element.ALIGN_MIDDLE);
                        clContenName.setPaddingBottom(8);
                        clContenName.setPaddingLeft(5);
                        mainTable.addCell(clContenName);

                        PdfPCell spacerItemDate = new PdfPCell();
                        spacerItemDate.setBorder(Rectangle.BOX);
                        spacerItemDate.setBorderColor(tableBorderColor);

                        PdfPCell clContenDate = new PdfPCell(new Phrase(item.getDate(), fontTitle));
                        clContenDate.setBackgroundColor(tableRowColor);
                        clContenDate.setVerticalAlignment(Element.ALIGN_MIDDLE);
                        clContenDate.setHorizontalAlignment(Element.ALIGN_CENTER);
                        clContenDate.setPaddingBottom(8);
                        clContenDate.setPaddingLeft(5);
                        mainTable.addCell(clContenDate);

                        PdfPCell spacerItemInvoice = new PdfPCell();
                        spacerItemInvoice.setBorder(Rectangle.BOX);
                        spacerItemInvoice.setBorderColor(tableBorderColor);

                        PdfPCell clContenInvoice = new PdfPCell(new Phrase(item.getInvoiceNo(), fontTitle));
                        clContenInvoice.setBackgroundColor(tableRowColor);
                        clContenInvoice.setVerticalAlignment(Element.ALIGN_MIDDLE);
                        clContenInvoice.setHorizontalAlignment(Element.ALIGN_CENTER);
                        clContenInvoice.setPaddingBottom(8);
                        clContenInvoice.setPaddingLeft(5);
                        mainTable.addCell(clContenInvoice);


                        PdfPCell spacerItemMode = new PdfPCell();
                        spacerItemMode.setBorder(Rectangle.BOX);
                        spacerItemMode.setBorderColor(tableBorderColor);

                        PdfPCell clContenMode = new PdfPCell(new Phrase(item.getMode(), fontTitle));
                        clContenMode.setBackgroundColor(tableRowColor);
                        clContenMode.setVerticalAlignment(Element.ALIGN_MIDDLE);
                        clContenMode.setHorizontalAlignment(Element.ALIGN_CENTER);
                        clContenMode.setPaddingBottom(8);
                        clContenMode.setPaddingLeft(5);
                        mainTable.addCell(clContenMode);

                        PdfPCell spacerItemAmount = new PdfPCell();
                        spacerItemAmount.setBorder(Rectangle.BOX);
                        spacerItemAmount.setBorderColor(tableBorderColor);

                        // The amount is printed as the string the server sent, without
                        // reformatting.
                        PdfPCell clContenAmount = new PdfPCell(new Phrase(item.getAmount(), fontTitle));
                        clContenAmount.setBackgroundColor(tableRowColor);
                        clContenAmount.setVerticalAlignment(Element.ALIGN_MIDDLE);
                        clContenAmount.setHorizontalAlignment(Element.ALIGN_RIGHT);
                        clContenAmount.setPaddingBottom(8);
                        clContenAmount.setPaddingRight(8);
                        mainTable.addCell(clContenAmount);

                    }


                    //final total
                    PdfPCell spacerTotal = new PdfPCell();
                    spacerTotal.setBorder(Rectangle.NO_BORDER);
                    spacerTotal.setBorderColor(tableBorderColor);

                    // The Total label spans four columns and the sum spans two, together filling
                    // the six columns of the last row.
                    PdfPCell clTotalDate = new PdfPCell(new Phrase(
                            getResources().getString(R.string.total), fontHeading3));
                    clTotalDate.setColspan(4);
                    clTotalDate.setBackgroundColor(tableRowColor);
                    clTotalDate.setPaddingBottom(8);
                    clTotalDate.setPaddingRight(5);
                    clTotalDate.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    clTotalDate.setHorizontalAlignment(Element.ALIGN_CENTER);
                    mainTable.addCell(clTotalDate);

                    PdfPCell spaceramt = new PdfPCell();
                    spaceramt.setBorder(Rectangle.NO_BORDER);
                    spaceramt.setBorderColor(tableBorderColor);

                    // Printed through Double's toString, so a whole sum like 350 shows as 350.0.
                    PdfPCell clTotalItem=new PdfPCell(new Phrase("" + total, fontHeading3));
                    clTotalItem.setColspan(2);
                    clTotalItem.setBackgroundColor(tableRowColor);
                    clTotalItem.setPaddingBottom(8);
                    clTotalItem.setPaddingRight(8);
                    clTotalItem.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    clTotalItem.setHorizontalAlignment(Element.ALIGN_RIGHT);
                    mainTable.addCell(clTotalItem);

                    // A4 is 595 points wide, so the table is locked at 545 points. That is
                    // narrower than the 575 points left inside the 10-point margins.
                    float PHYSICAL_WIDTH = PageSize.A4.getWidth();
                    mainTable.setTotalWidth(PHYSICAL_WIDTH - 50);
                    mainTable.setLockedWidth(true);
                    document.add(mainTable);
                    // finish the file before it is shared
                    document.close();

                    //share the generated pdf
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // These steps touch the UI and start an activity, so they run on the
                            // UI thread. The document was closed before posting, so the file is
                            // complete.
                            Toast.makeText(CollectionReport.this, "Share via", Toast.LENGTH_SHORT).show();
                            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                                try{
                                    Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                                    m.invoke(null);
                                }
                                catch(Exception e){
                                    e.printStackTrace();
                                }
                            }
                            // Replaces the VM policy with one built from an empty builder, which
                            // enables no detections.
                            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                            StrictMode.setVmPolicy(builder.build());

                            try{
                                String destination = pdfFile.getPath();
                                Intent share = new Intent(Intent.ACTION_SEND);
                                share.setType("application/pdf");

                                // From Android N on, the file goes out as a FileProvider content
                                // URI with a read grant so the receiving app can open it. The
                                // authority must match the provider declared in the manifest, and
                                // its paths must cover the PDF folder.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    // setFlags replaces all of the intent's flags with the read
                                    // grant.
                                    share.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    Uri photoURI = FileProvider.getUriForFile(CollectionReport.this,
                                            "com.fenbevex.gogym.fileProvider",
                                            pdfFile);
                                    share.putExtra(Intent.EXTRA_STREAM, photoURI);
                                }
                                else {
                                    share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://"+destination));
                                }

                                share.putExtra(Intent.EXTRA_SUBJECT,"GOGYM");
                                // Started without a chooser. If no installed app handles PDFs, the
                                // ActivityNotFoundException is caught below and nothing happens.
                                startActivity(share);
                            }
                            catch(ActivityNotFoundException anf){
                            }
                        }
                    });
                } catch (DocumentException de) {
                    // the table is dropped; the document is still closed below
                } finally {
                    document.close();
                }
        } catch (Exception e) {
            // Only logged. The progress dialog is still dismissed by the caller's runnable
            // afterwards.
            e.printStackTrace();
        }
    }

}
