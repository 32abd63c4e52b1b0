package com.fenbevex.gogym.billing.payments;

/**
 * One part payment of an invoice, as view_payments.php returns it (id, entry_date, amount,
 * payment_method). All values are kept as the server's strings.
 */
public class PaymentItem {
    private String id, entryDate, amount, paymentMethod;

    public String getId() { return id; }

    public void setId(String id) { this.id = id; }

    public String getEntryDate() { return entryDate; }

    public void setEntryDate(String entryDate) { this.entryDate = entryDate; }

    public String getAmount() { return amount; }

    public void setAmount(String amount) { this.amount = amount; }

    public String getPaymentMethod() { return paymentMethod; }

    public void setPaymentMethod(String paymentMethod) { this.paymentMethod = paymentMethod; }
}
