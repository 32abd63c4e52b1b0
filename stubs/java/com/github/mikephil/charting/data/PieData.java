// Stands in for MPAndroidChart 3.0's com.github.mikephil.charting.data.PieData (not served here).
package com.github.mikephil.charting.data;

public class PieData {

    private final PieDataSet dataSet;

    public PieData(PieDataSet dataSet) {
        this.dataSet = dataSet;
    }

    public PieDataSet getDataSet() {
        return dataSet;
    }

    public float getYValueSum() {
        float sum = 0;
        for (PieEntry e : dataSet.getValues()) {
            sum += e.getValue();
        }
        return sum;
    }
}
