/*
 * Rebuilds the search result list from a list of companies that may be null, adding one
 * item_search_company row per company.
 */
package com.example.dangerouscargodriver.ui.activity.union

import android.text.Editable
import com.angcyo.dsladapter.DslAdapter
import com.angcyo.dsladapter.dslItem
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.LogisticsParkCompanyModel

class CompanyListRenderer(
    private val companyModelList: List<LogisticsParkCompanyModel>?,
    private val editable: Editable,
    private val activity: UnionMembersActivity,
) : (DslAdapter) -> Unit {
    override fun invoke(render: DslAdapter) {
        // Existing items are cleared first so rows from an earlier query don't remain.
        render.removeItemFromAll(render.adapterItems)
        companyModelList?.forEach { item ->
            render.dslItem(
                R.layout.item_search_company,
                CompanyItemConfig(item, editable, activity)
            )
        }
        // The status is set after the rows are added, whether or not any were added.
        render.setAdapterStatus(0)
    }
}
