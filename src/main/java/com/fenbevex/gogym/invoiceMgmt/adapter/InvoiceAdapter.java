/*
 * Shows the gym's invoices in a searchable list backed by two private lists. allInvoices is the
 * fixed source for searching, and shownInvoices is what the rows bind to. The filter scans
 * allInvoices on each query and its publish step swaps in the matches and redraws. Row binding
 * reads only shownInvoices, so positions always refer to the current search result. Delete taps
 * pass the computed flag and the invoice's ids to InvoiceActionListener.
 */
package com.fenbevex.gogym.invoiceMgmt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenbevex.gogym.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The gym's invoices: date, invoice number, member name and id, payment method and paid amount.
 * Rows of deleted members are marked. The search filter matches the invoice number, member name
 * or member id. The delete icon asks the listener to confirm; a plan invoice (numeric plan id)
 * carries part payments, so it is flagged "2" for the stronger warning, any other invoice "1".
 */
public class InvoiceAdapter extends RecyclerView.Adapter<InvoiceAdapter.InvoiceViewHolder> implements Filterable {

    private Context context;
    /**
     * Never changed after construction, so clearing the search always brings back every invoice
     * passed in.
     */
    private List<Invoice> allInvoices;
    /**
     * Replaced, not edited, by each filter result; getItemCount and binding both read it.
     */
    private List<Invoice> shownInvoices;
    private InvoiceActionListener listener;

    public InvoiceAdapter(Context context, List<Invoice> allInvoices, List<Invoice> shownInvoices, InvoiceActionListener listener) {
        this.context = context;
        // copies, so that filtering one never changes the other even when the caller passes the same list twice
        this.allInvoices = new ArrayList<>(allInvoices);
        this.shownInvoices = new ArrayList<>(shownInvoices);
        this.listener = listener;
    }

    @NonNull
    @Override
    public InvoiceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_manage_invoice, parent, false);
        return new InvoiceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull InvoiceViewHolder holder, int position) {
        final Invoice invoice = shownInvoices.get(position);
        holder.dateText.setText(invoice.getEntryDate());
        holder.invoiceNoText.setText(invoice.getInvoiceNo());
        // Shows "name (id)"; a null name or id shows as the text "null".
        holder.nameText.setText(invoice.getMemberName() + " (" + invoice.getMemberId() + ")");
        holder.methodText.setText(invoice.getPaymentMethod());
        holder.amountText.setText(invoice.getPaidAmount());
        // Only the exact string "1" marks a deleted member; null or any other value hides the
        // label.
        holder.deletedText.setVisibility("1".equals(invoice.getMemberTrash()) ? View.VISIBLE : View.GONE);
        holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null plan id becomes "", which has no digit and so counts as a non-plan
                // invoice.
                String planId = invoice.getPlanId() == null ? "" : invoice.getPlanId();
                // The pattern needs one or more digits and nothing else: "12" gives "2", while
                // "Locker", "12a" and "" give "1".
                String flag = planId.matches("[0-9]+") ? "2" : "1";
                // The listener is called without a null check, so the adapter needs a non-null
                // listener before any delete tap.
                listener.onDeleteRequested(flag, invoice.getId(), invoice.getInvoiceNo(), planId);
            }
        });
    }

    @Override
    public int getItemCount() {
        return shownInvoices.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // The query is trimmed and lowercased with the same locale as the fields, so "
                // INV " matches "inv". A null or blank query keeps every invoice.
                String query = constraint == null ? "" : constraint.toString().trim().toLowerCase(Locale.getDefault());
                List<Invoice> matches = new ArrayList<>();
                for (Invoice invoice : allInvoices) {
                    // A hit in any one of the three fields is enough; payment method, amount and
                    // date are never searched.
                    if (query.isEmpty() || contains(invoice.getInvoiceNo(), query)
                            || contains(invoice.getMemberName(), query) || contains(invoice.getMemberId(), query)) {
                        matches.add(invoice);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = matches;
                results.count = matches.size();
                return results;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Filter delivers this on the main thread; the list is new for each query, so
                // allInvoices is never touched.
                shownInvoices = (List<Invoice>) results.values;
                // The whole list redraws because the match set can change in any position.
                notifyDataSetChanged();
            }
        };
    }

    private static boolean contains(String value, String query) {
        // Null fields never match, so a record missing its number still matches on member name or
        // id.
        return value != null && value.toLowerCase(Locale.getDefault()).contains(query);
    }

    public interface InvoiceActionListener {
        void onDeleteRequested(String flag, String invoiceId, String invoiceNo, String planId);
    }

    public class InvoiceViewHolder extends RecyclerView.ViewHolder {
        TextView dateText, invoiceNoText, nameText, methodText, amountText, deletedText;
        ImageView deleteIcon;

        public InvoiceViewHolder(@NonNull View itemView) {
            super(itemView);
            dateText = itemView.findViewById(R.id.tv_invdate);
            invoiceNoText = itemView.findViewById(R.id.tv_invnumber);
            nameText = itemView.findViewById(R.id.tv_invmember);
            methodText = itemView.findViewById(R.id.tv_invmethod);
            amountText = itemView.findViewById(R.id.tv_invpaid);
            deletedText = itemView.findViewById(R.id.tv_invdeleted);
            deleteIcon = itemView.findViewById(R.id.iv_invdelete);
        }
    }
}
