/*
 * Carries one subscription plan as plain strings for SubscriptionAdapter, which fills a card from
 * it. The adapter treats a period of "month" specially, compares the period with the stored
 * subscription id, and charges either monthlyPrice or price, showing actualPrice as the
 * struck-through list price.
 */
package com.fenbevex.gogym.subscription;

import java.io.Serializable;

public class SubscriptionPlan implements Serializable {

    /**
     * The three price fields must hold integer text such as "499", since the adapter parses them
     * as integers when it computes the saving and the button state.
     */
    private String  planName,days,description,monthlyPrice,period,price,actualPrice,planId;

    public String getPlanId() {
        return planId;
    }

    public String getDays() {
        return days;
    }

    public String getDescription() {
        return description;
    }

    public String getMonthlyPrice() {
        return monthlyPrice;
    }

    public String getPeriod() {
        return period;
    }

    public String getActualPrice() {
        return actualPrice;
    }

    public String getPlanName() {
        return planName;
    }

    public String getPrice() {
        return price;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public void setRemarks(String remarks) {

    }

    public void setDays(String days) {
        this.days = days;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setMonthlyPrice(String monthlyPrice) {
        this.monthlyPrice = monthlyPrice;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public void setActualPrice(String actualPrice) {
        this.actualPrice = actualPrice;
    }

    public void setPlanName(String planName) {
        this.planName = planName;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
