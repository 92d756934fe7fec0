/*
 * Shows a bundled HTML agreement from assets: extra "type" equal to "1" selects agreement_1.html
 * with the privacy title, and any other value, including none, falls back to "2".
 */
package com.example.dangerouscargodriver.ui.activity.log_in

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.text.HtmlCompat
import com.example.dangerouscargodriver.databinding.ActivityShowHtmlBinding

/** 协议页：type "1" 隐私政策，"2" 用户服务协议 */
class ShowHtmlActivity : AppCompatActivity() {
    lateinit var vb: ActivityShowHtmlBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        vb = ActivityShowHtmlBinding.inflate(layoutInflater)
        setContentView(vb.root)
        val type = if (intent.getStringExtra("type") == "1") "1" else "2"
        vb.title.headTitle.text = if (type == "1") "隐私政策" else "用户服务协议"
        vb.title.ibBack.setOnClickListener { finish() }
        // The asset is read on the main thread inside onCreate; a missing file throws IOException
        // out of onCreate.
        val html = assets.open("html/agreement_$type.html").bufferedReader().use { it.readText() }
        vb.tvContent.text = HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY)
    }
}
