// Stands in for the decompiled name of Play services vision's Detector (not served here): d = setProcessor.
// b_3 = Detector.Processor (a = release, b = receiveDetections); a_2 = Detector.Detections (a = getDetectedItems).
package com.google.android.gms.vision;

import android.util.SparseArray;

public abstract class b_2<T> {

    private b_3<T> processor;

    /** setProcessor */
    public void d(b_3<T> processor) {
        this.processor = processor;
    }

    /** Hands what the camera saw to the processor. */
    void receive(a_2<T> detections) {
        b_3<T> p = processor;
        if (p != null) {
            p.b(detections);
        }
    }

    /** Stops detecting and tells the processor so. */
    public void release() {
        b_3<T> p = processor;
        processor = null;
        if (p != null) {
            p.a();
        }
    }

    public interface b_3<T> {
        /** release */
        void a();

        /** receiveDetections */
        void b(a_2<T> detections);
    }

    public static class a_2<T> {

        private final SparseArray<T> items;

        public a_2(SparseArray<T> items) {
            this.items = items;
        }

        /** getDetectedItems */
        public SparseArray<T> a() {
            return items;
        }
    }
}
