// A replacement for MPAndroidChart's PieDataSet (com.github.mikephil.charting, not served), written from the app's calls.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

/** 饼图数据集:各块、颜色(块多于颜色时循环使用)、是否画数值 */
public class PieDataSet {
    private final List<PieEntry> entries;
    private List<Integer> colors = new ArrayList<>();
    private boolean drawValues = true;

    /**
     * The label is dropped here; MPAndroidChart's PieDataSet keeps it.
     */
    public PieDataSet(List<PieEntry> entries, String label) {
        this.entries = entries;
    }

    public List<PieEntry> getEntries() { return entries; }

    public List<Integer> getColors() { return colors; }

    public void setColors(List<Integer> colors) { this.colors = colors; }

    public int getColor(int index) { return colors.isEmpty() ? 0xFF888888 : colors.get(index % colors.size()); }

    public void setDrawValues(boolean enabled) { drawValues = enabled; }
}
