// Stands in for the decompiled name of Play services vision's CameraSource (not served here; there is no camera on
// this machine). a = start(SurfaceHolder), b = stop; a_3 = its Builder (c = setRequestedPreviewSize,
// b = setAutoFocusEnabled, a = build). What a running camera "sees" is given to it with showCode: every started
// camera's barcode detector then receives one barcode with that value.
package com.google.android.gms.vision;

import android.content.Context;
import android.util.SparseArray;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class a_2 {

    private static final List<a_2> RUNNING = new ArrayList<>();

    private final com.google.android.gms.vision.b_2<?> detector;
    private final int previewWidth;
    private final int previewHeight;
    private final boolean autoFocus;

    private a_2(a_3 builder) {
        detector = builder.detector;
        previewWidth = builder.width;
        previewHeight = builder.height;
        autoFocus = builder.autoFocus;
    }

    /** start: the camera runs until stopped. */
    public a_2 a(SurfaceHolder holder) throws IOException {
        synchronized (RUNNING) {
            if (!RUNNING.contains(this)) {
                RUNNING.add(this);
            }
        }
        return this;
    }

    /** stop */
    public void b() {
        synchronized (RUNNING) {
            RUNNING.remove(this);
        }
    }

    /** Every running camera sees a barcode holding this value. */
    @SuppressWarnings("unchecked")
    public static void showCode(String value) {
        List<a_2> cameras;
        synchronized (RUNNING) {
            cameras = new ArrayList<>(RUNNING);
        }
        for (a_2 camera : cameras) {
            if (camera.detector instanceof com.google.android.gms.vision.d.b_2) {
                SparseArray<com.google.android.gms.vision.d.a_2> items = new SparseArray<>();
                items.append(0, new com.google.android.gms.vision.d.a_2(value));
                ((com.google.android.gms.vision.b_2<com.google.android.gms.vision.d.a_2>) camera.detector)
                        .receive(new com.google.android.gms.vision.b_2.a_2<>(items));
            }
        }
    }

    public static class a_3 {

        private final com.google.android.gms.vision.b_2<?> detector;
        private int width;
        private int height;
        private boolean autoFocus;

        public a_3(Context context, com.google.android.gms.vision.b_2<?> detector) {
            this.detector = detector;
        }

        /** setRequestedPreviewSize */
        public a_3 c(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        /** setAutoFocusEnabled */
        public a_3 b(boolean enabled) {
            this.autoFocus = enabled;
            return this;
        }

        /** build */
        public a_2 a() {
            return new a_2(this);
        }
    }
}
