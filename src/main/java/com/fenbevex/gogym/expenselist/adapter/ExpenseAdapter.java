package com.fenbevex.gogym.expenselist.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenbevex.gogym.R;

import java.util.List;

/**
 * The rows of one expense bill. Mode "add" shows a name and an amount input per row and writes
 * every edit straight back into the row of the list passed in, which AddExpense reads on submit.
 * Mode "view" shows the rows read-only, numbered, as in the bill sheet of ExpenseManager.
 */
public class ExpenseAdapter extends RecyclerView.Adapter<ExpenseAdapter.ExpenseViewHolder> {
    private Context context;
    private List<ExpenseGroup> items;
    private String mode;

    public ExpenseAdapter(Context context, List<ExpenseGroup> items, String mode) {
        this.context = context;
        this.items = items;
        this.mode = mode;
    }

    private boolean isAddMode() {
        return mode.equalsIgnoreCase("add");
    }

    @Override
    public ExpenseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = isAddMode() ? R.layout.item_expense_add : R.layout.item_expense_view;
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        return new ExpenseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ExpenseViewHolder holder, int position) {
        ExpenseGroup item = items.get(position);
        // The bound position is kept on the row, so the watchers added once per holder always
        // write into the row it currently shows. It is cleared while the texts are set, so
        // filling the inputs writes nothing back.
        holder.itemView.setTag(null);
        holder.indexText.setText((position + 1) + ".");
        if (isAddMode()) {
            holder.nameInput.setText(item.getName());
            holder.amountInput.setText(item.getAmount());
        } else {
            holder.nameText.setText(item.getItemDescription());
            holder.amountText.setText(item.getItemAmount());
        }
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ExpenseViewHolder extends RecyclerView.ViewHolder {
        TextView indexText;
        EditText nameInput, amountInput;
        TextView nameText, amountText;

        public ExpenseViewHolder(View view) {
            super(view);
            indexText = view.findViewById(R.id.tv_ct);
            if (isAddMode()) {
                nameInput = view.findViewById(R.id.et_name);
                amountInput = view.findViewById(R.id.et_amount);
                nameInput.addTextChangedListener(new RowWatcher(true));
                amountInput.addTextChangedListener(new RowWatcher(false));
            } else {
                nameText = view.findViewById(R.id.tv_name);
                amountText = view.findViewById(R.id.tv_amount);
            }
        }

        /**
         * Copies the name or the amount input into the row this holder is bound to.
         */
        private class RowWatcher implements TextWatcher {
            private final boolean name;

            RowWatcher(boolean name) {
                this.name = name;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                Object tag = itemView.getTag();
                if (tag == null || (Integer) tag >= items.size()) {
                    return;
                }
                ExpenseGroup row = items.get((Integer) tag);
                if (name) {
                    row.setItemDescription(s.toString());
                } else {
                    row.setItemAmount(s.toString());
                }
            }
        }
    }
}
