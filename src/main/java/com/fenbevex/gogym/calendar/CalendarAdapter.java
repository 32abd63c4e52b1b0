/*
 * Shows one calendar cell per CalendarEvent in a RecyclerView and reports taps on a date that has
 * events. Each bind shows or hides the cell according to whether the event has a date. It shows
 * the event icon when any of the five category strings is non-empty. On a tap it either passes the
 * event to the OnEventClickListener or shows a toast. The context given to the constructor is cast
 * to Activity on every bind, so it must be an Activity.
 */
package com.fenbevex.gogym.calendar;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.fenbevex.gogym.R;

import java.util.List;

public class CalendarAdapter extends RecyclerView.Adapter<CalendarAdapter.CalendarViewHolder> {

    /**
     * Each row reads its event by index, so this list decides the item count and must not change
     * without the adapter being notified.
     */
    private List<CalendarEvent> events;
    private Context context;
    OnEventClickListener listener;

    public CalendarAdapter(Context context, List<CalendarEvent> events, OnEventClickListener listener) {
        this.context = context;
        this.events = events;
        this.listener = listener;
    }

    @Override
    public CalendarViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_calendar, parent, false);
        return new CalendarViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return events.size();
    }

    @Override
    public void onBindViewHolder(CalendarViewHolder holder, int position) {
        // The cast runs on every bind, even for cells without a date, so a non-Activity context
        // throws here.
        Activity activity = (Activity) context;
        final CalendarEvent event = events.get(position);
        // An empty date marks a placeholder cell. INVISIBLE rather than GONE keeps its space, so
        // the cells that follow keep their positions.
        if (!event.getDate().isEmpty()) {
            holder.detailsLayout.setVisibility(View.VISIBLE);
            holder.dateText.setText(event.getDate());
            // Only the five category fields count as an event; note and title are ignored. The
            // fields must be non-null because equals is called on each one.
            if (event.getAnniversary().equals("") && event.getBirthday().equals("") && event.getFestival().equals("") && event.getOther().equals("") && event.getReminder().equals(""))
                holder.eventIcon.setVisibility(View.INVISIBLE);
            else
                holder.eventIcon.setVisibility(View.VISIBLE);

            // The listener is set again on every bind, so a recycled holder reports the event at
            // its current position.
            holder.detailsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The listener runs only when it is set and at least one category is
                    // non-empty. Otherwise the toast is shown.
                    if (listener != null && (!event.getAnniversary().equals("") || !event.getBirthday().equals("") || !event.getFestival().equals("") || !event.getOther().equals("") || !event.getReminder().equals(""))) {
                        listener.onEventClick(event);
                    } else
                        Toast.makeText(activity, "No event on selected date", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            holder.detailsLayout.setVisibility(View.INVISIBLE);
        }
    }

    public class CalendarViewHolder extends RecyclerView.ViewHolder {
        public TextView dateText;
        public ImageView eventIcon;
        public LinearLayout detailsLayout;

        public CalendarViewHolder(View itemView) {
            super(itemView);
            dateText = (TextView) itemView.findViewById(R.id.tv_date);
            detailsLayout = (LinearLayout) itemView.findViewById(R.id.cal_details);
            eventIcon = (ImageView) itemView.findViewById(R.id.iv_event);

        }
    }

    public interface OnEventClickListener {
        void onEventClick(CalendarEvent event);
    }
}
