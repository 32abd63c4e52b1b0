package com.fenbevex.gogym.product.adapter;

import java.io.Serializable;

/**
 * Serializable so it can travel as an Intent extra. Every field, prices and expiry included, is
 * kept as text.
 */
public class Product implements Serializable {
    private String name;
    private String unit;
    private String barcode;
    private String purchasePrice;
    private String sellPrice;
    private String expiry;

    // Getters
    public String getName() { return name; }
    public String getUnit() { return unit; }
    public String getBarcode() { return barcode; }
    public String getPurchasePrice() { return purchasePrice; }
    public String getSellPrice() { return sellPrice; }
    public String getExpiry() { return expiry; }
}
