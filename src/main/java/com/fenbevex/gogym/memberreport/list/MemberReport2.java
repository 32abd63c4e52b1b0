/*
 * Holds one member row of a member report as strings, filled through setters and read by
 * MemberReportAdapter and ReportExporter. Both readers treat an expiryDate equal to "NA" as having
 * no date: the adapter shows "NA", and the exporter writes dashes for plan, date, total and due.
 */
package com.fenbevex.gogym.memberreport.list;

import java.io.Serializable;

public class MemberReport2 implements Serializable {

    private String id;
    private String memberId;
    private String name;
    private String mobile;
    private String dueAmount;
    private String total;
    /**
     * Expected as "yyyy-MM-dd" text or the literal "NA"; any other text makes the formatDate
     * readers return null.
     */
    private String expiryDate;
    private String plan;

    public String getTotal() {
        return total;
    }

    public String getDueAmount() {
        return dueAmount;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public String getMemberId() {
        return memberId;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public void setId(String id) { this.id = id; }

    // The status is accepted but not kept by this model.
    public void setStatus(String status) {
    }

    public String getPlan() {
        return plan;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public void setDueAmount(String dueAmount) {
        this.dueAmount = dueAmount;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPlan(String plan) {
        this.plan = plan;
    }

}
