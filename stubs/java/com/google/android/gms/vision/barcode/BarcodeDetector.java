// Stands in for Play services vision's com.google.android.gms.vision.barcode.BarcodeDetector (not served here).
package com.google.android.gms.vision.barcode;

import android.content.Context;

import com.google.android.gms.vision.Detector;

public class BarcodeDetector extends Detector<Barcode> {

    /**
     * The formats are stored but never checked, so showCode hands on any value whatever formats
     * were set.
     */
    private final int formats;

    private BarcodeDetector(int formats) {
        this.formats = formats;
    }

    public static class Builder {

        private int formats;

        public Builder(Context context) {
        }

        public Builder setBarcodeFormats(int formats) {
            this.formats = formats;
            return this;
        }

        public BarcodeDetector build() {
            return new BarcodeDetector(formats);
        }
    }
}
