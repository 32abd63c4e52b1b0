/*
 * Shows one month of the current year as a seven-column grid of days filled with events fetched
 * from the server, and lets the user open a day's entries and send a text message to a member. The
 * spinner, the arrow buttons and the first load in initCalendar all end in loadMonthEvents, whose
 * answer buildCalendar lays out into calendarDays after leading blank cells. A day click comes
 * back through onEventClick to showDateDetail and loadEventItems. An action on an entry opens
 * showSmsDialog, which fills its spinner from loadSmsTemplates and submits through sendSms. The
 * fields selectedMonth and yearText carry the shown month and year between these steps, and the
 * gym and member ids read from shared preferences in onCreate go with every request.
 */
package com.fenbevex.gogym.calendar.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.Request;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import com.fenbevex.gogym.R;
import com.fenbevex.gogym.dashborad.activity.MainActivity;
import com.fenbevex.gogym.helper.JsonArrayParamsRequest;
import com.fenbevex.gogym.helper.ResponseParser;
import com.fenbevex.gogym.helper.ScreenQueue;
import com.fenbevex.gogym.datedetail.DateDetail;
import com.fenbevex.gogym.datedetail.DateDetailAdapter;
import com.fenbevex.gogym.calendar.CalendarAdapter;
import com.fenbevex.gogym.calendar.CalendarEvent;
import com.fenbevex.gogym.subscription.activity.Subscription;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;


/**
 * The activity is the listener for both its day grid adapter and the day-detail adapter, so cell
 * clicks arrive in onEventClick and entry actions arrive in onActionClick.
 */
public class ACalendar extends AppCompatActivity implements CalendarAdapter.OnEventClickListener, DateDetailAdapter.OnDateActionListener {

    CalendarAdapter calendarAdapter;
    BottomSheetDialog colorInfoSheet;
    BottomSheetDialog dateDetailSheet;
    /**
     * Events of the shown month as the server sent them; the list is replaced on each load.
     */
    List<CalendarEvent> monthEvents;
    /**
     * Grid cells in display order: blank cells for the weekdays before the first of the month,
     * then one cell per day.
     */
    List<CalendarEvent> calendarDays;
    RecyclerView calendarRecycler;
    ImageView prevMonthButton;
    ImageView nextMonthButton;
    TextView monthLabel;
    Spinner monthSpinner;
    /**
     * Full English month names with index 0 = January; the spinner rows, the label and showMonth
     * all use this spelling.
     */
    List<String> monthNames;
    /**
     * Two-digit month numbers parallel to monthNames, "01" to "12".
     */
    List<String> monthNumbers;
    /**
     * Two-digit number of the shown month; onEventClick uses it for the sheet's label and for the
     * day request.
     */
    String selectedMonth;
    GridLayoutManager gridLayoutManager;
    /**
     * Four-digit year of the shown calendar; it is set to the device's current year on every load.
     */
    String yearText = "";
    ProgressDialog progressDialog;
    RecyclerView eventRecycler;
    List<DateDetail> eventItems;
    DateDetailAdapter eventAdapter;
    ProgressBar eventProgress;
    /**
     * Template ids, types and contents are held in three lists that stay index-aligned with the
     * template spinner's rows.
     */
    ArrayList<String> smsTemplateIds;
    ArrayList<String> smsTypes;
    ArrayList<String> smsContents;

    /**
     * Type of the last picked template, sent with the message; it starts empty and keeps its value
     * across dialogs until another pick.
     */
    String selectedSmsType = "";
    ArrayAdapter<String> smsTypeAdapter;
    /**
     * These ids and the gym name are read from shared preferences in onCreate and sent with the
     * requests.
     */
    String userId;
    String memberUid;
    String gymName;
    String gymId;


