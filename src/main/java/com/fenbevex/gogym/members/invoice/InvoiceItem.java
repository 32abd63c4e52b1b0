/*
 * Holds one invoice row's values as plain strings for InvoiceAdapter, which shows number, plan,
 * date and paid amount exactly as set.
 */
package com.fenbevex.gogym.members.invoice;

/**
 * One invoice of a member being deleted, as update_member.php lists it.
 */
public class InvoiceItem {
    /**
     * Dates and amounts stay as received text, so nothing here parses or validates them.
     */
    private String id, invoiceNo, entryDate, paidAmount, planName;

    public String getInvoiceNo() { return invoiceNo; }

    public String getEntryDate() { return entryDate; }

    public String getPaidAmount() { return paidAmount; }

    public String getPlanName() { return planName; }

    public void setId(String id) { this.id = id; }

    public void setInvoiceNo(String invoiceNo) { this.invoiceNo = invoiceNo; }

    public void setEntryDate(String entryDate) { this.entryDate = entryDate; }

    public void setPaidAmount(String paidAmount) { this.paidAmount = paidAmount; }

    public void setPlanName(String planName) { this.planName = planName; }
}
