/*
 * Binds a list of SellListItem rows into the shared purchase row layout, showing product name,
 * date and amount. On each bind the row's edit and delete buttons get new click handlers that
 * capture that row's item. Edit starts AddSell directly from the adapter's context. Delete is
 * passed to an optional SellActionListener, so the hosting screen handles the confirmation and the
 * request.
 */
package com.fenbevex.gogym.inventory.sell.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenbevex.gogym.R;
import com.fenbevex.gogym.inventory.sell.activity.AddSell;

import java.util.List;

/**
 * Sell rows with edit and delete actions. Edit opens AddSell with the row as "pData"; delete is
 * handed to the host through SellActionListener.
 */
public class SellAdapter extends RecyclerView.Adapter<SellAdapter.SellViewHolder> {

    /**
     * Implemented by the screen that hosts the list, which decides how a delete is confirmed and
     * sent.
     */
    public interface SellActionListener {
        void onDeleteClick(SellListItem item);
    }

    private Context context;
    /**
     * The caller's list is kept as passed, so changes made to it show only after the caller
     * notifies the adapter.
     */
    private List<SellListItem> items;
    /**
     * May be null; delete taps are then ignored.
     */
    private SellActionListener listener;

    public SellAdapter(Context context, List<SellListItem> items, SellActionListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public SellViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The purchase row layout is reused because a sell shows the same fields.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_purchase, parent, false);
        return new SellViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SellViewHolder holder, int position) {
        final SellListItem item = items.get(position);

        holder.nameView.setText(item.getProductName());
        holder.dateView.setText(item.getDate());
        holder.totalAmtView.setText(item.getAmount());
        // Handlers are set again on every bind so that a recycled holder acts on the item now at
        // its position rather than on an earlier row.
        holder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, AddSell.class);
                // The whole item travels as the "pData" extra, and AddSell fills its edit form
                // from that object.
                intent.putExtra("pData", item);
                context.startActivity(intent);
            }
        });
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The null check makes the delete button do nothing when the adapter was built
                // without a listener.
                if (listener != null) {
                    listener.onDeleteClick(item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class SellViewHolder extends RecyclerView.ViewHolder {
        TextView nameView, totalAmtView, dateView;
        LinearLayout editButton, deleteButton;

        public SellViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_vName);
            totalAmtView = itemView.findViewById(R.id.tv_totalAmt);
            dateView = itemView.findViewById(R.id.tv_date);
            editButton = itemView.findViewById(R.id.ll_edit);
            deleteButton = itemView.findViewById(R.id.ll_delete);
        }
    }
}
