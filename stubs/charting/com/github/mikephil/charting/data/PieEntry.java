// A replacement for MPAndroidChart's PieEntry (com.github.mikephil.charting, not served), written from the app's calls.
package com.github.mikephil.charting.data;

/** 饼图的一块:数值与名称 */
public class PieEntry {
    private final float value;
    private final String label;

    public PieEntry(float value, String label) {
        this.value = value;
        this.label = label;
    }

    public float getValue() { return value; }

    public String getLabel() { return label; }
}
