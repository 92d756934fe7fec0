// Drake Spannable(com.drake.spannable)的替代实现,按本项目的调用写成;原库无可用的发布包。
package com.drake.spannable.span

import android.text.style.ForegroundColorSpan
import androidx.annotation.ColorInt

/** 文字着色 */
open class HighlightSpan(@ColorInt color: Int) : ForegroundColorSpan(color)
