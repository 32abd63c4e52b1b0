package com.fenbevex.gogym.expenselist.adapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An expense bill as read from view_expanse.php, or one row of a bill. A bill has an id, a date,
 * a title, its total in amount and its rows in items. A row uses the same id and amount fields
 * for its own id and amount, and keeps its name (the server's "discription") in
 * itemDescription, which getName() also returns. Serializable so that a bill, rows included,
 * can go to AddExpense as the "expenseData" extra.
 */
public class ExpenseGroup implements Serializable {
    private String id = "";
    private String date = "";
    private String title = "";
    private String amount = "";
    private String itemDescription = "";
    private List<ExpenseGroup> items = new ArrayList<>();

    public ExpenseGroup() {
    }

    /**
     * A row of the bill form: its name and its amount.
     */
    public ExpenseGroup(String name, String amount) {
        this.itemDescription = name;
        this.amount = amount;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * The bill id sent back when the bill is edited.
     */
    public String getBillId() {
        return id;
    }

    public void setItemId(String itemId) {
        this.id = itemId;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The bill total for a bill, the row amount for a row.
     */
    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getItemAmount() {
        return amount;
    }

    public void setItemAmount(String itemAmount) {
        this.amount = itemAmount;
    }

    public String getName() {
        return itemDescription;
    }

    public String getItemDescription() {
        return itemDescription;
    }

    public void setItemDescription(String itemDescription) {
        this.itemDescription = itemDescription;
    }

    public List<ExpenseGroup> getItems() {
        return items;
    }

    public void setItems(List<ExpenseGroup> items) {
        this.items = items;
    }
}
