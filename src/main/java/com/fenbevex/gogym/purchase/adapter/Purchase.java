/*
 * Serves both as a purchase header and as a single line item, with every value kept as text. As a
 * header it holds vendor, date, GST, mobile, address and a list of items. As a line item it holds
 * product name, description and amount. DynamicProductAdapter edits line items through the
 * setters. PurchaseAdapter shows headers and passes them whole to the edit screen, which
 * Serializable allows.
 */
package com.fenbevex.gogym.purchase.adapter;

import java.io.Serializable;
import java.util.List;

public class Purchase implements Serializable {
    private String id;
    private String productName;
    private String description;
    private String amount;
    /**
     * Line items reuse this class, so one type covers both levels. getItems returns whatever list
     * was last set, and null before setItems is called.
     */
    private List<Purchase> items;
    private String date;
    private String vendorName;
    private String gst;
    private String mobile;
    private String address;

    /**
     * Leaves every field null until a setter is used.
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

    public String getGst() {
        return gst;
    }

    public String getMobile() {
        return mobile;
    }

    public String getAddress() {
        return address;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setItems(List<Purchase> items) {
        this.items = items;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setVendorName(String vendorName) {
        this.vendorName = vendorName;
    }

    public void setGst(String gst) {
        this.gst = gst;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    // only the product name is kept
    public Purchase(String id, String description, String productName, String amount) {
        this.productName = productName;
    }
}
