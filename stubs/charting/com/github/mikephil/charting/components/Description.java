// A replacement for MPAndroidChart's Description (com.github.mikephil.charting, not served), written from the app's calls.
package com.github.mikephil.charting.components;

/** 图表描述文字,只保留开关 */
public class Description {
    private boolean enabled = true;

    public boolean isEnabled() { return enabled; }

    public void setEnabled(boolean enabled) { this.enabled = enabled; }
}
