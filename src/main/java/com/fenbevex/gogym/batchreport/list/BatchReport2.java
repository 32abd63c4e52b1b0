/*
 * Holds one row of a batch report as plain strings, filled through setters and read by
 * BatchReportAdapter, which shows each field in a list row. It implements Serializable, so rows
 * can be written with Java serialization.
 */
package com.fenbevex.gogym.batchreport.list;

import java.io.Serializable;

public class BatchReport2 implements Serializable {

    private String name;
    private String invoiceNumber;
    private String amount;
    private String paymentMethod;
    /**
     * fromDate and toDate are read by BatchReportAdapter.formatDate, which expects "yyyy-MM-dd"
     * text and returns "" for an empty value.
     */
    private String fromDate;
    private String toDate;

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public String getToDate() {
        return toDate;
    }

    public String getName() {
        return name;
    }

    public String getInvoiceNumber() {
        return invoiceNumber;
    }

    public String getAmount() {
        return amount;
    }

    public String getFromDate() {
        return fromDate;
    }

    public void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public void setToDate(String toDate) {
        this.toDate = toDate;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setInvoiceNumber(String invoiceNumber) {
        this.invoiceNumber = invoiceNumber;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setFromDate(String fromDate) {
        this.fromDate = fromDate;
    }
}
