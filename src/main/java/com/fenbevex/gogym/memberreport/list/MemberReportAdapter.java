/*
 * Binds a list of MemberReport2 rows to a RecyclerView with one view type. onCreateViewHolder
 * inflates item_member_report, MemberViewHolder looks up its text views, and onBindViewHolder
 * copies the member's fields into them. Expiry dates are reformatted by formatDate unless they are
 * "NA".
 */
package com.fenbevex.gogym.memberreport.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenbevex.gogym.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MemberReportAdapter extends RecyclerView.Adapter<MemberReportAdapter.MemberViewHolder> {

    private Context context;
    private List<MemberReport2> members;

    public MemberReportAdapter(Context context, List<MemberReport2> members) {
        this.members = members;
    }

    @NonNull
    @Override
    public MemberViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_member_report, parent, false);
        return new MemberViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MemberViewHolder holder, int position) {
        MemberReport2 member = members.get(position);

        // Gives 1-based serial numbers: position 0 shows "1.".
        holder.serialNumber.setText(position + 1 + ".");
        holder.memberId.setText(member.getMemberId());
        holder.name.setText(member.getName());
        holder.mobile.setText(member.getMobile());
        // getExpiryDate must be non-null. "NA" is shown as it is; any other value is reformatted,
        // and an unparsable date makes formatDate return null.
        if(!member.getExpiryDate().equals("NA")) {
            holder.expiryDate.setText(formatDate(member.getExpiryDate()));
        }
        else {
            holder.expiryDate.setText("NA");
        }
        holder.total.setText(member.getTotal());
        holder.dueAmount.setText(member.getDueAmount());
        holder.plan.setText(member.getPlan());

    }

    /**
     * Parses "yyyy-MM-dd" and formats the result as "MMM dd, yyyy" with the device locale. On
     * ParseException it prints the trace and returns null. parse reads only the leading text it
     * needs, so characters after the date are ignored.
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

    @Override
    public int getItemCount() {
        return members.size();
    }

    public class MemberViewHolder extends RecyclerView.ViewHolder {

        public TextView serialNumber, memberId, name, mobile, expiryDate, total, dueAmount, plan;

        public MemberViewHolder(View view) {
            super(view);

            // Stores the view's context in the adapter's field each time a holder is created.
            context = view.getContext();

            serialNumber = view.findViewById(R.id.s_no);
            memberId = view.findViewById(R.id.s_id);
            name = view.findViewById(R.id.name);
            mobile = view.findViewById(R.id.mobile);
            plan = view.findViewById(R.id.plan);
            expiryDate = view.findViewById(R.id.exp_date);
            total = view.findViewById(R.id.total);
            dueAmount = view.findViewById(R.id.due_amt);
        }

    }

}
