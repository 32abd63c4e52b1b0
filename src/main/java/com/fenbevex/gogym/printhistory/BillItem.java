/*
 * Holds one bill's values for a print-history row as plain strings, with a getter and setter for
 * each value and no checks or conversion. PrintHistoryAdapter reads these values to fill its cards
 * and to choose actions, and copies several of them into the extras it passes to the edit screens.
 * Because the class is Serializable, an instance can be written out as bytes.
 */
package com.fenbevex.gogym.printhistory;

import java.io.Serializable;

public class BillItem implements Serializable {
    /**
     * Amounts, rates and dates are all kept as text, so nothing here parses or sums them, and a
     * field that is never set stays null. PrintHistoryAdapter calls methods directly on invoiceNo,
     * due and billType, so every bound row needs those three set.
     */
    private String billDate, invoiceNo, discount, taxRate, total, paid, due,paymentId,amount,billType,discountType,paymentMethod,taxAmount,taxId;

    // Getters and setters
    public String getBillDate() { return billDate; }
    public String getInvoiceNo() { return invoiceNo; }
    public String getDiscount() { return discount; }

    public String getDiscountType() { return discountType;  }

    public String getDue() { return due; }
    public String getTaxRate() { return taxRate; }
    public String getPaymentId() { return paymentId; }
    public String getPaid() {  return paid; }
    public String getPaymentMethod() {  return paymentMethod; }
    public String getAmount() {  return amount; }
    public String getBillType() {  return billType; }
    public String getTaxAmount() {  return taxAmount; }
    public String getTaxId() {  return taxId; }

    public String getTotal() { return total; }
    public void setBillDate(String billDate) { this.billDate = billDate; }
    public void setInvoiceNo(String invoiceNo) { this.invoiceNo = invoiceNo; }
    public void setDiscount(String discount) { this.discount = discount; }

    public void setDiscountType(String discountType) { this.discountType = discountType; }
    public void setTaxAmount(String taxAmount) { this.taxAmount = taxAmount; }
    public void setTaxId(String taxId) { this.taxId = taxId;}

    public void setDue(String due) { this.due = due; }
    public void setTaxRate(String taxRate) { this.taxRate = taxRate; }
    public void setPaymentId(String paymentId) { this.paymentId = paymentId; }
    public void setPaid(String paid) { this.paid = paid;   }
    public void setPaymentMethod(String paymentMethod) { this.paymentMethod = paymentMethod;   }
    public void setAmount(String amount) { this.amount = amount;   }

    public void setTotal(String total) { this.total = total; }
    public void setBillType(String billType) { this.billType = billType; }
}
