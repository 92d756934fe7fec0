/*
 * Captures a handwritten signature from the sign view and saves it as a PNG in the app's private
 * files directory. Confirm rejects an empty view with a toast. Otherwise it writes the file,
 * stores the path in MMKVUtils.signatureFile and posts the same path to
 * eventViewModel.signatureUrlEvent before closing, so observers elsewhere receive the new
 * signature.
 */
package com.example.dangerouscargodriver.ui.activity.entry

import android.graphics.Bitmap
import android.os.Bundle
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.base.utils.MMKVUtils
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.databinding.ActivitySignatureBinding
import com.example.dangerouscargodriver.eventViewModel
import com.example.dangerouscargodriver.ext.toast
import java.io.File

/** 签名:手写签名存为 PNG,路径存到本地并交回员工入职 */
class SignatureActivity : BaseAmazingActivity<ActivitySignatureBinding, BaseViewModel>({ ActivitySignatureBinding.inflate(it) }) {
    override fun initView(savedInstanceState: Bundle?) {
        vb.title.ibBack.setOnClickListener { finish() }
        vb.title.headTitle.text = "签名"
        vb.tvClear.setOnClickListener { vb.signView.clear() }
        vb.tvConfirm.setOnClickListener {
            if (vb.signView.isEmpty()) return@setOnClickListener toast("请签名")
            // 每次用新文件名,图片不会按旧路径取到缓存
            val file = File(filesDir, "signature_${System.currentTimeMillis()}.png")
            // The use block closes the stream even when compress throws; PNG is lossless, so the
            // quality value 100 has no effect.
            file.outputStream().use { vb.signView.toBitmap().compress(Bitmap.CompressFormat.PNG, 100, it) }
            MMKVUtils.signatureFile = file.path
            eventViewModel.signatureUrlEvent.value = file.path
            finish()
        }
    }
}
