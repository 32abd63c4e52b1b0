/*
 * Writes gym reports to .xls files with the jxl library and offers each file through Android's
 * share chooser. Each public export method builds a folder path under the app's external files
 * directory, creates a workbook at outputFile, and has one of the private write*Sheet methods fill
 * a single sheet in the shared workbook field. It then writes and closes the workbook before
 * sharing. The write helpers must run after createWorkbook and before write, since they add to
 * whatever workbook the field holds. Failures are printed and swallowed, so callers get no signal
 * that the file or the share step did not happen.
 */
package com.fenbevex.gogym.report.export;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;

import androidx.core.content.FileProvider;

import com.fenbevex.gogym.R;
import com.fenbevex.gogym.collection.CollectionItem;
import com.fenbevex.gogym.expenselist.adapter.ExpenseGroup;
import com.fenbevex.gogym.memberreport.list.MemberReport2;

import jxl.Cell;
import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.format.Alignment;
import jxl.format.CellFormat;
import jxl.format.Colour;
import jxl.format.UnderlineStyle;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import java.io.File;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ReportExporter {

    private Context context;
    /**
     * Set by each export method just before its sheet helper runs; afterwards it is left pointing
     * to the last, closed workbook.
     */
    WritableWorkbook workbook;
    private File outputFile;
    private String folderPath, gymName;

    /**
     * The context supplies the external files directory, string resources, preferences and the
     * activity start for the share chooser.
     */
    public ReportExporter(Context context) {
        this.context = context;
    }

    /**
     * Example: reportName "daily" writes <external files dir>/<app_folder string>/Collection
     * Report/Excel/daily.xls, with the sheet named after gymName.
     */
    public void exportCollectionReport(String gymName, String reportName, List<CollectionItem> collectionItemList, Double total) {

        folderPath = context.getExternalFilesDir("") + "/" + context.getString(R.string.app_folder) + "/Collection Report/Excel";
        String fileName = reportName + ".xls";
        outputFile = new File(folderPath, fileName);

        WorkbookSettings settings = new WorkbookSettings();
        settings.setLocale(new Locale("en", "EN"));

        try {
            // An exception from createWorkbook, write or close jumps to the outer catch and skips
            // sharing. Errors inside the sheet helper are caught there, so the file is still
            // written.
            workbook = Workbook.createWorkbook(outputFile, settings);
            writeCollectionSheet(gymName, collectionItemList, total);
            workbook.write();
            workbook.close();
            // Allow sharing file:// URIs on API 24+
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                try {
                    // Looked up by reflection and invoked statically. If the lookup or the call
                    // fails, the trace is printed and the export still goes on to share.
                    Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                    m.invoke(null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Replaces the process VM policy with one built with no detections enabled, which
            // clears any VM checks set earlier.
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
            try {
                String sendfilepath = outputFile.getPath();
                Intent intentShareFile = new Intent(Intent.ACTION_SEND);
                intentShareFile.setType("application/xls");
                // On API 24 and up, the file is shared as a content URI from FileProvider with
                // read permission granted. The authority must match a provider declared for this
                // app, and getUriForFile throws IllegalArgumentException for a file outside its
                // configured paths, which the outer catch prints.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    intentShareFile.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intentShareFile.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, "com.fenbevex.gogym.fileProvider", outputFile));
                } else {
                    intentShareFile.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + sendfilepath));
                }
                intentShareFile.putExtra(Intent.EXTRA_SUBJECT, "Collection Report");
                // No FLAG_ACTIVITY_NEW_TASK is set, so the context should be an Activity for
                // startActivity to succeed.
                context.startActivity(Intent.createChooser(intentShareFile, "Share File"));

            } catch (android.content.ActivityNotFoundException ex) {
                // No app available to share the file
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void exportExpenseReport(String gymName, String reportName, List<ExpenseGroup> expenseGroupList, String total) {
        // Follows the same steps as the collection export, with files under Expense Report/Excel
        // and the total passed on as text.
        folderPath = context.getExternalFilesDir("") + "/" + context.getString(R.string.app_folder) + "/Expense Report/Excel";
        String fileName = reportName + ".xls";
        outputFile = new File(folderPath, fileName);

        WorkbookSettings settings = new WorkbookSettings();
        settings.setLocale(new Locale("en", "EN"));

        try {
            workbook = Workbook.createWorkbook(outputFile, settings);
            writeExpenseSheet(gymName, expenseGroupList, total);
            workbook.write();
            workbook.close();
            // Allow sharing file:// URIs on API 24+
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                try {
                    Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                    m.invoke(null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
            try {
                String sendfilepath = outputFile.getPath();
                Intent intentShareFile = new Intent(Intent.ACTION_SEND);
                intentShareFile.setType("application/xls");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    intentShareFile.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intentShareFile.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, "com.fenbevex.gogym.fileProvider", outputFile));
                } else {
                    intentShareFile.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + sendfilepath));
                }
                intentShareFile.putExtra(Intent.EXTRA_SUBJECT, "Client Report");
                context.startActivity(Intent.createChooser(intentShareFile, "Share File"));

            } catch (android.content.ActivityNotFoundException ex) {
                // No app available to share the file
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void exportMemberReport(String gymName, String reportName, List<MemberReport2> memberReport2List) {

        // The folder is named from the gym name saved under "gymName" in the "selectedGym"
        // preferences, or "" when none is saved. For example, a saved "Central" gives
        // .../Excel_Report/Central_member_Data.
        SharedPreferences sp = context.getSharedPreferences("selectedGym", Context.MODE_PRIVATE);
        this.gymName = sp.getString("gymName", "");
        folderPath = context.getExternalFilesDir("") + "/" + context.getString(R.string.app_folder) + "/Excel_Report/" + this.gymName + "_member_Data";
        String fileName = reportName + ".xls";
        outputFile = new File(folderPath, fileName);

        WorkbookSettings settings = new WorkbookSettings();
        settings.setLocale(new Locale("en", "EN"));

        try {
            workbook = Workbook.createWorkbook(outputFile, settings);
            // The sheet is named from the gymName argument, not from the preference read above.
            writeMemberSheet(gymName, memberReport2List);
            workbook.write();
            workbook.close();
            // Allow sharing file:// URIs on API 24+
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                try {
                    Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                    m.invoke(null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
            try {
                String sendfilepath = outputFile.getPath();
                Intent intentShareFile = new Intent(Intent.ACTION_SEND);
                intentShareFile.setType("application/xls");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    intentShareFile.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intentShareFile.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, "com.fenbevex.gogym.fileProvider", outputFile));
                } else {
                    intentShareFile.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + sendfilepath));
                }
                intentShareFile.putExtra(Intent.EXTRA_SUBJECT, "Client Report");
                context.startActivity(Intent.createChooser(intentShareFile, "Share File"));

            } catch (android.content.ActivityNotFoundException ex) {
                // No app available to share the file
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lays out three columns. A grey header row comes first. Each group then gets a bold title in
     * column 0, with its items in columns 1 and 2 starting on the title's own row and a blank row
     * after the last item. A grey total row ends the sheet.
     */
    private void writeExpenseSheet(String gymName, List<ExpenseGroup> expenseGroupList, String total) {
        try {
            WritableFont borderFormat = new WritableFont(WritableFont.ARIAL, 8, WritableFont.BOLD, false, UnderlineStyle.NO_UNDERLINE, Colour.BLACK);
            // Inserted at index 0 as the workbook's only sheet; jxl errors from here on are
            // printed and leave the sheet partly filled.
            WritableSheet sheet = workbook.createSheet(gymName, 0);
            Cell cell1 = sheet.getWritableCell(0, 0);

            CellFormat cellFormat = new WritableCellFormat();

            // Starts from cell (0,0)'s format when it has one, else from a default format, and
            // derives three copies. cF is centred, for items; cF2 is centred grey, for the header
            // and total; cF3 is centred bold 8pt Arial, for group titles.
            if (cell1.getCellFormat() != null) {
                cellFormat = cell1.getCellFormat();
            }

            WritableCellFormat cF = new WritableCellFormat(cellFormat);
            WritableCellFormat cF2 = new WritableCellFormat(cellFormat);
            WritableCellFormat cF3 = new WritableCellFormat(cellFormat);

            cF.setAlignment(Alignment.CENTRE);
            cF2.setAlignment(Alignment.CENTRE);
            cF3.setAlignment(Alignment.CENTRE);

            cF2.setBackground(Colour.GREY_25_PERCENT);
            cF3.setFont(borderFormat);

            sheet.setColumnView(0, 35);
            sheet.setColumnView(1, 25);
            sheet.setColumnView(2, 15);

            sheet.addCell(new Label(0, 0, "Expense Title", cF2));
            sheet.addCell(new Label(1, 0, "Expense Description", cF2));
            sheet.addCell(new Label(2, 0, "Amount", cF2));

            // j: rows written so far, m: row of the next group title, k: last row used by items
            int j = 0;
            int m = 1;
            int k = 0;
            // Trace for one group of two items: its title goes to row m=1 with j=1. Item 1 gets
            // k=1, j=2, m=2. Item 2 gets k=2, j=3, then the blank row at k=3 and m=4, so the next
            // group starts on row 4.
            for (int i = 0; i < expenseGroupList.size(); i++) {

                // A group with no expenses writes its title on a row of its own, and the next
                // group's title goes to the row after it.
                sheet.addCell(new Label(0, m, expenseGroupList.get(i).getTitle() + "(" + expenseGroupList.get(i).getAmount() + ")", cF3));
                j++;
                int l = 0;
                for (ExpenseGroup expenseGroup : expenseGroupList.get(i).getItems()) {

                    k++;
                    j++;
                    sheet.addCell(new Label(1, k, expenseGroup.getItemDescription(), cF));
                    sheet.addCell(new Label(2, k, expenseGroup.getItemAmount(), cF));
                    l++;
                    // Leave an empty row after the last item of a group
                    if (l == expenseGroupList.get(i).getItems().size()) {
                        k++;
                        sheet.addCell(new Label(1, k, "", cF));
                        sheet.addCell(new Label(2, k, "", cF));
                        m++;
                    }
                    m++;
                }
                if (expenseGroupList.get(i).getItems().isEmpty()) {
                    k++;
                    m++;
                }
            }

            // For every group, j grows by one for the title and one per item, which equals the
            // rows used including the blank row. So j ends on the last used row and the total goes
            // just below it; with no groups it lands on row 1.
            sheet.addCell(new Label(0, j + 1, "", cF));
            sheet.addCell(new Label(1, j + 1, "Total Expense", cF2));
            sheet.addCell(new Label(2, j + 1, total, cF2));
        }catch (Exception e) {
        e.printStackTrace();
        }

    }

    /**
     * Writes a six-column sheet: a header from string resources, one row per item from row 1, a
     * blank row, then a row with "Total" in column 3 and the total in column 4. For example, three
     * items fill rows 1-3, leave row 4 blank and put the total on row 5.
     */
    private void writeCollectionSheet(String gymName, List<CollectionItem> collectionItemList, Double total) {
        try {
            WritableSheet sheet = workbook.createSheet(gymName, 0);
            Cell cell1 = sheet.getWritableCell(0, 0);

            CellFormat cellFormat = new WritableCellFormat();

            if (cell1.getCellFormat() != null) {
                cellFormat = cell1.getCellFormat();
            }

            WritableCellFormat cF = new WritableCellFormat(cellFormat);

            cF.setAlignment(Alignment.CENTRE);
            sheet.setColumnView(0, 7);
            sheet.setColumnView(1, 23);
            sheet.setColumnView(2, 20);
            sheet.setColumnView(3, 15);
            sheet.setColumnView(4, 15);
            sheet.setColumnView(5, 23);

            sheet.addCell(new Label(0, 0, context.getResources().getString(R.string.s_no), cF));
            sheet.addCell(new Label(1, 0, context.getResources().getString(R.string.name), cF));
            sheet.addCell(new Label(2, 0, context.getResources().getString(R.string.date), cF));
            sheet.addCell(new Label(3, 0, context.getResources().getString(R.string.inv_no), cF));
            sheet.addCell(new Label(4, 0, context.getResources().getString(R.string.amount), cF));
            sheet.addCell(new Label(5, 0, context.getResources().getString(R.string.payment_method), cF));

            int j = 0;
            int k = 0;
            for (int i = 0; i < collectionItemList.size(); i++) {

                k++;
                j++;
                // k and j rise together, so the serial number is the row number followed by a dot.
                sheet.addCell(new Label(0, j, k + ".", cF));
                sheet.addCell(new Label(1, j, collectionItemList.get(i).getName(), cF));
                sheet.addCell(new Label(2, j, collectionItemList.get(i).getDate(), cF));
                sheet.addCell(new Label(3, j, collectionItemList.get(i).getInvoiceNo(), cF));
                sheet.addCell(new Label(4, j, collectionItemList.get(i).getAmount(), cF));
                sheet.addCell(new Label(5, j, collectionItemList.get(i).getMode(), cF));
            }
            sheet.addCell(new Label(0, j + 1, "", cF));
            sheet.addCell(new Label(1, j + 1, "", cF));
            sheet.addCell(new Label(2, j + 1, "", cF));
            sheet.addCell(new Label(3, j + 1, "", cF));
            sheet.addCell(new Label(4, j + 1, "", cF));
            sheet.addCell(new Label(5, j + 1, "", cF));

            sheet.addCell(new Label(0, j + 2, "", cF));
            sheet.addCell(new Label(1, j + 2, "", cF));
            sheet.addCell(new Label(2, j + 2, "", cF));
            sheet.addCell(new Label(3, j + 2, "Total", cF));
            // Joined as text, so 1500.0 shows as "1500.0" and a null total as "null".
            sheet.addCell(new Label(4, j + 2, "" + total, cF));
            sheet.addCell(new Label(5, j + 2, "", cF));
        }catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Writes an eight-column sheet with a header row and one row per member from row 1, numbered
     * 1, 2, 3 in column 0; no total row is added.
     */
    private void writeMemberSheet(String gymName, List<MemberReport2> memberReport2List) {
        try {
            WritableSheet sheet = workbook.createSheet(gymName, 0);
            Cell cell1 = sheet.getWritableCell(0, 0);

            CellFormat cellFormat = new WritableCellFormat();

            if (cell1.getCellFormat() != null) {
                cellFormat = cell1.getCellFormat();
            }

            WritableCellFormat cF = new WritableCellFormat(cellFormat);

            cF.setAlignment(Alignment.CENTRE);

            sheet.setColumnView(0, 7);
            sheet.setColumnView(1, 15);
            sheet.setColumnView(2, 23);
            sheet.setColumnView(3, 20);
            sheet.setColumnView(4, 20);
            sheet.setColumnView(5, 20);
            sheet.setColumnView(6, 15);
            sheet.setColumnView(7, 15);

            sheet.addCell(new Label(0, 0, "S. No.", cF));
            sheet.addCell(new Label(1, 0, "Mem Id", cF));
            sheet.addCell(new Label(2, 0, "Name", cF));
            sheet.addCell(new Label(3, 0, "Mobile", cF));
            sheet.addCell(new Label(4, 0, "Plan", cF));
            sheet.addCell(new Label(5, 0, "Exp Date", cF));
            sheet.addCell(new Label(6, 0, "Total", cF));
            sheet.addCell(new Label(7, 0, "Due", cF));

            int j = 0;
            for (int i = 0; i < memberReport2List.size(); i++) {

                j++;
                String count = j + "";
                sheet.addCell(new Label(0, j, count, cF));

                // For example, memberId "42" becomes "MId-42".
                String memId = "MId" + "-" + memberReport2List.get(i).getMemberId();
                sheet.addCell(new Label(1, j, memId, cF));

                String name = memberReport2List.get(i).getName();
                sheet.addCell(new Label(2, j, name, cF));

                String memMobile = memberReport2List.get(i).getMobile();
                sheet.addCell(new Label(3, j, memMobile, cF));

                // getExpiryDate must be non-null. Members with "NA" get "-" in the plan, date,
                // total and due columns; those fields are read only when the date is not "NA".
                if(!memberReport2List.get(i).getExpiryDate().equals("NA")) {
                    String plan = memberReport2List.get(i).getPlan();
                    sheet.addCell(new Label(4, j, plan, cF));

                    // This is null when the date does not parse.
                    String expDate = formatDate(memberReport2List.get(i).getExpiryDate());
                    sheet.addCell(new Label(5, j, expDate, cF));

                    String total = memberReport2List.get(i).getTotal();
                    sheet.addCell(new Label(6, j, total, cF));

                    String dueAmount = memberReport2List.get(i).getDueAmount();
                    sheet.addCell(new Label(7, j, dueAmount, cF));
                } else {
                    sheet.addCell(new Label(4, j, "-", cF));
                    sheet.addCell(new Label(5, j, "-", cF));
                    sheet.addCell(new Label(6, j, "-", cF));
                    sheet.addCell(new Label(7, j, "-", cF));
                }

            }
        }catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Turns "yyyy-MM-dd" text into "MMM dd, yyyy", using the device's default locale for the month
     * name. New formatters are built on each call, so no SimpleDateFormat instance is shared.
     * parse uses only the leading text it needs, so trailing characters are ignored; text that
     * fails to parse returns null after the trace is printed.
     */
    public String formatDate(String dateToBeFormatted) {
        String dob_var;
        String dob_out = null;

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat out = new SimpleDateFormat("MMM dd, yyyy");
        try {
            dob_var = dateToBeFormatted;
            Date date = dateFormat.parse(dob_var);
            dob_out = out.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dob_out;
    }
}
