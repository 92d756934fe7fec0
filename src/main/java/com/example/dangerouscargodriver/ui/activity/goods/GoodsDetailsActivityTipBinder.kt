/*
 * Binds the fixed tip row under the goods details. It replaces the item's normal bind and fills
 * the shared title layout with centered grey 14sp regular text instead of a heading.
 */
package com.example.dangerouscargodriver.ui.activity.goods

import android.graphics.Typeface
import android.view.Gravity
import androidx.core.content.ContextCompat
import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.example.dangerouscargodriver.R

/**
 * 提示
 */
internal class GoodsDetailsActivityTipBinder(
    private val activity: GoodsDetailsActivity
) : (DslViewHolder, Int, DslAdapterItem, List<Any>) -> Unit {

    override fun invoke(holder: DslViewHolder, position: Int, item: DslAdapterItem, payloads: List<Any>) {
        holder.tv(R.id.tv_title)?.apply {
            text = "更多货物信息请访问(portal.example)\n“电子运单管理>货物管理”中查看"
            textSize = 14f
            // The color is resolved through the activity, so the binder holds that activity for as
            // long as the item exists.
            setTextColor(ContextCompat.getColor(activity,R.color.c_999999))
            gravity = Gravity.CENTER
            typeface = Typeface.DEFAULT
        }
    }
}
