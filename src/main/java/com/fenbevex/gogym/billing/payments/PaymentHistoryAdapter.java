package com.fenbevex.gogym.billing.payments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenbevex.gogym.R;

import java.util.List;

/**
 * The part payments of one invoice: date, amount and payment method per row. The delete icon is
 * offered only where payments may be removed (no mode, as on the payment screen); the invoice
 * sheets ("print", "addmoney_member", "addmoney_due") and the member's own "View_Only" list show
 * the history read-only. Deleting is left to the listener, which confirms and sends the request.
 */
public class PaymentHistoryAdapter extends RecyclerView.Adapter<PaymentHistoryAdapter.PaymentViewHolder> {

    private Context context;
    private List<PaymentItem> payments;
    private String payId, payType, payName, invoiceNo, mode;
    private InvoiceActionListener listener;

    public PaymentHistoryAdapter(Context context, List<PaymentItem> payments, String payId, String payType, String payName, String invoiceNo, InvoiceActionListener listener, String mode) {
        this.context = context;
        this.payments = payments;
        this.payId = payId;
        this.payType = payType;
        this.payName = payName;
        this.invoiceNo = invoiceNo;
        this.listener = listener;
        this.mode = mode == null ? "" : mode;
    }

    public PaymentHistoryAdapter(Context context, List<PaymentItem> payments, String payId, String payType, String payName, String invoiceNo, InvoiceActionListener listener) {
        this(context, payments, payId, payType, payName, invoiceNo, listener, "");
    }

    @NonNull
    @Override
    public PaymentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_payhistory, parent, false);
        return new PaymentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PaymentViewHolder holder, int position) {
        final PaymentItem payment = payments.get(position);
        holder.dateText.setText(payment.getEntryDate());
        holder.amountText.setText(payment.getAmount());
        holder.methodText.setText(payment.getPaymentMethod());
        if (mode.isEmpty() && listener != null) {
            holder.deleteIcon.setVisibility(View.VISIBLE);
            holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // payment row id, the member record id and the invoice it belongs to
                    listener.confirmDeletePayment(payment.getId(), payId, invoiceNo);
                }
            });
        } else {
            holder.deleteIcon.setVisibility(View.GONE);
            holder.deleteIcon.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        return payments.size();
    }

    public interface InvoiceActionListener {
        void confirmDeletePayment(String paymentId, String memberId, String invoiceNo);
    }

    public class PaymentViewHolder extends RecyclerView.ViewHolder {
        TextView dateText, amountText, methodText;
        ImageView deleteIcon;

        public PaymentViewHolder(@NonNull View itemView) {
            super(itemView);
            dateText = itemView.findViewById(R.id.tv_paydate);
            amountText = itemView.findViewById(R.id.tv_payamount);
            methodText = itemView.findViewById(R.id.tv_paymethod);
            deleteIcon = itemView.findViewById(R.id.iv_paydelete);
        }
    }
}
