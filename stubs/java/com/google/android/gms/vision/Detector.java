// Stands in for Play services vision's com.google.android.gms.vision.Detector (not served here).
package com.google.android.gms.vision;

import android.util.SparseArray;

public abstract class Detector<T> {

    private Processor<T> processor;

    public void setProcessor(Processor<T> processor) {
        this.processor = processor;
    }

    /** Hands what the camera saw to the processor. */
    void receive(Detections<T> detections) {
        Processor<T> p = processor;
        if (p != null) {
            p.receiveDetections(detections);
        }
    }

    /** Stops detecting and tells the processor so. */
    public void release() {
        Processor<T> p = processor;
        processor = null;
        if (p != null) {
            p.release();
        }
    }

    public interface Processor<T> {
        void release();

        void receiveDetections(Detections<T> detections);
    }

    public static class Detections<T> {

        private final SparseArray<T> items;

        public Detections(SparseArray<T> items) {
            this.items = items;
        }

        public SparseArray<T> getDetectedItems() {
            return items;
        }
    }
}
