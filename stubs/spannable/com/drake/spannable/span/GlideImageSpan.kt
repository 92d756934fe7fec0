// A replacement for com.drake.spannable.span.GlideImageSpan (Drake Spannable, not served), written from the app's calls:
// the drawable resource given as `url`, drawn in place of the matched text at the size set, centred on the line.
package com.drake.spannable.span

import android.graphics.Canvas
import android.graphics.Paint
import android.text.style.ReplacementSpan
import android.widget.TextView
import androidx.core.content.ContextCompat

class GlideImageSpan(view: TextView, url: Any) : ReplacementSpan() {
    /**
     * url must be a drawable resource id; anything else throws here, unlike the library, which
     * loads it through Glide.
     */
    private val drawable = ContextCompat.getDrawable(view.context, url as Int)
    private var width = drawable?.intrinsicWidth ?: 0
    private var height = drawable?.intrinsicHeight ?: 0

    fun setDrawableSize(width: Int, height: Int = width): GlideImageSpan = apply {
        this.width = width
        this.height = height
    }

    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        // 图片高于文字时撑高这一行
        if (fm != null && height > fm.descent - fm.ascent) {
            val extra = height - (fm.descent - fm.ascent)
            fm.ascent -= extra / 2
            fm.descent += extra - extra / 2
            fm.top = fm.ascent
            fm.bottom = fm.descent
        }
        return width
    }

    override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        val d = drawable ?: return
        d.setBounds(0, 0, width, height)
        canvas.save()
        canvas.translate(x, (top + bottom - height) / 2f)
        d.draw(canvas)
        canvas.restore()
    }
}
