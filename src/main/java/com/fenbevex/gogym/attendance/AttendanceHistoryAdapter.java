/*
 * Shows attendance records in a RecyclerView, one row per record with name, contact, date, in
 * time, out time and time spent. onCreateViewHolder inflates the row layout, and HistoryViewHolder
 * looks up its six text views once. onBindViewHolder then fills them for each position. Dates and
 * times arrive as text: formatDate and formatTime reshape them for display, while
 * calculateDuration works from the raw in and out strings. The adapter keeps the list it was
 * given, so later changes to that list appear only after the caller notifies the adapter.
 */
package com.fenbevex.gogym.attendance;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenbevex.gogym.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class AttendanceHistoryAdapter extends RecyclerView.Adapter<AttendanceHistoryAdapter.HistoryViewHolder> {

    private List<AttendanceRecord> records;
    private Context context;

    public AttendanceHistoryAdapter(Context context,List<AttendanceRecord> paymentHistories) {
        this.context=context;
        this.records = paymentHistories;
    }

    /**
     * Keeps the row's text views so that each bind sets text without searching the layout again.
     */
    public class HistoryViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public TextView contactText;
        public TextView inTimeText;
        public TextView dateText;
        public TextView outTimeText;
        public TextView durationText;

        public HistoryViewHolder(View view) {
            super(view);
            context=view.getContext();
            nameText =  view.findViewById(R.id.d_name);
            contactText =  view.findViewById(R.id.d_contact_number);
            inTimeText =  view.findViewById(R.id.tv_intime);
            dateText =  view.findViewById(R.id.tv_date);
            outTimeText =  view.findViewById(R.id.tv_outtime);
            durationText =  view.findViewById(R.id.tv_pDuration);
        }
    }

    /**
     * Returns the span from in time to out time as "X hr Y min", or only "Y min" when under an
     * hour. An empty or literal "null" time on either side gives "NA". Leftover seconds are
     * dropped by integer division, not rounded.
     */
    private String calculateDuration(String inTiime,String outTime){
        if (inTiime.equals("")||outTime.equals("")||inTiime.equals("null")||outTime.equals("null")){
            return "NA";
        }

        // Both times parse onto the same day, so the difference stays within one day and the
        // whole-day step below comes out as zero.
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
        Date d1 = null;
        Date d2 = null;

        try {
            d1 = format.parse(inTiime);
            d2 = format.parse(outTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        //in milliseconds
        long diff = d2.getTime() - d1.getTime();

        // drop whole days, then split the rest into hours and minutes
        int diffDays = (int) (diff / (24 * 60 * 60 * 1000));
        long duration = diff - diffDays * (24 * 60 * 60 * 1000);
        int diffHours1 = (int) (duration / (60 * 60 * 1000));
        // For in "09:15:00" and out "11:40:30" the difference is 8,730,000 ms. That is 2 whole
        // hours, leaving 1,530,000 ms, which integer division by 60,000 turns into 25 minutes, so
        // the text is "2 hr 25 min".
        int diffMinutes1 = (int) (duration - (60 * 60 * 1000) * diffHours1) / (60 * 1000);

        // Negative hour and minute counts are shown as their absolute values.
        if (diffHours1 < 0){
            // An out time before the in time, such as in "18:00:00" and out "17:30:00", gives
            // -1,800,000 ms, so 0 hours and -30 minutes, shown as "30 min".
            diffHours1=-diffHours1;
        }
        if (diffMinutes1 < 0){
            diffMinutes1=-diffMinutes1;
        }
        String hr_min;
        if (diffHours1==0){
            hr_min=diffMinutes1+" min";
        }else {
            hr_min=diffHours1+" hr "+diffMinutes1+" min";
        }
        return hr_min;
    }

    /**
     * Turns "yyyy-MM-dd" text into the "MMM dd, yyyy" form, with an abbreviated month name in the
     * device's default locale. Returns null when the text does not parse.
     */
    public String formatDate(String dateString){
        String dateString1 = dateString;
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdf2 = new SimpleDateFormat("MMM dd, yyyy");
        Date d = null;
        String strCurrentDate=null;
        try {
            d = sdf1.parse(dateString1);
            strCurrentDate= sdf2.format(d);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return strCurrentDate;
    }
    /**
     * Parses the 24-hour "HH:mm:ss" text, so "09:05:00" comes out as "09:05 AM" and "12:30:00" as
     * "12:30 PM". Returns null if the text does not parse.
     */
    public String formatTime(String timeString){
        String timeString1 = timeString;
        SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm:ss");
        SimpleDateFormat sdf2 = new SimpleDateFormat("hh:mm a");
        Date d = null;
        String strCurrentDate=null;
        try {
            d = sdf1.parse(timeString1);
            strCurrentDate= sdf2.format(d);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return strCurrentDate;
    }


    @Override
    public void onBindViewHolder(final HistoryViewHolder holder, int position) {
        AttendanceRecord record = records.get(position);
        holder.nameText.setText(record.getName());
        holder.contactText.setText(record.getContact());
        // Times are shown reformatted to 12-hour text. The duration below still gets the
        // unformatted strings, because calculateDuration parses them as "HH:mm:ss".
        holder.inTimeText.setText(formatTime(record.getInTime()));
        holder.dateText.setText(formatDate(record.getDate()));
        holder.outTimeText.setText(formatTime(record.getOutTime()));
        holder.durationText.setText(calculateDuration(record.getInTime(),record.getOutTime()));

    }

    @Override
    public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {



        SharedPreferences pref = context.getSharedPreferences("appSession", Context.MODE_PRIVATE);
        final String uid = pref.getString("uid", "");
        final String muid = pref.getString("muid", "");
        final String upermission = pref.getString("permission", "");
        final String gymId = context.getSharedPreferences("selectedGym",Context.MODE_PRIVATE).getString("gymId","");

        // Passing the parent with attachToRoot false gives the row layout params from the
        // RecyclerView and leaves adding the row to the RecyclerView itself.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_attandance_history, parent, false);
        return new AttendanceHistoryAdapter.HistoryViewHolder(v);
    }

    @Override
    public int getItemCount() {
        // The list must be non-null, since its size is read directly.
        return records.size();
    }
}
