/*
 * Plain holder for one plan row, filled through setters and read by PlanItemAdapter.
 */
package com.fenbevex.gogym.reports.planReport.adapter;

/**
 * One plan of the plan-wise report: name, price, duration, type and the amount collected.
 */
public class PlanItem {
    /**
     * All values are strings shown as received, with nothing parsed or formatted; duo fills the
     * duration column in PlanItemAdapter.
     */
    private String planName, price, duo, type, collection;

    public String getPlanName() { return planName; }

    public void setPlanName(String planName) { this.planName = planName; }

    public String getPrice() { return price; }

    public void setPrice(String price) { this.price = price; }

    public String getDuo() { return duo; }

    public void setDuo(String duo) { this.duo = duo; }

    public String getType() { return type; }

    public void setType(String type) { this.type = type; }

    public String getCollection() { return collection; }

    public void setCollection(String collection) { this.collection = collection; }
}
