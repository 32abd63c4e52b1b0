/*
 * Holds one coupon's details as plain strings, filled through its setters and read back through
 * its getters by CouponAdapter when a coupon row is shown and when Apply is tapped.
 */
package com.fenbevex.gogym.coupon;

import java.io.Serializable;

public class Coupon implements Serializable {

    private String couponId;
    private String title;
    private String description;
    private String code;
    private String organizationId;
    /**
     * Read by CouponAdapter in yyyy-MM-dd form; an empty string there means the coupon never
     * expires.
     */
    private String expiryDate;
    /**
     * CouponAdapter treats only the value "0" as active; any other value shows the coupon as
     * Expired.
     */
    private String status;
    private String couponOwner;
    private String couponType;
    /**
     * Comma-separated entries of the form source~plan; CouponAdapter keeps only entries whose
     * source is gogym, and a blank value means all plans.
     */
    private String plans;

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public String getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public String getOrganizationId() {
        return organizationId;
    }
    public String getCouponOwner () {
        return couponOwner;
    }
    public String getCouponType () {
        return couponType;
    }

    /**
     * Returns couponId, the field that setId writes.
     */
    public String getId() {
        return couponId;
    }
    public String getPlans () {
        return plans;
    }

    public void setMaxUser(String var) {
    }

    public void setStartDate(String var) {
    }

    public void setApplied(String valueC) {
    }

    public void setImage(String var) {
    }



    public void setCode(String code) {
        this.code = code;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setOrganizationId(String organizationId) {
        this.organizationId = organizationId;
    }
    public void setCouponOwner (String couponOwner) {
        this.couponOwner = couponOwner;
    }

    public void setCouponType (String couponType) {
        this.couponType = couponType;
    }

    public void setId(String id) {
        this.couponId = id;
    }

    public void setPlans (String plans) {
        this.plans = plans;
    }

}
