package com.fenbevex.gogym.member.adapter;

/**
 * One member row of the bulk SMS list (view_member.php and the other member lists): row id,
 * name, mobile number, due amount and membership number.
 */
public class Member {

    private String id;
    private String memberName;
    private String cellPhone;
    private String dueAmount;
    private String memId;

    public Member() {
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public String getCellPhone() {
        return cellPhone;
    }

    public void setCellPhone(String cellPhone) {
        this.cellPhone = cellPhone;
    }

    public String getDueAmount() {
        return dueAmount;
    }

    public void setDueAmount(String dueAmount) {
        this.dueAmount = dueAmount;
    }

    public String getMemId() {
        return memId;
    }

    public void setMemId(String memId) {
        this.memId = memId;
    }
}
