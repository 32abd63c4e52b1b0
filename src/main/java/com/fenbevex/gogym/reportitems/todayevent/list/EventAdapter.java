/*
 * Turns a list of EventMember into rows of item_today_event: onCreateViewHolder inflates a row and
 * caches its five text views in EventViewHolder, and onBindViewHolder fills them for one position,
 * passing both dates through showDate. The list is stored as passed, so the row count and contents
 * follow whatever that list holds when RecyclerView asks.
 */
package com.fenbevex.gogym.reportitems.todayevent.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenbevex.gogym.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * Today's events: member name and id, mobile, address, and the birthday and anniversary dates
 * (each line hidden when the member has none).
 */
public class EventAdapter extends RecyclerView.Adapter<EventAdapter.EventViewHolder> {

    private RecyclerView recyclerView;
    private List<EventMember> members;

    public EventAdapter(RecyclerView recyclerView, List<EventMember> members) {
        this.recyclerView = recyclerView;
        this.members = members;
    }

    @Override
    public EventViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new EventViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_today_event, parent, false));
    }

    @Override
    public void onBindViewHolder(EventViewHolder holder, int position) {
        EventMember member = members.get(position);
        // Name and id are joined as "Name (id)"; string concatenation shows a null part as the
        // word "null".
        holder.nameText.setText(member.getMemberName() + " (" + member.getMemberId() + ")");
        holder.mobileText.setText(member.getCellPhone());
        holder.addressText.setText(member.getMemberAddress());
        showDate(holder.dobText, "Birthday: ", member.getDob());
        showDate(holder.anniversaryText, "Anniversary: ", member.getMarriageAnniversary());
    }

    /**
     * Hides the line for a missing date: null, empty, the text "null" or a zero date beginning
     * "0000". Otherwise it makes the line visible again, which a recycled holder needs after an
     * earlier member hid it.
     */
    private static void showDate(TextView view, String label, String date) {
        if (date == null || date.isEmpty() || date.equals("null") || date.startsWith("0000")) {
            view.setVisibility(View.GONE);
            return;
        }
        view.setVisibility(View.VISIBLE);
        String shown = date;
        try {
            // parse reads only from the start of the string, so a yyyy-MM-dd value with or without
            // a trailing time becomes a "MMM dd, yyyy" text in the default locale; text that does
            // not parse is shown unchanged after the label.
            shown = new SimpleDateFormat("MMM dd, yyyy").format(new SimpleDateFormat("yyyy-MM-dd").parse(date));
        } catch (ParseException e) {
            // shown as sent
        }
        view.setText(label + shown);
    }

    @Override
    public int getItemCount() {
        return members.size();
    }

    static class EventViewHolder extends RecyclerView.ViewHolder {
        TextView nameText, mobileText, addressText, dobText, anniversaryText;

        EventViewHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.tv_ev_name);
            mobileText = view.findViewById(R.id.tv_ev_mobile);
            addressText = view.findViewById(R.id.tv_ev_address);
            dobText = view.findViewById(R.id.tv_ev_dob);
            anniversaryText = view.findViewById(R.id.tv_ev_anniversary);
        }
    }
}
