// Stands in for the decompiled name of Play services vision's Barcode (not served here): t = rawValue.
package com.google.android.gms.vision.d;

public class a_2 {

    /** rawValue */
    public String t;

    public a_2(String rawValue) {
        this.t = rawValue;
    }
}
