// A replacement for MPAndroidChart's PieData (com.github.mikephil.charting, not served), written from the app's calls.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.PercentFormatter;

/** 饼图数据:一个数据集与数值格式 */
public class PieData {
    private final PieDataSet dataSet;
    private PercentFormatter formatter;

    public PieData(PieDataSet dataSet) { this.dataSet = dataSet; }

    public PieDataSet getDataSet() { return dataSet; }

    /**
     * This stub only stores the formatter; MPAndroidChart passes it on to each of its data sets.
     */
    public void setValueFormatter(PercentFormatter formatter) { this.formatter = formatter; }

    /** 各块数值之和 */
    public float getYValueSum() {
        float sum = 0f;
        for (PieEntry e : dataSet.getEntries()) sum += e.getValue();
        return sum;
    }
}
