/*
 * Binds a list of ReminderItem objects to rows of the uitem_myreminder layout, showing each item's
 * date and amount. The adapter keeps the given list by reference, so getItemCount and
 * onBindViewHolder read it as it is at that moment.
 */
package com.fenbevex.gogym.reminder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenbevex.gogym.R;

import java.util.List;

public class ReminderAdapter extends RecyclerView.Adapter<ReminderAdapter.ReminderViewHolder> {
    private Context context;
    /**
     * Held by reference and not copied; it must not be null, since getItemCount calls size on it.
     */
    private List< ReminderItem > items;

    /**
     * Only items is stored here; the context field is set later by each view holder from its item
     * view.
     */
    public  ReminderAdapter(Context context, List< ReminderItem > items){
        this.items=items;
    }

    public class ReminderViewHolder extends RecyclerView.ViewHolder {
        public TextView dateView, amountView;

        public ReminderViewHolder(View itemView) {
            super(itemView);
            // Fills the outer context field from the inflated row, so it holds a value once the
            // first holder exists.
            ReminderAdapter.this.context = itemView.getContext();
            dateView = (TextView) itemView.findViewById(R.id.tv_remindDate);
            amountView = (TextView) itemView.findViewById(R.id.tv_remindAmt);

        }
    }

    @Override
    public void onBindViewHolder( ReminderViewHolder reminderViewHolder, int i) {
        // Position i comes from RecyclerView and falls within 0 to getItemCount() - 1.
        ReminderItem item = items.get(i);

        reminderViewHolder.dateView.setText(item.getDate());
        reminderViewHolder.amountView.setText(item.getAmount());
    }

    @Override
    public ReminderViewHolder onCreateViewHolder( ViewGroup parent, int i) {
        View itemView = LayoutInflater.
                from(parent.getContext()).
                inflate(R.layout.uitem_myreminder, parent, false);

        return new ReminderViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
