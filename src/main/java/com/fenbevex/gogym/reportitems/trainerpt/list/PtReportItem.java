/*
 * Plain holder for one row of the trainer PT report, filled through setters and read by
 * PtReportAdapter.
 */
package com.fenbevex.gogym.reportitems.trainerpt.list;

/**
 * A member on a trainer's personal-training plan: name, id, plan and the plan's dates.
 */
public class PtReportItem {
    /**
     * Values stay as strings; the two plan dates are expected as "yyyy-MM-dd", and PtReportAdapter
     * shows anything else, null included, unchanged.
     */
    private String memberName, memberId, planName, planStartDate, planExpiryDate;

    public String getMemberName() { return memberName; }

    public void setMemberName(String memberName) { this.memberName = memberName; }

    public String getMemberId() { return memberId; }

    public void setMemberId(String memberId) { this.memberId = memberId; }

    public String getPlanName() { return planName; }

    public void setPlanName(String planName) { this.planName = planName; }

    public String getPlanStartDate() { return planStartDate; }

    public void setPlanStartDate(String planStartDate) { this.planStartDate = planStartDate; }

    public String getPlanExpiryDate() { return planExpiryDate; }

    public void setPlanExpiryDate(String planExpiryDate) { this.planExpiryDate = planExpiryDate; }
}
