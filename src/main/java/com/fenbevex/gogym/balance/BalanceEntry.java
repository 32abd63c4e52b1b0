/*
 * Holds one balance sheet line as text, read by BalanceAdapter. The adapter expects date as
 * "yyyy-MM-dd", takes type "credit" in any case as a credit and anything else as a debit, and adds
 * the sign to amount itself, so amount is stored unsigned.
 */
package com.fenbevex.gogym.balance;

import java.io.Serializable;

public class BalanceEntry implements Serializable {
    private String date;
    private String amount;
    private String type;
    private String detail;

    public String getAmount() {
        return amount;
    }

    public String getType() {
        return type;
    }

    public String getDate() {
        return date;
    }

    public String getDetail() {
        return detail;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }
}
