/*
 * Input filter that rejects edits leaving more than digits characters after the first dot.
 */
package com.example.dangerouscargodriver.base.edit

import android.text.InputFilter
import android.text.Spanned

/** 小数点后最多 digits 位,超出的输入不接受 */
class DecimalDigitsInputFilter(private val digits: Int) : InputFilter {
    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        val result = dest.replaceRange(dstart, dend, source.subSequence(start, end))
        val dot = result.indexOf('.')
        // With digits 2, typing 4 into 1.23 gives three decimals, so the edit is dropped.
        return if (dot >= 0 && result.length - dot - 1 > digits) "" else null
    }
}
