/*
 * Makes one header cell per Tax, in list order, each showing getName in an item_tax_header view.
 * ReportAdapter adds each row's tax cells at index 0, so a row's first tax ends up at the right.
 * For the columns to line up, the list handed here must run in the reverse of the rows' taxDetails
 * order.
 */
package com.fenbevex.gogym.reportviews.tax.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenbevex.gogym.R;
import com.fenbevex.gogym.tax.Tax;

import java.util.List;

/**
 * The tax report's header: one column per tax, labelled with its name and rate ("GST(18%)").
 */
public class TaxHeaderAdapter extends RecyclerView.Adapter<TaxHeaderAdapter.HeaderViewHolder> {

    private Context context;
    private List<Tax> taxes;

    public TaxHeaderAdapter(Context context, List<Tax> taxes) {
        this.context = context;
        this.taxes = taxes;
    }

    @Override
    public HeaderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tax_header, parent, false));
    }

    @Override
    public void onBindViewHolder(HeaderViewHolder holder, int position) {
        holder.nameText.setText(taxes.get(position).getName());
    }

    @Override
    public int getItemCount() {
        // The header count equals the list size, so each report row needs the same number of
        // taxDetails entries for the columns to match.
        return taxes.size();
    }

    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;

        HeaderViewHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.tv_taxhead);
        }
    }
}
