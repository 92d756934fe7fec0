package com.example.dangerouscargodriver.view.addressselector

import android.content.res.Resources

/** dp 转 px */
fun dp2px(dp: Float): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
