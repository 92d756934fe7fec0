/*
 * Adapter item for the commitment letter's signature area: it shows a hint while signatureUrl is
 * empty and the loaded signature image once it holds a value. It tags itself with its class name
 * so callers can look it up in the adapter, set signatureUrl and request a rebind.
 */
package com.example.dangerouscargodriver.ui.activity.entry.item

import android.view.View
import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.angcyo.dsladapter.className
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.ext.loadUrl
import com.example.dangerouscargodriver.ext.visibleOrGone
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty

/** 入职承诺书与签名;按类名查找,签名变化时以 "update_re_entry" 刷新 */
class LetterOfCommitmentItem : DslAdapterItem() {
    var signatureUrl: String? = null

    init {
        itemLayoutId = R.layout.item_letter_of_commitment
        itemTag = className()
    }

    override fun onItemBind(itemHolder: DslViewHolder, itemPosition: Int, adapterItem: DslAdapterItem, payloads: List<Any>) {
        super.onItemBind(itemHolder, itemPosition, adapterItem, payloads)
        // 整项绑定与 update_re_entry 都只需按 signatureUrl 画签名
        val signed = dlcIsNotEmpty(signatureUrl)
        itemHolder.v<View>(R.id.tv_sign_hint)?.visibleOrGone(!signed)
        itemHolder.img(R.id.iv_signature)?.apply {
            visibleOrGone(signed)
            if (signed) loadUrl(context, signatureUrl)
        }
    }
}
