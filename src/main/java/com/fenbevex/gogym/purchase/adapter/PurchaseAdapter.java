/*
 * Fills each item_purchase row from a Purchase header's getters. The edit control opens
 * AddPurchase with the row's Purchase under the "pData" extra. The delete control hands the
 * Purchase to a PurchaseDeleteListener and leaves the list untouched, so the owner must remove the
 * item and notify the adapter.
 */
package com.fenbevex.gogym.purchase.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenbevex.gogym.R;
import com.fenbevex.gogym.inventory.purchase.activity.AddPurchase;

import java.util.List;

/**
 * Shows Purchase rows (vendor, address, date) with edit and delete actions.
 */
public class PurchaseAdapter extends RecyclerView.Adapter<PurchaseAdapter.PurchaseViewHolder> {
    private List<Purchase> items;
    private Context context;
    private PurchaseDeleteListener listener;

    /**
     * The list is held by reference, so the caller's later edits appear once it notifies this
     * adapter.
     */
    public PurchaseAdapter(Context context, List<Purchase> items, PurchaseDeleteListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public PurchaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_purchase, parent, false);
        return new PurchaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PurchaseViewHolder holder, int position) {
        // Each row's listeners capture the Purchase bound at this position, and a rebind replaces
        // them.
        Purchase item = items.get(position);
        holder.vNameView.setText(item.getVendorName());
        holder.addressView.setText(item.getAddress());
        holder.dateView.setText(item.getDate());

        holder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, AddPurchase.class);
                // The whole Purchase, including whatever items list it holds, goes into the Intent
                // as a Serializable extra.
                intent.putExtra("pData", item);
                context.startActivity(intent);
            }
        });
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a null listener, delete taps do nothing.
                if (listener != null) {
                    listener.onPurchaseDelete(item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class PurchaseViewHolder extends RecyclerView.ViewHolder {
        TextView vNameView, addressView, totalAmtView, discountView, finalAmtView, paidAmtView, dueAmtView, dateView;
        LinearLayout editButton, deleteButton,addPay,printInvoice;

        public PurchaseViewHolder(View itemView) {
            super(itemView);
            // Overwrites the adapter's context with the item view's context, which the edit click
            // then uses to start AddPurchase.
            context = itemView.getContext();
            vNameView = itemView.findViewById(R.id.tv_vName);
            addressView = itemView.findViewById(R.id.tv_address);
            totalAmtView = itemView.findViewById(R.id.tv_totalAmt);
            discountView = itemView.findViewById(R.id.tv_discount);
            finalAmtView = itemView.findViewById(R.id.tv_finalAmt);
            paidAmtView = itemView.findViewById(R.id.tv_paidAmt);
            dueAmtView = itemView.findViewById(R.id.tv_dueAmt);
            dateView = itemView.findViewById(R.id.tv_date);
            editButton = itemView.findViewById(R.id.ll_edit);
            deleteButton = itemView.findViewById(R.id.ll_delete);
            addPay = itemView.findViewById(R.id.ll_addPay);
            printInvoice = itemView.findViewById(R.id.ll_print);

        }
    }

    public interface PurchaseDeleteListener {
        void onPurchaseDelete(Purchase item);
    }
}
