/*
 * Opens the map transit screen for a company, passing its coordinates, its name under ADDRESS_TYPE
 * and a full address string.
 */
package com.example.dangerouscargodriver.ui.activity.union

import android.content.Intent
import android.view.View
import com.example.dangerouscargodriver.bean.LogisticsParkCompanyModel
import com.example.dangerouscargodriver.ui.activity.map.MapTransitActivity

class CompanyNavigationClickListener(
    private val activity: UnionMembersActivity,
    private val model: LogisticsParkCompanyModel,
) : View.OnClickListener {
    override fun onClick(v: View) {
        val intent = Intent(activity, MapTransitActivity::class.java)
        intent.putExtra("LAT",model.lat)
        intent.putExtra("LNG",model.lng)
        intent.putExtra("ADDRESS_TYPE",model.co_name)
        // The address parts are joined in province, city, town, street order with no separator,
        // the same way the company panel builds its address text.
        intent.putExtra(
            "ADDRESS",
            model.province_name + model.city_name + model.town_name + model.address
        )
        activity.startActivity(intent)
    }
}
