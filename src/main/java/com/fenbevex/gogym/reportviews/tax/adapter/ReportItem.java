package com.fenbevex.gogym.reportviews.tax.adapter;

import java.util.List;

/**
 * One invoice of the tax report: date, member id, invoice number, the amount of each tax (one
 * ReportItem per tax, in the order of the header columns, holding only taxAmount) and their total.
 */
public class ReportItem {
    private String entryDate, memberId, invoiceNo, taxAmount, totalTax;
    private List<ReportItem> taxDetails;

    public String getEntryDate() { return entryDate; }

    public void setEntryDate(String entryDate) { this.entryDate = entryDate; }

    public String getMemberId() { return memberId; }

    public void setMemberId(String memberId) { this.memberId = memberId; }

    public String getInvoiceNo() { return invoiceNo; }

    public void setInvoiceNo(String invoiceNo) { this.invoiceNo = invoiceNo; }

    public String getTaxAmount() { return taxAmount; }

    public void setTaxAmount(String taxAmount) { this.taxAmount = taxAmount; }

    public String getTotalTax() { return totalTax; }

    public void setTotalTax(String totalTax) { this.totalTax = totalTax; }

    public List<ReportItem> getTaxDetails() { return taxDetails; }

    public void setTaxDetails(List<ReportItem> taxDetails) { this.taxDetails = taxDetails; }
}
