// Drake Spannable(com.drake.spannable)的替代实现,按本项目的调用写成;原库无可用的发布包。
package com.drake.spannable

import android.text.SpannableStringBuilder
import android.text.Spanned

/**
 * 给文本中每一处 oldValue(按字面匹配)设置 replacement 返回的 Span 或 Span 数组;返回 null 的那处不变
 */
fun CharSequence.replaceSpan(
    oldValue: String,
    ignoreCase: Boolean = false,
    replacement: (MatchResult) -> Any?
): CharSequence {
    if (oldValue.isEmpty()) return this
    val regex = if (ignoreCase) Regex(Regex.escape(oldValue), RegexOption.IGNORE_CASE) else Regex(Regex.escape(oldValue))
    val builder = SpannableStringBuilder(this)
    regex.findAll(this).forEach { match ->
        val spans = when (val span = replacement(match)) {
            null -> emptyList()
            is Array<*> -> span.filterNotNull()
            else -> listOf(span)
        }
        // A returned CharSequence only becomes a span here; Drake Spannable puts it in place of
        // the match.
        spans.forEach {
            builder.setSpan(it, match.range.first, match.range.last + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }
    return builder
}
