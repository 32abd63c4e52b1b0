// Stands in for Play services vision's com.google.android.gms.vision.CameraSource (not served here; there is no
// camera on this machine). What a running camera "sees" is given to it with showCode: every started camera's
// barcode detector then receives one barcode with that value.
package com.google.android.gms.vision;

import android.content.Context;
import android.util.SparseArray;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CameraSource {

    private static final List<CameraSource> RUNNING = new ArrayList<>();

    private final com.google.android.gms.vision.Detector<?> detector;
    private final int previewWidth;
    private final int previewHeight;
    private final boolean autoFocus;

    private CameraSource(Builder builder) {
        detector = builder.detector;
        previewWidth = builder.width;
        previewHeight = builder.height;
        autoFocus = builder.autoFocus;
    }

    /** The camera runs until stopped. */
    public CameraSource start(SurfaceHolder holder) throws IOException {
        synchronized (RUNNING) {
            if (!RUNNING.contains(this)) {
                RUNNING.add(this);
            }
        }
        return this;
    }

    public void stop() {
        synchronized (RUNNING) {
            RUNNING.remove(this);
        }
    }

    /** Every running camera sees a barcode holding this value. */
    @SuppressWarnings("unchecked")
    public static void showCode(String value) {
        List<CameraSource> cameras;
        synchronized (RUNNING) {
            cameras = new ArrayList<>(RUNNING);
        }
        // Detections reach the processor synchronously on the thread that calls showCode, not from
        // the library's own frame-processing thread; the requested preview size and autofocus are
        // stored but change nothing.
        for (CameraSource camera : cameras) {
            if (camera.detector instanceof com.google.android.gms.vision.barcode.BarcodeDetector) {
                SparseArray<com.google.android.gms.vision.barcode.Barcode> items = new SparseArray<>();
                items.append(0, new com.google.android.gms.vision.barcode.Barcode(value));
                ((com.google.android.gms.vision.Detector<com.google.android.gms.vision.barcode.Barcode>) camera.detector)
                        .receive(new com.google.android.gms.vision.Detector.Detections<>(items));
            }
        }
    }

    public static class Builder {

        private final com.google.android.gms.vision.Detector<?> detector;
        private int width;
        private int height;
        private boolean autoFocus;

        public Builder(Context context, com.google.android.gms.vision.Detector<?> detector) {
            this.detector = detector;
        }

        public Builder setRequestedPreviewSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder setAutoFocusEnabled(boolean enabled) {
            this.autoFocus = enabled;
            return this;
        }

        public CameraSource build() {
            return new CameraSource(this);
        }
    }
}
