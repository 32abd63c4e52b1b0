// Stands in for the decompiled name of Play services vision's BarcodeDetector (not served here); a_2 = its Builder
// (b = setBarcodeFormats, a = build).
package com.google.android.gms.vision.d;

import android.content.Context;

public class b_2 extends com.google.android.gms.vision.b_2<a_2> {

    private final int formats;

    private b_2(int formats) {
        this.formats = formats;
    }

    public static class a_2 {

        private int formats;

        public a_2(Context context) {
        }

        /** setBarcodeFormats */
        public a_2 b(int formats) {
            this.formats = formats;
            return this;
        }

        /** build */
        public b_2 a() {
            return new b_2(formats);
        }
    }
}
