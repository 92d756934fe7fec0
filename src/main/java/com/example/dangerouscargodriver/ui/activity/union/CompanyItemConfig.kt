/*
 * Sets up each company row so that binding draws it through CompanyItemBinder and tapping it runs
 * CompanySelectedHandler, with both sharing this company, search text and activity.
 */
package com.example.dangerouscargodriver.ui.activity.union

import android.text.Editable
import com.angcyo.dsladapter.DslAdapterItem
import com.example.dangerouscargodriver.bean.LogisticsParkCompanyModel

class CompanyItemConfig(
    private val item: LogisticsParkCompanyModel,
    private val editable: Editable,
    private val activity: UnionMembersActivity,
) : (DslAdapterItem) -> Unit {
    override fun invoke(dslItem: DslAdapterItem) {
        dslItem.itemBindOverride = CompanyItemBinder(item, editable, activity)
        dslItem.itemClick = CompanySelectedHandler(activity, item)
    }
}
