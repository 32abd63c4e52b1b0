package com.fenbevex.gogym.helper;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import com.fenbevex.gogym.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Date picker for the form screens. The "showDialog" argument names the field being picked; the
 * chosen date is written as yyyy-MM-dd straight into that field of the host screen:
 * <ul>
 * <li>dob: tv_uDOB, anni: tv_uanniversary, duedate: tv_dueDateReminder, billdate: tv_billdate,
 * chqdate: tv_chequeDate (AddMember, AddPayment, AddOn);</li>
 * <li>sday: tv_ustartdate, and from the plan durations "planduo" / "planPTduo" the expiry
 * tv_uExpiryDate and the PT expiry tv_uPtExpiryDate (AddMember, AddPayment);</li>
 * <li>trainerDob: tv_DOB (AddTrainer); enqday: tv_eDate and followday: tv_followup_date
 * (AddEnquiry, followed by the time); expenseday: tv_eDate (AddExpense, AddPurchase); addattendance:
 * tv_attendanceDate (AddAttendance); measurement: tv_Date (AddMeasurement).</li>
 * </ul>
 * Birth and anniversary dates cannot lie in the future.
 */
public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    private static final String DATE_PATTERN = "yyyy-MM-dd";

    private String showDialog = "";

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null && args.getString("showDialog") != null) {
            showDialog = args.getString("showDialog");
        }

        // The picker opens on the date the field shows, or on today when it shows none.
        Calendar calendar = Calendar.getInstance();
        TextView target = targetView();
        if (target != null) {
            try {
                calendar.setTime(new SimpleDateFormat(DATE_PATTERN, Locale.US)
                        .parse(target.getText().toString().trim()));
            } catch (ParseException e) {
                calendar = Calendar.getInstance();
            }
        }
        DatePickerDialog dialog = new DatePickerDialog(getActivity(), this, calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        if (showDialog.equals("dob") || showDialog.equals("anni") || showDialog.equals("trainerDob")) {
            dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        }
        return dialog;
    }

    /**
     * The field of the host screen that shows the date named by showDialog, or null.
     */
    private TextView targetView() {
        Activity activity = getActivity();
        if (activity == null) {
            return null;
        }
        int id;
        switch (showDialog) {
            case "dob": id = R.id.tv_uDOB; break;
            case "anni": id = R.id.tv_uanniversary; break;
            case "duedate": id = R.id.tv_dueDateReminder; break;
            case "billdate": id = R.id.tv_billdate; break;
            case "chqdate": id = R.id.tv_chequeDate; break;
            case "sday": id = R.id.tv_ustartdate; break;
            case "trainerDob": id = R.id.tv_DOB; break;
            case "enqday":
            case "expenseday": id = R.id.tv_eDate; break;
            case "followday": id = R.id.tv_followup_date; break;
            case "addattendance": id = R.id.tv_attendanceDate; break;
            case "measurement": id = R.id.tv_Date; break;
            default: return null;
        }
        return activity.findViewById(id);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        Activity activity = getActivity();
        TextView target = targetView();
        if (activity == null || target == null) {
            return;
        }
        Calendar picked = Calendar.getInstance();
        picked.set(year, month, dayOfMonth);
        SimpleDateFormat format = new SimpleDateFormat(DATE_PATTERN, Locale.US);
        String date = format.format(picked.getTime());

        if (showDialog.equals("followday")) {
            // A follow-up holds a date, a space and a time (AddEnquiry splits it there), so the
            // time is picked next, written as EnquiryAdapter does: "yyyy-MM-dd H:m".
            Calendar now = Calendar.getInstance();
            new TimePickerDialog(activity, (picker, hour, minute) -> target.setText(date + " " + hour + ":" + minute),
                    now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), false).show();
            return;
        }
        if (!showDialog.equals("sday")) {
            target.setText(date);
            return;
        }
        // The expiry dates come from the plan, so a start date needs a chosen plan.
        Bundle args = getArguments();
        String plan = args.getString("selectedplan", "");
        if (plan == null || plan.equals("") || plan.equalsIgnoreCase("Select Plan")) {
            Toast.makeText(activity, "Please Select Plan", Toast.LENGTH_SHORT).show();
            return;
        }
        target.setText(date);
        // As in the screens' own recalculation: both expiries count their days from the start
        // date.
        Integer planDays = days(args.getString("planduo"));
        if (planDays != null) {
            Calendar expiry = (Calendar) picked.clone();
            expiry.add(Calendar.DATE, planDays);
            TextView expiryView = activity.findViewById(R.id.tv_uExpiryDate);
            if (expiryView != null) {
                expiryView.setText(format.format(expiry.getTime()));
            }
        }
        Integer ptDays = days(args.getString("planPTduo"));
        if (ptDays != null) {
            Calendar ptExpiry = (Calendar) picked.clone();
            ptExpiry.add(Calendar.DATE, ptDays);
            TextView ptExpiryView = activity.findViewById(R.id.tv_uPtExpiryDate);
            if (ptExpiryView != null) {
                ptExpiryView.setText(format.format(ptExpiry.getTime()));
            }
        }
    }

    /**
     * A duration in days, or null when it is empty or not a number.
     */
    private static Integer days(String duration) {
        if (duration == null || duration.trim().equals("")) {
            return null;
        }
        try {
            return Integer.parseInt(duration.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
