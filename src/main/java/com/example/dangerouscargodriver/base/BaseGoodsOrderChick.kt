/*
 * Adds one text button to the given container for each action that an order's status allows.
 * Tapping a button reports its label and the order to the callback.
 */
package com.example.dangerouscargodriver.base

import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.SizeUtils
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.OrderListBean

/**
 * 货单列表的操作按钮:按订单状态往容器里加按钮,点击回调按钮文字和订单
 */
class BaseGoodsOrderChick(
    private val context: Context,
    private val item: OrderListBean,
    private val container: LinearLayout,
    private val onChick: (String, OrderListBean) -> Unit
) {

    fun onClickInit() {
        // Status 10 or 15 gives two buttons, cancel and confirm loading; a null or unlisted status
        // gives none.
        val labels = when (item.status_info?.order_status) {
            10, 15 -> listOf("取消订单", "确认装货")
            20, 30, 40 -> listOf("确认卸货")
            50 -> listOf("再来一单")
            60, 70, 80 -> listOf("删除订单")
            else -> emptyList()
        }
        // The container is never cleared, so a second call appends a duplicate set of buttons.
        labels.forEach { label ->
            val padding = SizeUtils.dp2px(10f)
            container.addView(TextView(context).apply {
                text = label
                textSize = 13f
                setBackgroundResource(R.drawable.bg_log_rounded_dddddd_16)
                setPadding(padding, padding / 2, padding, padding / 2)
                // Callers tell the buttons apart only by this label text.
                setOnClickListener { onChick(label, item) }
            }, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply { marginStart = padding })
        }
    }
}
