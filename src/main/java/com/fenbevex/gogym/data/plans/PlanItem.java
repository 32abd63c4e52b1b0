/*
 * Holds one plan of a member as plain strings: a caller fills it through the setters, and
 * PlanAdapter reads it back through the getters to fill a row. Nothing is parsed or checked, so
 * dates and amounts reach the screen exactly as set.
 */
package com.fenbevex.gogym.data.plans;

/**
 * One plan a member has taken, as my_plan.php lists it, with the invoice total worked out by the
 * caller (amount - discount + enrollment fee + tax).
 */
public class PlanItem {
    /**
     * Every field starts null; TextView shows a null string as empty text, so an unset name or
     * amount leaves its view blank.
     */
    private String id, planName, startDate, endDate, invoiceNo, planAmount, discountAmount, taxAmount, paidAmount, dueAmount, totalAmount;

    public String getPlanName() { return planName; }

    public String getStartDate() { return startDate; }

    public String getEndDate() { return endDate; }

    public String getInvoiceNo() { return invoiceNo; }

    public String getPlanAmount() { return planAmount; }

    public String getDiscountAmount() { return discountAmount; }

    public String getTaxAmount() { return taxAmount; }

    public String getPaidAmount() { return paidAmount; }

    public String getDueAmount() { return dueAmount; }

    /**
     * The total is stored, never computed here, so it need not agree with the other amounts.
     */
    public String getTotalAmount() { return totalAmount; }

    /**
     * id has a setter but no getter, so nothing shown reads it back.
     */
    public void setId(String id) { this.id = id; }

    public void setPlanName(String planName) { this.planName = planName; }

    public void setStartDate(String startDate) { this.startDate = startDate; }

    public void setEndDate(String endDate) { this.endDate = endDate; }

    public void setInvoiceNo(String invoiceNo) { this.invoiceNo = invoiceNo; }

    public void setPlanAmount(String planAmount) { this.planAmount = planAmount; }

    public void setDiscountAmount(String discountAmount) { this.discountAmount = discountAmount; }

    public void setTaxAmount(String taxAmount) { this.taxAmount = taxAmount; }

    public void setPaidAmount(String paidAmount) { this.paidAmount = paidAmount; }

    public void setDueAmount(String dueAmount) { this.dueAmount = dueAmount; }

    public void setTotalAmount(String totalAmount) { this.totalAmount = totalAmount; }
}
