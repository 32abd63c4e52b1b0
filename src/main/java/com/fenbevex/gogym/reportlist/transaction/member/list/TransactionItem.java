/*
 * Plain holder for one row of the member transaction summary, filled through setters and read by
 * the paged TransactionAdapter in this package.
 */
package com.fenbevex.gogym.reportlist.transaction.member.list;

/**
 * One member's transaction summary: total debit, total credit and the due balance.
 */
public class TransactionItem {
    /**
     * id is not shown; the adapter passes it as "memid" when a row is tapped.
     */
    private String id, memberName, debit, credit, due;

    public String getId() { return id; }

    public void setId(String id) { this.id = id; }

    public String getMemberName() { return memberName; }

    public void setMemberName(String memberName) { this.memberName = memberName; }

    public String getDebit() { return debit; }

    public void setDebit(String debit) { this.debit = debit; }

    public String getCredit() { return credit; }

    public void setCredit(String credit) { this.credit = credit; }

    public String getDue() { return due; }

    public void setDue(String due) { this.due = due; }
}
