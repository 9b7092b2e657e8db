// Stand-in for MPAndroidChart 2.x: the x labels and the line of a chart.
package com.github.mikephil.charting.data;

public class LineData {
    private final String[] xVals;
    private final LineDataSet dataSet;
    private boolean drawValues = true;

    public LineData(String[] xVals, LineDataSet dataSet) {
        this.xVals = xVals;
        this.dataSet = dataSet;
    }

    public String[] getXVals() {
        return xVals;
    }

    public LineDataSet getDataSet() {
        return dataSet;
    }

    public void setDrawValues(boolean enabled) {
        drawValues = enabled;
    }
}
