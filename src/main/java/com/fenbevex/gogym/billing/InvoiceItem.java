/*
 * Serializable holder for one invoice row. InvoiceAdapter reads the bill date, invoice number,
 * amount and print label to fill a row, and sends the invoice number to the backend when printing.
 * The id and type fields can be set but have no getter in this class.
 */
package com.fenbevex.gogym.billing;

import java.io.Serializable;

public class InvoiceItem implements Serializable {
    private String billDate, invoiceNo, billAmount, printLabel;

    // Getters
    public String getBillDate() { return billDate; }

    public String getInvoiceNo() { return invoiceNo; }

    public String getBillAmount() { return billAmount; }

    public String getPrintLabel() { return printLabel; }

    // Setters
    public void setBillDate(String billDate) { this.billDate = billDate; }

    public void setInvoiceNo(String invoiceNo) { this.invoiceNo = invoiceNo; }

    public void setBillAmount(String billAmount) { this.billAmount = billAmount; }

    public void setPrintLabel(String printLabel) { this.printLabel = printLabel; }

    // the invoice row id and plan type (gym / PT) that ViewMemberProfile records with each row
    private String id, type;

    public void setId(String id) { this.id = id; }

    public void setType(String type) { this.type = type; }

    public void setStatus(String s) {
    }

    public void setRemarks(String s) {
    }
}
