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

    // only the product name is kept
    public Purchase(String id, String description, String productName, String amount) {
        this.productName = productName;
    }
}
