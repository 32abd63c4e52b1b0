package com.fenbevex.gogym.global;

/**
 * Payment gateway settings used by PaymentSubscriptionManager and PayUPaymentHandler. The values
 * are placeholders: they name no real merchant and must be replaced by the gym owner's own.
 */
public enum AppConfig {
    PRODUCTION("https://www.fitness-service.example/payment/success.php",
            "https://www.fitness-service.example/payment/failure.php",
            "MERCHANT_KEY", "MERCHANT_ID", false);

    private final String surl, furl, merchantKey, merchantId;
    private final boolean debug;

    AppConfig(String surl, String furl, String merchantKey, String merchantId, boolean debug) {
        this.surl = surl;
        this.furl = furl;
        this.merchantKey = merchantKey;
        this.merchantId = merchantId;
        this.debug = debug;
    }

    public String surl() {
        return surl;
    }

    public String furl() {
        return furl;
    }

    public String merchant_Key() {
        return merchantKey;
    }

    public String merchant_ID() {
        return merchantId;
    }

    public boolean debug() {
        return debug;
    }
}
