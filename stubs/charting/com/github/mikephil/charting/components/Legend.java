// A replacement for MPAndroidChart's Legend (com.github.mikephil.charting, not served), written from the app's calls.
package com.github.mikephil.charting.components;

/** 图例,只保留开关(应用用自己的图例列表) */
public class Legend {
    private boolean enabled = true;

    public boolean isEnabled() { return enabled; }

    public void setEnabled(boolean enabled) { this.enabled = enabled; }
}
