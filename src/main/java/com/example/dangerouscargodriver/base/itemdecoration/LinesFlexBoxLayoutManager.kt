package com.example.dangerouscargodriver.base.itemdecoration

import android.content.Context
import com.google.android.flexbox.FlexboxLayoutManager

/** 按行排列、放不下换行的标签布局 */
class LinesFlexBoxLayoutManager(context: Context) : FlexboxLayoutManager(context)
