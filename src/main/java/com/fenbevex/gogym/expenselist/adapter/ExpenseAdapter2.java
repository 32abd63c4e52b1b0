package com.fenbevex.gogym.expenselist.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenbevex.gogym.R;
import com.fenbevex.gogym.expense.activity.AddExpense;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * The bills of ExpenseManager: date, title, total and item count. A tap on the row (or its view
 * icon) asks the host to show the bill's items, the delete icon asks it to delete the bill, and
 * the edit icon opens AddExpense with the bill as the "expenseData" extra.
 */
public class ExpenseAdapter2 extends RecyclerView.Adapter<ExpenseAdapter2.BillViewHolder> {
    private Context context;
    private List<ExpenseGroup> bills;
    private ExpenseActionListener listener;

    public interface ExpenseActionListener {
        void onItemAction(ExpenseGroup item, String action);
    }

    public ExpenseAdapter2(Context context, List<ExpenseGroup> bills, ExpenseActionListener listener, RecyclerView recyclerView) {
        this.context = context;
        this.bills = bills;
        this.listener = listener;
        // The host list is not needed: the host itself hides its add button while it scrolls.
    }

    @Override
    public BillViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_expense_bill, parent, false);
        return new BillViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BillViewHolder holder, int position) {
        final ExpenseGroup bill = bills.get(position);

        holder.dateText.setText(formatDate(bill.getDate()));
        holder.titleText.setText(bill.getTitle());
        holder.amountText.setText(bill.getAmount());
        holder.countText.setText(bill.getItems().size() + " item(s)");

        View.OnClickListener viewBill = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemAction(bill, "view");
                }
            }
        };
        holder.itemView.setOnClickListener(viewBill);
        holder.viewButton.setOnClickListener(viewBill);
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemAction(bill, "delete");
                }
            }
        });
        holder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AddExpense.class);
                intent.putExtra("expenseData", bill);
                context.startActivity(intent);
            }
        });
    }

    /**
     * yyyy-MM-dd becomes "MMM dd, yyyy"; any other text is shown as it is.
     */
    private String formatDate(String date) {
        try {
            return new SimpleDateFormat("MMM dd, yyyy").format(new SimpleDateFormat("yyyy-MM-dd").parse(date));
        } catch (ParseException e) {
            return date;
        }
    }

    @Override
    public int getItemCount() {
        return bills.size();
    }

    public class BillViewHolder extends RecyclerView.ViewHolder {
        TextView dateText, titleText, amountText, countText;
        ImageView viewButton, editButton, deleteButton;

        public BillViewHolder(View view) {
            super(view);
            dateText = view.findViewById(R.id.tv_date);
            titleText = view.findViewById(R.id.tv_title);
            amountText = view.findViewById(R.id.tv_amount);
            countText = view.findViewById(R.id.tv_count);
            viewButton = view.findViewById(R.id.iv_view);
            editButton = view.findViewById(R.id.iv_edit);
            deleteButton = view.findViewById(R.id.iv_delete);
        }
    }
}
