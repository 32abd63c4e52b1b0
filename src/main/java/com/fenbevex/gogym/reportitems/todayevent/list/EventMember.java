/*
 * Plain holder for one row of today's events, filled through its setters and read by EventAdapter.
 */
package com.fenbevex.gogym.reportitems.todayevent.list;

/**
 * A member whose birthday or wedding anniversary falls today.
 */
public class EventMember {
    /**
     * All six values are kept as strings as received; dob and marriageAnniversary are expected as
     * "yyyy-MM-dd", and EventAdapter hides either one when it is null, empty, "null" or starts
     * with "0000".
     */
    private String memberId, memberName, cellPhone, memberAddress, dob, marriageAnniversary;

    public String getMemberId() { return memberId; }

    public void setMemberId(String memberId) { this.memberId = memberId; }

    public String getMemberName() { return memberName; }

    public void setMemberName(String memberName) { this.memberName = memberName; }

    public String getCellPhone() { return cellPhone; }

    public void setCellPhone(String cellPhone) { this.cellPhone = cellPhone; }

    public String getMemberAddress() { return memberAddress; }

    public void setMemberAddress(String memberAddress) { this.memberAddress = memberAddress; }

    public String getDob() { return dob; }

    public void setDob(String dob) { this.dob = dob; }

    public String getMarriageAnniversary() { return marriageAnniversary; }

    public void setMarriageAnniversary(String marriageAnniversary) { this.marriageAnniversary = marriageAnniversary; }
}
