package com.example.dangerouscargodriver.ui.activity.union

import com.blankj.utilcode.util.SizeUtils
import com.drake.spannable.span.GlideImageSpan
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.LogisticsParkCompanyModel
import kotlin.text.MatchResult

class CompanyNameSpanFunctionTwo(
    private val activity: UnionMembersActivity,
    private val item: LogisticsParkCompanyModel,
) : (MatchResult) -> Any {
    /**
     * Same badge as CompanyNameSpanFunction: alli_type picks the 16dp icon, unknown types get the
     * crown.
     */
    override fun invoke(it: MatchResult): Any {
        return GlideImageSpan(
            activity.vb.tvCompanyName, when (item.alli_type) {
                1 -> R.mipmap.ic_creator
                2 -> R.mipmap.ic_alliance_shareholder_mini
                3 -> R.mipmap.ic_diamond
                else -> R.mipmap.ic_crown
            }
        ).setDrawableSize(
            SizeUtils.dp2px(16.0f),
            SizeUtils.dp2px(16.0f)
        )
    }
}
