// Stands in for Google Mobile Ads' com.google.android.gms.ads.AdRequest (not served here).
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
