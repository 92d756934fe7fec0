/*
 * Handles a tap on a search result row by closing the result list and showing the company panel in
 * place of the car and goods panels. It prefers the model attached to the on-screen map marker
 * with the same co_id over the row's own model. It then fills the panel's logo, class, address,
 * badged name and distance from that model, and wires the navigation and detail taps to it.
 */
package com.example.dangerouscargodriver.ui.activity.union

import android.content.Intent
import android.view.View
import com.example.dangerouscargodriver.bean.LogisticsParkCompanyModel
import com.example.dangerouscargodriver.ext.gone
import com.example.dangerouscargodriver.ext.loadUrl
import com.example.dangerouscargodriver.ext.visible
import com.example.dangerouscargodriver.ui.activity.company.CompanyNewDetailsActivity
import com.drake.spannable.replaceSpan

class CompanySelectedHandler(
    private val activity: UnionMembersActivity,
    private val item: LogisticsParkCompanyModel,
) : (View) -> Unit {
    /**
     * Hides the result list and fills the company panel from the map marker matching the selected
     * company's co_id, or from the row's own company when no marker matches.
     */
    override fun invoke(it: View) {
        activity.vb.rvSearch.gone()
        //查找所选公司对应的marker
        val mapScreenMarkers = activity.vb.map.map.mapScreenMarkers
        // If no on-screen marker matches, this is null and the row's item is used below.
        val marker = mapScreenMarkers.firstOrNull {
            it.`object` is LogisticsParkCompanyModel
                    && (it.`object` as LogisticsParkCompanyModel).co_id == item.co_id
        }

        //加载公司详情信息
        activity.vb.clCompany.visible()
        activity.vb.clCar.gone()
        activity.vb.clGoods.gone()
        // A marker's object has already passed the type check in the search above, so the cast
        // holds for either source.
        val model = (marker?.`object` ?: item) as LogisticsParkCompanyModel
        activity.vb.ivImage.loadUrl(
            activity,
            model.logo,
            10f
        )

        activity.vb.tvHint.text = model.co_class_name
        activity.vb.tvCompanyAddress.text =
            model.province_name + model.city_name + model.town_name + model.address

        // The leading asterisk is a placeholder that replaceSpan swaps for the alli_type badge
        // image. The space keeps the badge apart from the name.
        activity.vb.tvCompanyName.text =
            ("* " + model.co_name).replaceSpan(
                "*",
                replacement = CompanyNameSpanFunction(activity, model)
            )

        activity.vb.tvCompanyNavigation.text = model.distance + "km"

        activity.vb.tvCompanyNavigation.setOnClickListener(
            CompanyNavigationClickListener(activity, model)
        )
        // The listener is replaced on every selection, so tapping the panel always opens the
        // details for the latest selected company's co_id.
        activity.vb.clCompany.setOnClickListener {
            val intent = Intent(activity, CompanyNewDetailsActivity::class.java)
            intent.putExtra("co_id", model.co_id)
            activity.startActivity(intent)
        }
    }
}
