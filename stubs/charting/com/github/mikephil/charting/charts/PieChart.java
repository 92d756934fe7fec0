// A replacement for MPAndroidChart's PieChart (com.github.mikephil.charting, not served; a renderer), written from
// the app's calls: a plain view that keeps its data and settings and draws the ring of slices and the centre text.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

/** 饼图/环形图:从顶部顺时针按数值比例画各块,中空时画成环,中间写文字 */
public class PieChart extends View {
    /**
     * The description and legend are kept but never drawn here, whereas MPAndroidChart draws both
     * by default.
     */
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private PieData data;
    private boolean drawHole = true;
    private float holeRadius = 50f; // 占半径的百分比
    /**
     * The rotation, highlight, percent and entry-label settings are only stored: this stub handles
     * no touches and draws no labels or values. MPAndroidChart rotates the pie on drag, highlights
     * a tapped slice and draws labels.
     */
    private boolean rotationEnabled = true;
    private boolean usePercentValues;
    private boolean drawEntryLabels = true;
    private boolean highlightPerTap = true;
    private final float[] offsets = new float[4]; // 左上右下,dp
    private CharSequence centerText = "";

    public PieChart(Context context) { this(context, null); }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(dp(12f));
    }

    private float dp(float v) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    public PieData getData() { return data; }

    public void setData(PieData data) { this.data = data; }

    public Description getDescription() { return description; }

    public Legend getLegend() { return legend; }

    public boolean isDrawHoleEnabled() { return drawHole; }

    public void setDrawHoleEnabled(boolean enabled) { drawHole = enabled; }

    public float getHoleRadius() { return holeRadius; }

    public void setHoleRadius(float percent) { holeRadius = percent; }

    public boolean isRotationEnabled() { return rotationEnabled; }

    public void setRotationEnabled(boolean enabled) { rotationEnabled = enabled; }

    public void setUsePercentValues(boolean enabled) { usePercentValues = enabled; }

    public void setDrawEntryLabels(boolean enabled) { drawEntryLabels = enabled; }

    public void setHighlightPerTapEnabled(boolean enabled) { highlightPerTap = enabled; }

    public void setExtraOffsets(float left, float top, float right, float bottom) {
        offsets[0] = left; offsets[1] = top; offsets[2] = right; offsets[3] = bottom;
    }

    public CharSequence getCenterText() { return centerText; }

    public void setCenterText(CharSequence text) { centerText = text == null ? "" : text; }

    public void setCenterTextSize(float sizeDp) { textPaint.setTextSize(dp(sizeDp)); }

    public void setCenterTextColor(int color) { textPaint.setColor(color); }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft() + dp(offsets[0]), top = getPaddingTop() + dp(offsets[1]);
        float right = getWidth() - getPaddingRight() - dp(offsets[2]), bottom = getHeight() - getPaddingBottom() - dp(offsets[3]);
        float radius = Math.min(right - left, bottom - top) / 2f;
        if (radius <= 0) return;
        float cx = (left + right) / 2f, cy = (top + bottom) / 2f;
        // Without data, this stub draws no slices and no message, whereas MPAndroidChart draws its
        // no-data text.
        if (data != null && data.getYValueSum() > 0) {
            // 中空时用描边画环:环宽为半径减去空心半径
            float ring = drawHole ? radius * (1f - holeRadius / 100f) : radius;
            float r = drawHole ? radius - ring / 2f : radius / 2f;
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(drawHole ? ring : radius);
            oval.set(cx - r, cy - r, cx + r, cy + r);
            PieDataSet set = data.getDataSet();
            float sum = data.getYValueSum(), angle = 270f;
            for (int i = 0; i < set.getEntries().size(); i++) {
                float sweep = set.getEntries().get(i).getValue() / sum * 360f;
                paint.setColor(set.getColor(i));
                canvas.drawArc(oval, angle, sweep, false, paint);
                angle += sweep;
            }
        }
        if (centerText.length() > 0) {
            int width = (int) (drawHole ? radius * holeRadius / 100f * 2f : radius * 2f);
            StaticLayout layout = new StaticLayout(centerText, textPaint, Math.max(width, 1),
                    Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
            canvas.save();
            canvas.translate(cx - width / 2f, cy - layout.getHeight() / 2f);
            layout.draw(canvas);
            canvas.restore();
        }
    }
}
