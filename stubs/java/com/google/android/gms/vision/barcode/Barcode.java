// Stands in for Play services vision's com.google.android.gms.vision.barcode.Barcode (not served here).
package com.google.android.gms.vision.barcode;

public class Barcode {

    public String rawValue;

    public Barcode(String rawValue) {
        this.rawValue = rawValue;
    }
}
