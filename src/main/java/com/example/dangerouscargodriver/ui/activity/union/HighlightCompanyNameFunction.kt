/*
 * Gives each search-text match in a company name a highlight span in the color_333333 color, the
 * same for every match.
 */
package com.example.dangerouscargodriver.ui.activity.union

import androidx.core.content.ContextCompat
import com.drake.spannable.span.HighlightSpan
import com.example.dangerouscargodriver.R
import kotlin.text.MatchResult

class HighlightCompanyNameFunction(
    private val activity: UnionMembersActivity
) : (MatchResult) -> Any {
    override fun invoke(it: MatchResult): Any {
        return HighlightSpan(ContextCompat.getColor(activity, R.color.color_333333))
    }
}
