package com.fenbevex.gogym.invoiceMgmt.adapter;

/**
 * One invoice of the gym as invoice.php (type=view) lists it. memberTrash is "1" when the member
 * has been deleted; planId is numeric for plan invoices and a type name for add-on invoices.
 */
public class Invoice {
    private String id, entryDate, memberId, memberName, invoiceNo, paymentMethod, paidAmount, memberTrash, planId;

    public String getId() { return id; }

    public void setId(String id) { this.id = id; }

    public String getEntryDate() { return entryDate; }

    public void setEntryDate(String entryDate) { this.entryDate = entryDate; }

    public String getMemberId() { return memberId; }

    public void setMemberId(String memberId) { this.memberId = memberId; }

    public String getMemberName() { return memberName; }

    public void setMemberName(String memberName) { this.memberName = memberName; }

    public String getInvoiceNo() { return invoiceNo; }

    public void setInvoiceNo(String invoiceNo) { this.invoiceNo = invoiceNo; }

    public String getPaymentMethod() { return paymentMethod; }

    public void setPaymentMethod(String paymentMethod) { this.paymentMethod = paymentMethod; }

    public String getPaidAmount() { return paidAmount; }

    public void setPaidAmount(String paidAmount) { this.paidAmount = paidAmount; }

    public String getMemberTrash() { return memberTrash; }

    public void setMemberTrash(String memberTrash) { this.memberTrash = memberTrash; }

    public String getPlanId() { return planId; }

    public void setPlanId(String planId) { this.planId = planId; }
}
