// A replacement for MPAndroidChart's PercentFormatter (com.github.mikephil.charting, not served), written from the app's calls.
package com.github.mikephil.charting.formatter;

/** 数值按百分比显示的格式(应用不画数值,只作为设置保存) */
public class PercentFormatter {
}
