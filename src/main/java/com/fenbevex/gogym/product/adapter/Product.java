/*
 * Plain holder for one product's fields, all kept as text, including prices and expiry, so server
 * values can be stored and shown without parsing. ProductAdapter reads it through the getters to
 * fill each row, and passes the object itself to the edit screen.
 */
package com.fenbevex.gogym.product.adapter;

import java.io.Serializable;

/**
 * Serializable lets a whole Product travel as an Intent extra, which is how the edit action hands
 * it over.
 */
public class Product implements Serializable {
    private String name;
    private String unit;
    private String barcode;
    private String purchasePrice;
    private String sellPrice;
    private String expiry;
    private String id;
    private String brand;
    private String description;

    // Getters
    public String getName() { return name; }
    public String getUnit() { return unit; }
    public String getBarcode() { return barcode; }
    public String getPurchasePrice() { return purchasePrice; }
    public String getSellPrice() { return sellPrice; }
    public String getExpiry() { return expiry; }
    public String getId() { return id; }
    public String getBrand() { return brand; }
    public String getDescription() { return description; }

    // Setters (filled from view_product.php)
    public void setId(String id) { this.id = id; }
    public void setName(String name) { this.name = name; }
    public void setBrand(String brand) { this.brand = brand; }
    public void setBarcode(String barcode) { this.barcode = barcode; }
    public void setPurchasePrice(String purchasePrice) { this.purchasePrice = purchasePrice; }
    public void setSellPrice(String sellPrice) { this.sellPrice = sellPrice; }
    public void setExpiry(String expiry) { this.expiry = expiry; }
    public void setDescription(String description) { this.description = description; }
}