    /**
     * Loads the month's events (members' birthdays and anniversaries) from the server and hands
     * them to buildCalendar with the requested month and year. Only the day part of each date is
     * used there.
     */
    private void loadMonthEvents(String month, String year) {
        Map<String, String> params = new HashMap<>();
        // Type "month" asks for a whole month; month is two digits and year is four, as set by the
        // callers.
        params.put("muid", memberUid);
        params.put("gym_id", gymId);
        params.put("type", "month");
        params.put("month", month);
        params.put("year", year);
        JsonArrayParamsRequest request = new JsonArrayParamsRequest("https://www.fitnessclub.example/api_v1/calendar_event.php",
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // The list is rebuilt on each answer. optString turns a missing key into
                        // "", so an item without a date is skipped later by buildCalendar.
                        monthEvents = new ArrayList<>();
                        for (int i = 0; i < response.length(); i++) {
                            JSONObject o = response.optJSONObject(i);
                            monthEvents.add(new CalendarEvent(o.optString("note"), o.optString("date"), o.optString("title"),
                                    o.optString("anniversary"), o.optString("birthday"), o.optString("festival"),
                                    o.optString("other"), o.optString("reminder")));
                        }
                        // The month is asked for twice on opening (onCreate and the spinner's first
                        // selection); each answer starts the grid anew so the days are not doubled.
                        calendarDays = new ArrayList<>();
                        buildCalendar(monthEvents, month, year);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure only a toast appears, and the grid stays as it was when the request
                // went out, which is empty after a month change.
                Toast.makeText(ACalendar.this, "Could not load calendar events", Toast.LENGTH_SHORT).show();
            }
        }, params);
        // Volley delivers the answer on the main thread, where the listener changes the grid.
        ScreenQueue.of(this).add(request);
    }

    /**
     * Parses a dd/MM/yyyy date and returns how many days its month has: "01/02/2024" gives 29 and
     * "01/04/2024" gives 30. Only the month and year affect the result.
     */
    private int getDaysInMonth(String date) {
        Date todayDate = null;
        Calendar cal = null;
        DateFormat fromUser = new SimpleDateFormat("dd/MM/yyyy");
        try {
            todayDate = fromUser.parse(date);
            cal = Calendar.getInstance();
            cal.setTime(todayDate);
            return cal.getActualMaximum(Calendar.DAY_OF_MONTH);

        } catch (ParseException e) {
            e.printStackTrace();
            return cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        }
    }

    /**
     * Returns today's day of the month from the device clock as two digits, for example "07".
     * buildCalendar compares it as an integer.
     */
    private String getTodayDay() {
        DateFormat dateFormat = new SimpleDateFormat("dd");
        Date date = new Date();
        String todayDay = dateFormat.format(date);
        return todayDay;
    }

    /**
     * Returns the current month from the device clock as two digits, "01" to "12".
     */
    private String getCurrentMonthNumber() {
        DateFormat dateFormat = new SimpleDateFormat("MM");
        Date date = new Date();
        String todayDay = dateFormat.format(date);
        return todayDay;
    }


    /**
     * Does a linear search for the first entry whose trimmed date equals the trimmed argument, and
     * returns -1 if there is none. In the grid, blank cells hold "" and day cells hold two-digit
     * days, so "05" finds the fifth day's cell while "5" finds nothing.
     */
    public int indexOfEvent(String date, List<CalendarEvent> events) {
        for (int i = 0; i < events.size(); i++) {
            CalendarEvent event = events.get(i);
            if (date.trim().equals(event.getDate().trim())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the short weekday name, in English, of the date moved forward by day - 1
     * days. With day = 1 the date itself is used, so "01/05/2024" gives "Wed".
     */
    private String getWeekdayName(String date, int day) {
        DateFormat fromUser = new SimpleDateFormat("dd/MM/yyyy");
        Date todayDate = null;
        try {
            todayDate = fromUser.parse(date);
            Calendar cal = Calendar.getInstance();
            cal.setTime(todayDate);
            cal.add(Calendar.DAY_OF_MONTH, day - 1);
            // Formatting and parsing back through the dd/MM/yyyy text drops the time of day; the
            // weekday comes out the same.
            DateFormat f = new SimpleDateFormat("dd/MM/yyyy");
            String str = f.format(cal.getTime());
            DateFormat fd = new SimpleDateFormat("dd/MM/yyyy");
            Date date1 = fd.parse(str);
            // Locale.ENGLISH keeps the names as "Sun" to "Sat" in any device language, and
            // getWeekdayIndex compares against those exact strings.
            DateFormat dateFormat = new SimpleDateFormat("EEE", Locale.ENGLISH);
            String day1 = dateFormat.format(date1).toString();
            return day1;
        } catch (ParseException e) {
            e.printStackTrace();
            // A date that cannot be parsed yields "", which matches none of the names in
            // getWeekdayIndex and so becomes column 0.
            return "";
        }
    }

    // Column (0 = Sunday) of the weekday the given date falls on
    private int getWeekdayIndex(String date) {
        // The result starts at 0, so a name that matches none of the seven, such as the "" from a
        // parse failure, counts as Sunday. "01/09/2024" is a Sunday and gives 0, and "01/02/2024"
        // is a Thursday and gives 4. Each check calls getWeekdayName again, so the date is parsed
        // up to seven times.
        int day = 0;
        if (getWeekdayName(date, 1).equals("Sun"))
            day = 0;

        if (getWeekdayName(date, 1).equals("Mon"))
            day = 1;

        if (getWeekdayName(date, 1).equals("Tue"))
            day = 2;

        if (getWeekdayName(date, 1).equals("Wed"))
            day = 3;

        if (getWeekdayName(date, 1).equals("Thu"))
            day = 4;

        if (getWeekdayName(date, 1).equals("Fri"))
            day = 5;

        if (getWeekdayName(date, 1).equals("Sat"))
            day = 6;

        return day;
    }

    private boolean isValidMobile(String phone2) {
        boolean check = false;
        // Pattern.matches must match the whole string, so only a number made entirely of letters
        // is refused here; "abc1234" passes this test.
        if (!Pattern.matches("[a-zA-Z]+", phone2)) {
            // The length must be 6 to 13 inclusive: "98765" fails and "+919876543210" (13
            // characters) passes. An empty string is not all letters, but it fails the length
            // test.
            if (phone2.length() < 6 || phone2.length() > 13) {
                check = false;
            } else {
                check = true;
            }
        } else {
            check = false;
        }
        return check;
    }

    private void initCalendar() {
        // The lists are cleared first so a second call does not append another twelve names and
        // numbers.
        monthNumbers.clear();
        monthNames.clear();
        monthNames.add("January");
        monthNames.add("February");
        monthNames.add("March");
        monthNames.add("April");
        monthNames.add("May");
        monthNames.add("June");
        monthNames.add("July");
        monthNames.add("August");
        monthNames.add("September");
        monthNames.add("October");
        monthNames.add("November");
        monthNames.add("December");

        // monthNumbers runs parallel to monthNames: index 0 holds "01" for January and index 11
        // holds "12".
        for (int i = 1; i <= 12; i++) {
            String number = "";
            if (i < 10) {
                number = "0" + i;
            } else {
                number = i + "";
            }
            monthNumbers.add(number);
        }

        ArrayAdapter<String> monthAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, monthNames);
        monthAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        monthSpinner.setAdapter(monthAdapter);
        // The current month as "MM" is looked up in the zero-padded list to get its 0-based
        // position; "03" gives 2, which selects the spinner row, and the same number picks the
        // label.
        String currentMonth = new SimpleDateFormat("MM").format(Calendar.getInstance().getTime());
        int mNum = monthNumbers.indexOf(currentMonth);
        monthSpinner.setSelection(mNum);
        monthLabel.setText(monthNames.get(Integer.parseInt(currentMonth) - 1));
        monthEvents = new ArrayList<>();
        calendarDays = new ArrayList<>();
        calendarAdapter = new CalendarAdapter(this, calendarDays, this);
        calendarRecycler.setAdapter(calendarAdapter);
        // The year is always the device's current year; nothing on this screen moves to another
        // year.
        yearText = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
        selectedMonth = monthNumbers.get(Integer.parseInt(currentMonth) - 1);
        loadMonthEvents(selectedMonth, yearText);
        // The listener is registered after the first load. Each pick resets the lists and the
        // adapter, then loads the picked month of the current year and sets the label to match.
        monthSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                monthEvents = new ArrayList<>();
                calendarDays = new ArrayList<>();
                calendarAdapter = new CalendarAdapter(ACalendar.this, calendarDays, ACalendar.this);
                calendarRecycler.setAdapter(calendarAdapter);
                int year = Calendar.getInstance().get(Calendar.YEAR);
                yearText = String.valueOf(year);
                selectedMonth = monthNumbers.get(position);
                monthLabel.setText(monthNames.get(position));
                loadMonthEvents(selectedMonth, yearText);

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_color_detail, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                // Up starts MainActivity with a slide animation and finishes this screen, so it is
                // not left on the back stack behind it.
                startActivity(new Intent(this, MainActivity.class));
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                finish();
                break;
            case R.id.menu_info:
                showColorInfo();
                break;

        }

        // Returns true for every item, marking it as handled even when its id matches neither
        // case.
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_calendar);
        // The gym name and id come from the "selectedGym" store, and the user and member ids come
        // from "appSession". A missing key becomes "", which is then sent as it is with the
        // requests.
        SharedPreferences sharedPreferences = getSharedPreferences("selectedGym", Context.MODE_PRIVATE);

        gymName = sharedPreferences.getString("gymName", "");
        gymId = sharedPreferences.getString("gymId", "");
        SharedPreferences sharedPreferences1 = getSharedPreferences("appSession", Context.MODE_PRIVATE);
        userId = sharedPreferences1.getString("uid", "");
        memberUid = sharedPreferences1.getString("muid", "");

        getSupportActionBar().setTitle(gymName);
        calendarRecycler = findViewById(R.id.cal_rv);
        // Seven columns, one per weekday starting on Sunday, so the blank cells that buildCalendar
        // adds push day 1 under its weekday.
        gridLayoutManager = new GridLayoutManager(this, 7);
        calendarRecycler.setLayoutManager(gridLayoutManager);
        monthEvents = new ArrayList<>();
        calendarDays = new ArrayList<>();
        monthSpinner = findViewById(R.id.m_name);
        // These lists must exist before initCalendar, which clears and fills them.
        monthNumbers = new ArrayList<>();
        monthNames = new ArrayList<>();
        ImageView openSpinner = findViewById(R.id.open_spinner);
        openSpinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arrow image opens the month spinner's dropdown as if the spinner itself had
                // been tapped.
                monthSpinner.performClick();
            }
        });
        // The arrows and the label are found before initCalendar, which sets the label's text.
        prevMonthButton = findViewById(R.id.left);
        nextMonthButton = findViewById(R.id.right);
        monthLabel = findViewById(R.id.month);
        initCalendar();
        prevMonthButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps back by reading the label text. January shows a message instead, since
                // only the current year is shown. The spinner's own selection is not moved; only
                // the label and the grid change.
                if (monthLabel.getText().equals("January")) {
                    Toast.makeText(ACalendar.this, "Already First Month of year", Toast.LENGTH_SHORT).show();
                } else if (monthLabel.getText().equals("February")) {
                    monthLabel.setText("January");
                    showMonth("January");
                } else if (monthLabel.getText().equals("March")) {
                    monthLabel.setText("February");
                    showMonth("February");
                } else if (monthLabel.getText().equals("April")) {
                    monthLabel.setText("March");
                    showMonth("March");
                } else if (monthLabel.getText().equals("May")) {
                    monthLabel.setText("April");
                    showMonth("April");
                } else if (monthLabel.getText().equals("June")) {
                    monthLabel.setText("May");
                    showMonth("May");
                } else if (monthLabel.getText().equals("July")) {
                    monthLabel.setText("June");
                    showMonth("June");
                } else if (monthLabel.getText().equals("August")) {
                    monthLabel.setText("July");
                    showMonth("July");
                } else if (monthLabel.getText().equals("September")) {
                    monthLabel.setText("August");
                    showMonth("August");
                } else if (monthLabel.getText().equals("October")) {
                    monthLabel.setText("September");
                    showMonth("September");
                } else if (monthLabel.getText().equals("November")) {
                    monthLabel.setText("October");
                    showMonth("October");
                } else if (monthLabel.getText().equals("December")) {
                    monthLabel.setText("November");
                    showMonth("November");
                }
            }
        });


        nextMonthButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps forward by reading the label text; December stops with a message, because
                // the year does not change.
                if (monthLabel.getText().equals("January")) {
                    monthLabel.setText("February");
                    showMonth("February");
                } else if (monthLabel.getText().equals("February")) {
                    monthLabel.setText("March");
                    showMonth("March");
                } else if (monthLabel.getText().equals("March")) {
                    monthLabel.setText("April");
                    showMonth("April");
                } else if (monthLabel.getText().equals("April")) {
                    monthLabel.setText("May");
                    showMonth("May");
                } else if (monthLabel.getText().equals("May")) {
                    monthLabel.setText("June");
                    showMonth("June");
                } else if (monthLabel.getText().equals("June")) {
                    monthLabel.setText("July");
                    showMonth("July");
                } else if (monthLabel.getText().equals("July")) {
                    monthLabel.setText("August");
                    showMonth("August");
                } else if (monthLabel.getText().equals("August")) {
                    monthLabel.setText("September");
                    showMonth("September");
                } else if (monthLabel.getText().equals("September")) {
                    monthLabel.setText("October");
                    showMonth("October");
                } else if (monthLabel.getText().equals("October")) {
                    monthLabel.setText("November");
                    showMonth("November");
                } else if (monthLabel.getText().equals("November")) {
                    monthLabel.setText("December");
                    showMonth("December");
                } else if (monthLabel.getText().equals("December")) {
                    Toast.makeText(ACalendar.this, "Already Last Month of year", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    private void showColorInfo() {
        // A new sheet is built from btm_color_info on every call; the menu's info item opens it.
        View colorItemView = getLayoutInflater().inflate(R.layout.btm_color_info, null);
        colorInfoSheet = new BottomSheetDialog(this, R.style.SheetDialog);
        colorInfoSheet.setContentView(colorItemView);
        colorInfoSheet.show();
    }

    /**
     * Builds the bottom sheet for a clicked day, with a heading such as "05 Feb" made from the
     * cell's two-digit day and the short month name, then starts loading that day's entries into
     * it. num is the two-digit month that goes into the request.
     */
    private void showDateDetail(CalendarEvent event, String month, String num) {

        View eventDetailView = getLayoutInflater().inflate(R.layout.btm_date_detail, null);
        TextView eventDate = (TextView) eventDetailView.findViewById(R.id.tv_date);
        eventRecycler = eventDetailView.findViewById(R.id.rv_event);
        eventDate.setText(event.getDate() + " " + month);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getBaseContext(), LinearLayoutManager.VERTICAL, false);
        eventRecycler.setLayoutManager(linearLayoutManager);

        eventProgress = (ProgressBar) eventDetailView.findViewById(R.id.pbar);
        eventProgress.setVisibility(View.GONE);

        // This call must come after eventRecycler and eventProgress are assigned, because
        // loadEventItems writes to both. The answer arrives later and fills the sheet that is
        // already on screen.
        loadEventItems(event.getDate(), num);

        dateDetailSheet = new BottomSheetDialog(ACalendar.this);
        dateDetailSheet.setContentView(eventDetailView);
        dateDetailSheet.show();

    }


    /**
     * Loads the entries of one day of the shown year (date is the two-digit day, month the
     * two-digit month) from the server; the progress bar shows until the answer arrives.
     */
    private void loadEventItems(String date, String month) {
        eventProgress.setVisibility(View.VISIBLE);
        // A new list and adapter are made on each call, so entries from an earlier day's sheet are
        // not kept.
        eventItems = new ArrayList<>();
        eventAdapter = new DateDetailAdapter(ACalendar.this, eventItems, ACalendar.this);
        eventRecycler.setAdapter(eventAdapter);
        Map<String, String> params = new HashMap<>();
        params.put("muid", memberUid);
        params.put("gym_id", gymId);
        params.put("type", "date");
        // Builds yyyy-MM-dd from the shown year and the two-digit parts: "2024", "02" and "05"
        // give "2024-02-05".
        params.put("date", yearText + "-" + month + "-" + date);
        JsonArrayParamsRequest request = new JsonArrayParamsRequest("https://www.fitnessclub.example/api_v1/calendar_event.php",
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // Items are appended to the list the adapter already holds, then a single
                        // notifyDataSetChanged redraws the sheet.
                        for (int i = 0; i < response.length(); i++) {
                            JSONObject o = response.optJSONObject(i);
                            eventItems.add(new DateDetail(o.optString("date"), o.optString("name"), o.optString("number"),
                                    o.optString("note"), o.optString("type")));
                        }
                        eventAdapter.notifyDataSetChanged();
                        eventProgress.setVisibility(View.GONE);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the bar hides and the list stays empty; no message is shown.
                eventProgress.setVisibility(View.GONE);
            }
        }, params);
        ScreenQueue.of(this).add(request);
    }

    /**
     * Opens the message dialog for one member. It shows the name and number, a template spinner, a
     * message box with live counts, and a send button that checks the input before sendSms. anim
     * is a window animation style; smsType is the entry's type and is used to preselect a matching
     * template.
     */
    private void showSmsDialog(String Name, String Mobile, int anim, String smsType) {
        final View dialogSmsLayout = (View) View.inflate(this, R.layout.dialog_sms, null);
        final Dialog dg = new Dialog(this);
        dg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dg.setContentView(dialogSmsLayout);

        TextView mName = dg.findViewById(R.id.tv_mName);
        TextView mMobile = dg.findViewById(R.id.tv_mMobile);
        EditText message = dg.findViewById(R.id.et_message);
        TextView msgCount = dg.findViewById(R.id.tv_msgct);
        TextView msgWord = dg.findViewById(R.id.tv_msgchar);
        Spinner mStatus = dg.findViewById(R.id.sp_smstype);
        // The spinner stays disabled until loadSmsTemplates sets its adapter and enables it after
        // a successful load.
        mStatus.setEnabled(false);
        loadSmsTemplates(mStatus, Name,smsType);

        mStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes the three parallel lists; position 0 is the "Select a Type"
                // placeholder with an empty id and empty content.
                String tempId = smsTemplateIds.get(i);
                // Stored in a field so that the send button, which runs in another listener, can
                // pass it to sendSms.
                selectedSmsType = smsTypes.get(i);
                String tempContent = smsContents.get(i);
                // Replaces whatever was typed with a greeting, the template text and the gym name.
                // Picking the placeholder gives the greeting and the gym name with an empty body
                // between them.
                message.setText("Dear " + Name + ", \n" + tempContent + "\n\n" + gymName);
                // Puts the cursor at the end so typing continues after the gym name.
                message.setSelection(message.getText().length());
                msgWord.setText("Total Characters: " + String.valueOf(message.length()));
                // The count is one SMS per started 160 characters. 160 characters gives 1,
                // 161 gives 2, and an empty message gives 1.
                int smsCount = Math.max(1, (message.length() + 159) / 160);
                msgCount.setText("Count: " + String.valueOf(smsCount));


            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        Button btnSms = dg.findViewById(R.id.btn_sendSms);

        mName.setText(Name);
        mMobile.setText(Mobile);
        // Sets the first counts for the still-empty box: 0 characters and, by the same formula, 1
        // message.
        msgWord.setText("Total Characters: " + String.valueOf(message.length()));
        msgCount.setText("Count: " + String.valueOf(Math.max(1, (message.length() + 159) / 160)));

        message.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The counts are recalculated on every edit, including the setText from a template
                // pick.
                msgWord.setText("Total Characters: " + String.valueOf(s.length()));
                int smsCount = Math.max(1, (message.length() + 159) / 160);
                msgCount.setText("Count: " + String.valueOf(smsCount));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        ImageView close = dg.findViewById(R.id.closeDialogImg);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dg.dismiss();
            }
        });

        btnSms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String msg = message.getText().toString();
                String mobile = mMobile.getText().toString();
                // The counts are read back from the labels by stripping their prefixes, so they
                // match what the user sees: "Count: 2" sends "2".
                String count = msgCount.getText().toString().replaceAll("Count: ", "");
                String word = msgWord.getText().toString().replaceAll("Total Characters: ", "");

                // The checks run in this order and stop at the first failure: no number, then an
                // empty message, then the number's format.
                if (mobile.equals("")) {
                    Toast.makeText(ACalendar.this, "Mobile no. is not available", Toast.LENGTH_SHORT).show();
                } else if (msg.equals("")) {
                    Toast.makeText(ACalendar.this, "Message is empty", Toast.LENGTH_SHORT).show();
                } else if (!isValidMobile(mobile)) {
                    Toast.makeText(ACalendar.this, "Mobile no is not valid", Toast.LENGTH_SHORT).show();

                } else {
                    sendSms(mobile, msg, count, word, dg, selectedSmsType);
                }
            }
        });

        // The window animation and centring are set on the dialog's attributes before it is shown.
        WindowManager.LayoutParams wmlp = dg.getWindow().getAttributes();
        wmlp.windowAnimations = anim;
        wmlp.gravity = Gravity.CENTER;
        dg.getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.cv_bg));
        dg.getWindow();
        dg.show();
    }

    /**
     * Posts the message and its counts as form fields while a progress dialog is up. An "error"
     * value of "false" means the message was sent; any other value shows the server's error_msg,
     * with a button that opens Subscription.
     */
    private void sendSms(String mNo, String msg, String count, String word, Dialog dg, String type) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Sending message...");
        progressDialog.show();

        String url = "https://www.fitnessclub.example/api_v1/" + "send_sms.php";
        url = url.replaceAll(" ", "%20");
        String finalUrl = url;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, finalUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The progress dialog is dismissed first in both listeners, so it closes
                        // whatever the answer is.
                        progressDialog.dismiss();
                        ResponseParser parser = new ResponseParser(response);
                        JSONObject object = parser.getJsonObject();
                        try {
                            // A missing key throws a JSONException, which is caught below; the
                            // progress dialog is already gone and nothing else is shown.
                            if (object.getString("error").equals("false")) {
                                String message = object.getString("msg");
                                Toast.makeText(ACalendar.this, "Message Sent", Toast.LENGTH_SHORT).show();
                            } else {
                                String message = object.getString("error_msg");
                                AlertDialog.Builder builder = new AlertDialog.Builder(ACalendar.this, R.style.MyDialogTheme);
                                builder.setCancelable(false);
                                builder.setMessage(message);

                                builder.setPositiveButton("View Plan",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                Intent in = new Intent(ACalendar.this, Subscription.class);
                                                in.putExtra("ref_type", "SendSms");
                                                startActivity(in);
                                            }
                                        });

                                builder.setNegativeButton("Cancle",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {

                                            }
                                        });
                                builder.create().show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls getParams when it sends the POST and encodes these as form fields;
                // memberUid, userId and gymId are read from the fields at that moment.
                Map<String, String> params = new HashMap<String, String>();
                params.put("mobile_no", mNo);
                params.put("message", msg);
                params.put("no_of_msg", count);
                params.put("message_word", word);
                params.put("type", type);
                params.put("muid", memberUid);
                params.put("log_by", userId);
                params.put("gym_id", gymId);
                return params;
            }
        };

        // retry rethrows the error, so a timeout or failure goes to the error listener with no
        // second attempt; each attempt may wait up to 50000 ms.
        stringRequest.setRetryPolicy(new RetryPolicy() {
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
        ScreenQueue.of(this).add(stringRequest);
        // The message dialog closes as soon as the request is queued; the result arrives later as
        // a toast or an alert over this screen.
        dg.dismiss();
    }

    /**
     * Fetches the gym's templates into three parallel lists and binds the types to spinnerType.
     * type is compared without case against each template's type to preselect a row, and the
     * selection then triggers the spinner listener in showSmsDialog, which writes the message.
     */
    private void loadSmsTemplates(Spinner spinnerType, String Name,String type) {
        // New lists are made for each dialog. The listener in showSmsDialog reads these fields, so
        // their positions must match the spinner's rows.
        smsTemplateIds = new ArrayList<>();
        smsTypes = new ArrayList<>();
        smsContents = new ArrayList<>();

        Map<String, String> params = new HashMap<>();
        params.put("muid", memberUid);
        params.put("gym_id", gymId);
        JsonArrayParamsRequest request = new JsonArrayParamsRequest("https://www.fitnessclub.example/api_v1/view_smstemplate.php",
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // A placeholder at position 0 in all three lists keeps them aligned with
                        // the spinner rows.
                        smsTypes.add("Select a Type");
                        smsTemplateIds.add("");
                        smsContents.add("");
                        String typeContent = null;
                        for (int i = 0; i < response.length(); i++) {
                            try {
                                JSONObject jsonObject = response.getJSONObject(i);

                                // Keeps the server's spelling of a matching type, and the last
                                // match wins if there are several. With type "birthday" and a
                                // template typed "Birthday", the result is "Birthday".
                                if(type.equalsIgnoreCase(jsonObject.getString("type"))){
                                    typeContent = jsonObject.getString("type");
                                }
                                smsTemplateIds.add(jsonObject.getString("id"));
                                smsTypes.add(jsonObject.getString("type"));
                                smsContents.add(jsonObject.getString("content"));

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        smsTypeAdapter = new ArrayAdapter<String>(ACalendar.this, R.layout.spinner_item, smsTypes);
                        smsTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spinnerType.setAdapter(smsTypeAdapter);
                        if(typeContent!=null) {

                            // getPosition returns the first row with that text, which may be an
                            // earlier template of the same type than the last one matched.
                            int spinnerPosition = smsTypeAdapter.getPosition(typeContent);
                            spinnerType.setSelection(spinnerPosition);
                        }else{
                            int spinnerPosition = smsTypeAdapter.getPosition("Select a Type");
                            spinnerType.setSelection(spinnerPosition);
                        }

                        // The spinner is enabled only here, after the adapter is in place.
                        spinnerType.setEnabled(true);


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the lists get one placeholder entry, but no adapter is set, so the
                // spinner stays disabled and shows no rows.
                smsTypes.add("Select a Type");
                smsTemplateIds.add("");
                smsContents.add("Dear "+Name);
                Toast.makeText(ACalendar.this,"SMS Type not available", Toast.LENGTH_SHORT).show();
            }
        },params);
        ScreenQueue.of(this).add(request);
    }

    /**
     * Maps a full English month name to its 0-based index and reloads that month of the current
     * year. A name not in the list leaves the index at 0, which loads January; the caller sets the
     * label.
     */
    private void showMonth(String mName) {
        int mNum = 0;
        if (mName.equals("January")) {
            mNum = 0;
        } else if (mName.equals("February")) {
            mNum = 1;
        } else if (mName.equals("March")) {
            mNum = 2;
        } else if (mName.equals("April")) {
            mNum = 3;
        } else if (mName.equals("May")) {
            mNum = 4;
        } else if (mName.equals("June")) {
            mNum = 5;
        } else if (mName.equals("July")) {
            mNum = 6;
        } else if (mName.equals("August")) {
            mNum = 7;
        } else if (mName.equals("September")) {
            mNum = 8;
        } else if (mName.equals("October")) {
            mNum = 9;
        } else if (mName.equals("November")) {
            mNum = 10;
        } else if (mName.equals("December")) {
            mNum = 11;
        }

        // Fresh lists and an empty adapter clear the old grid at once while the request is in
        // flight.
        monthEvents = new ArrayList<>();
        calendarDays = new ArrayList<>();
        calendarAdapter = new CalendarAdapter(this, calendarDays, this);
        calendarRecycler.setAdapter(calendarAdapter);
        int year = Calendar.getInstance().get(Calendar.YEAR);
        yearText = String.valueOf(year);
        selectedMonth = monthNumbers.get(mNum);
        loadMonthEvents(selectedMonth, yearText);
    }


    /**
     * Gives the sheet a short label for the shown month, so "02" gives "Feb", while some months
     * keep longer forms such as "April" and "Sept". A value outside "01" to "12" leaves the label
     * empty. The two-digit selectedMonth itself is passed on for the request.
     */
    @Override
    public void onEventClick(CalendarEvent event) {
        String monthName = "";
        switch (selectedMonth) {

            case "01":
                monthName = "Jan";
                break;
            case "02":
                monthName = "Feb";
                break;
            case "03":
                monthName = "Mar";
                break;
            case "04":
                monthName = "April";
                break;
            case "05":
                monthName = "May";
                break;
            case "06":
                monthName = "June";
                break;
            case "07":
                monthName = "July";
                break;
            case "08":
                monthName = "Aug";
                break;
            case "09":
                monthName = "Sept";
                break;
            case "10":
                monthName = "Oct";
                break;
            case "11":
                monthName = "Nov";
                break;
            case "12":
                monthName = "Dec";
                break;
        }
        showDateDetail(event, monthName, selectedMonth);
    }

    @Override
    public void onActionClick(DateDetail dateDetail, String from) {
        if (from.equals("all")) {
            Toast.makeText(this, "Coming Soon", Toast.LENGTH_SHORT).show();
        } else {
            showSmsDialog(dateDetail.getName(), dateDetail.getNumber(), R.style.DialogAnimation_2,dateDetail.getType());
        }
    }

    /**
     * Appends leading blank cells to calendarDays, then one cell per day from "01" to the month's
     * length, then copies each event into the cell of its day and sets a new adapter on the grid.
     * It only appends, so the caller must pass in an empty calendarDays. February 2024 gives 4
     * blanks plus 29 days, 33 cells in all.
     */
    public void buildCalendar(List<CalendarEvent> events, String month, String year) {

        Date monthStartDate = null;
        DateFormat monthFormate = new SimpleDateFormat("yyyy-MM-dd");

        try {
            // The pattern reads only the leading yyyy-MM-dd, and DateFormat.parse(String) ignores
            // the trailing time text, so the result is the first of the month at midnight; year
            // "2024" and month "02" give 1 February 2024.
            monthStartDate = monthFormate.parse(year + "-" + month + "-" + "01" + " " + "10:00:00");
        } catch (ParseException e) {
            e.printStackTrace();
        }


        DateFormat fromUser = new SimpleDateFormat("dd/MM/yyyy");
        // The date is rewritten as dd/MM/yyyy, the form that getWeekdayIndex and getDaysInMonth
        // parse.
        String todayDate = fromUser.format(monthStartDate);

        // Blank cells so the first day lands under its weekday column
        if (getWeekdayIndex(todayDate.trim()) != 0) {
            // The column is computed again on each iteration; a Thursday start gives 4, which adds
            // four blank cells.
            for (int i = 0; i < getWeekdayIndex(todayDate); i++) {
                // Blank cells carry "" in every field, so a two-digit day never matches them in
                // indexOfEvent.
                CalendarEvent blanckEvent = new CalendarEvent();
                blanckEvent.setNote("");
                blanckEvent.setDate("");
                blanckEvent.setTitle("");
                blanckEvent.setAnniversary("");
                blanckEvent.setBirthday("");
                blanckEvent.setFestival("");
                blanckEvent.setOther("");
                blanckEvent.setReminder("");
                calendarDays.add(blanckEvent);
            }
        }
        // One past the last day because the loop bound is exclusive: a 29-day month gives 30, so
        // days 1 to 29 are added.
        int daysInMonth = getDaysInMonth(todayDate) +1;
        DateFormat dateFormat = new SimpleDateFormat("dd");
        String monthStartDayStr = dateFormat.format(monthStartDate);
        // This is always 1, since the parsed date is the first of the month.
        int monthStartDay = Integer.parseInt(monthStartDayStr);
        for (int i = monthStartDay; i  < daysInMonth; i++) {
            String date = "";
            // Zero-padded to match the dd form used for event days below; 5 becomes "05".
            if (i < 10) {
                date = "0" + (i);
            } else {
                date = (i) + "";
            }
            CalendarEvent eventDay = new CalendarEvent();
            eventDay.setNote("");
            eventDay.setDate(date);
            eventDay.setTitle("");
            eventDay.setAnniversary("");
            eventDay.setBirthday("");
            eventDay.setFestival("");
            eventDay.setOther("");
            eventDay.setReminder("");
            calendarDays.add(eventDay);
        }

        for (CalendarEvent event : events) {
            if (!event.getDate().isEmpty()) {
                // The server date is yyyy-MM-dd and only its dd part is kept, so "2024-02-05"
                // becomes "05". The event's year and month are not compared with the shown month
                // here.
                DateFormat fromUser1 = new SimpleDateFormat("yyyy-MM-dd");
                DateFormat myFormat1 = new SimpleDateFormat("dd");
                String reformattedStr1 = "";
                try {
                    reformattedStr1 = myFormat1.format(fromUser1.parse(event.getDate()));
                } catch (ParseException e) {
                }

                // Finds the day's cell. When several events share a day, each later one replaces
                // the earlier one in the same cell.
                int index = indexOfEvent(reformattedStr1, calendarDays);
                if (index != -1) {
                    // Both branches put the same new entry in place of the cell, carrying the
                    // event's fields and the two-digit day.
                    if (Integer.parseInt(reformattedStr1) <= Integer.parseInt(getTodayDay()) && Integer.parseInt(month) <= Integer.parseInt(getCurrentMonthNumber())) {
                        CalendarEvent eventDay = new CalendarEvent(
                                event.getNote(),
                                reformattedStr1,
                                event.getTitle(),
                                event.getAnniversary(),
                                event.getBirthday(),
                                event.getFestival(),
                                event.getOther(),
                                event.getReminder()
                        );
                        calendarDays.set(index, eventDay);
                    } else {
                        calendarDays.set(index, new CalendarEvent(
                                event.getNote(),
                                reformattedStr1,
                                event.getTitle(),
                                event.getAnniversary(),
                                event.getBirthday(),
                                event.getFestival(),
                                event.getOther(),
                                event.getReminder()
                        ));
                    }
                }
            }
        }
        // A new adapter is needed because loadMonthEvents replaced calendarDays with a new list
        // after the current adapter was made.
        calendarAdapter = new CalendarAdapter(this, calendarDays, this);
        calendarRecycler.setAdapter(calendarAdapter);
    }

}
