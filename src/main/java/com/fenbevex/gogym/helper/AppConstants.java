/*
 * Holds the endpoint URLs the app calls, each built once, when the class loads, by appending a
 * path to one of two base URLs.
 */
package com.fenbevex.gogym.helper;

public class AppConstants {

    /**
     * These two fields are not final, but the final URLs below copy their values when the class
     * initializes, so reassigning them later does not change those URLs.
     */
    public static String apiBaseUrl = "https://crm.vendor.example/api/";
    public static String softwareBaseUrl = "https://software.vendor.example/";

    /**
     * Joined as is, so the base URL's trailing slash separates the parts.
     */
    public static final String versionUrl = apiBaseUrl + "version.php";
    public static final String referralUrl = apiBaseUrl + "app_referral.php";
    public static final String couponUrl = apiBaseUrl + "app_coupon.php";
    // Complaint endpoints
    public static final String newComplainUrl = softwareBaseUrl + "support/new_complain.php";
    public static final String closeComplainUrl = softwareBaseUrl + "support/close_complain.php";
    public static final String manageComplainUrl = softwareBaseUrl + "support/mng_complain.php";
    public static final String complainThreadUrl = softwareBaseUrl + "support/thread.php";
    public static final String complainThreadUrlAlt = softwareBaseUrl + "support/thread.php";
}
