package com.fenbevex.gogym.purchase.adapter;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable so it can be passed as an Intent extra. items can hold nested lines of the same
 * type.
 */
public class Purchase implements Serializable {
    private String id;
    private String productName;
    private String description;
    private String amount;
    private List<Purchase> items;
    private String date;
    private String vendorName;

    /**
     * Leaves every field null.
     */
    public Purchase() {
    }

    public String getAmount() {
        return amount;
    }

    public String getDescription() {
        return description;
    }

    public String getProductName() {
        return productName;
    }

    public List<Purchase> getItems() {
        return items;
    }

    public String getId() {
        return id;
    }

    public String getDate() {
        return date;
    }

    public String getVendorName() {
        return vendorName;
    }

    public Purchase(String id, String description, String productName, String amount) {
        this.id = id;
        this.description = description;
        this.productName = productName;
        this.amount = amount;
    }
}
