/*
 * Shows invoices with check boxes and leaves ownership of the selection to the host. Each bind
 * derives a row's checked state from the host's selectedNumbers list. The adapter only reports
 * changes through the listener, which is expected to add or remove the number so later rebinds
 * stay consistent.
 */
package com.fenbevex.gogym.members.invoice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenbevex.gogym.R;

import java.util.List;

/**
 * Lists a deleted member's invoices with a check box each. A row is checked while its invoice
 * number is in selectedNumbers; ticking or unticking a box tells the listener, which keeps that list.
 */
public class InvoiceAdapter extends RecyclerView.Adapter<InvoiceAdapter.InvoiceViewHolder> {

    public interface InvoiceSelectionListener {
        void onInvoiceSelected(String invoiceNo);

        void onInvoiceDeselected(String invoiceNo);
    }

    private Context context;
    private List<InvoiceItem> invoices;
    private InvoiceSelectionListener listener;
    /**
     * Only read here: if the listener does not update this list, a box reverts to its old state
     * once the row is rebound. A null list leaves every box unchecked.
     */
    private List<String> selectedNumbers;

    public InvoiceAdapter(Context context, List<InvoiceItem> invoices, InvoiceSelectionListener listener, List<String> selectedNumbers) {
        this.context = context;
        this.invoices = invoices;
        this.listener = listener;
        this.selectedNumbers = selectedNumbers;
    }

    @NonNull
    @Override
    public InvoiceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_invdelete, parent, false);
        return new InvoiceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull InvoiceViewHolder holder, int position) {
        final InvoiceItem invoice = invoices.get(position);
        holder.invoiceNo.setText(invoice.getInvoiceNo());
        holder.planName.setText(invoice.getPlanName());
        holder.entryDate.setText(invoice.getEntryDate());
        holder.paidAmount.setText(invoice.getPaidAmount());
        // Detaching first keeps the setChecked below from firing the previous invoice's listener
        // when a recycled holder is reused.
        holder.selectBox.setOnCheckedChangeListener(null);
        holder.selectBox.setChecked(selectedNumbers != null && selectedNumbers.contains(invoice.getInvoiceNo()));
        holder.selectBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // The listener is called without a null check, so the constructor must be
                    // given a non-null one.
                    listener.onInvoiceSelected(invoice.getInvoiceNo());
                } else {
                    listener.onInvoiceDeselected(invoice.getInvoiceNo());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null invoice list is treated as empty instead of throwing.
        return invoices == null ? 0 : invoices.size();
    }

    public class InvoiceViewHolder extends RecyclerView.ViewHolder {
        CheckBox selectBox;
        TextView invoiceNo, planName, entryDate, paidAmount;

        public InvoiceViewHolder(View view) {
            super(view);
            selectBox = view.findViewById(R.id.cb_invoice);
            invoiceNo = view.findViewById(R.id.tv_invno);
            planName = view.findViewById(R.id.tv_planname);
            entryDate = view.findViewById(R.id.tv_entrydate);
            paidAmount = view.findViewById(R.id.tv_paidamt);
        }
    }
}
