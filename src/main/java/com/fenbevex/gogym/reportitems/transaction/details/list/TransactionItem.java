package com.fenbevex.gogym.reportitems.transaction.details.list;

/**
 * One entry of a member's transactions: date, type ("Credit" or a debit type), "invoice (plan)",
 * amount, tax and total.
 */
public class TransactionItem {
    private String entryDate, type, invoiceNo, amount, total, taxAmount;

    public String getEntryDate() { return entryDate; }

    public void setEntryDate(String entryDate) { this.entryDate = entryDate; }

    public String getType() { return type; }

    public void setType(String type) { this.type = type; }

    public String getInvoiceNo() { return invoiceNo; }

    public void setInvoiceNo(String invoiceNo) { this.invoiceNo = invoiceNo; }

    public String getAmount() { return amount; }

    public void setAmount(String amount) { this.amount = amount; }

    public String getTotal() { return total; }

    public void setTotal(String total) { this.total = total; }

    public String getTaxAmount() { return taxAmount; }

    public void setTaxAmount(String taxAmount) { this.taxAmount = taxAmount; }
}
