// Stands in for MPAndroidChart 3.0's com.github.mikephil.charting.data.Entry (not served here); toString has the
// library's "Entry, x: X y: Y" form, which callers read.
package com.github.mikephil.charting.data;

public class Entry {

    private float x;
    private float y;
    private Object data;

    public Entry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public Entry(float x, float y, Object data) {
        this(x, y);
        this.data = data;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public Object getData() {
        return data;
    }

    @Override
    public String toString() {
        return "Entry, x: " + x + " y: " + getY();
    }
}
