/*
 * Invoice choice item. "Need" only calls onSelectInvoiceCallback(true); the caller then sets
 * specialProfessionalsData and updates with KEY_UPDATE_INVOICE_TYPE. "No need" clears the class,
 * reports false and sends that update itself. Only that payload recomputes invoiceWant, and every
 * bind redraws both buttons and the ll_invoice section from it.
 */
package com.example.dangerouscargodriver.ui.activity.resource.ordinary.item

import android.view.View
import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.angcyo.dsladapter.containsPayload
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.SgClass
import com.example.dangerouscargodriver.ext.visibleOrGone

/**
 * 发票:选“需要”时经 onSelectInvoiceCallback 打开发票类别弹窗,选定类别(KEY_UPDATE_INVOICE_TYPE)后
 * 显示类别;需要发票时显示单位名称和税号
 */
class ItemInvoice : DslAdapterItem() {
    var itemInitInvoice: (() -> Unit)? = null
    var onSelectInvoiceCallback: ((Boolean) -> Unit)? = null
    // 发票类别,class_id 为 1 是不需要
    var specialProfessionalsData: SgClass? = null
    // 1 需要发票,0 不需要
    var invoiceWant: Int? = 0
    /**
     * Makes itemInitInvoice run on the first bind only, not on later rebinds.
     */
    private var inited = false

    init {
        itemTag = "ItemInvoice"
        itemLayoutId = R.layout.item_invoice
    }

    override fun onItemBind(itemHolder: DslViewHolder, itemPosition: Int, adapterItem: DslAdapterItem, payloads: List<Any>) {
        super.onItemBind(itemHolder, itemPosition, adapterItem, payloads)
        if (!inited) {
            inited = true
            itemInitInvoice?.invoke()
        }
        itemHolder.tv(R.id.tv_need)?.setOnClickListener { onSelectInvoiceCallback?.invoke(true) }
        itemHolder.tv(R.id.tv_no_need)?.setOnClickListener {
            specialProfessionalsData = null
            onSelectInvoiceCallback?.invoke(false)
            updateAdapterItem(KEY_UPDATE_INVOICE_TYPE)
        }
        if (payloads.containsPayload(KEY_UPDATE_INVOICE_TYPE)) {
            // A null class or class_id 1 gives 0, and any other class gives 1. For example,
            // picking class_id 2 makes the need button show that class's name and reveals
            // ll_invoice.
            invoiceWant = if (specialProfessionalsData == null || specialProfessionalsData?.class_id == 1) 0 else 1
        }
        itemHolder.tv(R.id.tv_need)?.setBackgroundResource(if (invoiceWant == 1) R.drawable.bg_lin_job_10 else R.drawable.bg_log_rounded_f7f7f7_10)
        itemHolder.tv(R.id.tv_no_need)?.setBackgroundResource(if (invoiceWant == 1) R.drawable.bg_log_rounded_f7f7f7_10 else R.drawable.bg_lin_job_10)
        itemHolder.tv(R.id.tv_need)?.text = if (invoiceWant == 1) specialProfessionalsData?.class_name else "需要发票"
        itemHolder.v<View>(R.id.ll_invoice)?.visibleOrGone(invoiceWant == 1)
    }

    companion object {
        const val KEY_UPDATE_INVOICE_TYPE = "update_invoice_type"
    }
}
