/*
 * Holds a reminder's date and amount as plain strings, which ReminderAdapter shows in each row; it
 * is Serializable.
 */
package com.fenbevex.gogym.reminder;

import java.io.Serializable;

public class ReminderItem implements Serializable
{
    private String date,amount;

    public String getAmount() {
        return amount;
    }

    public String getDate() {
        return date;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
