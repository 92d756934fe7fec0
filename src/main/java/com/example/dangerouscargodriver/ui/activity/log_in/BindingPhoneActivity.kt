/*
 * Screen with a back button that prints the "bind_sign" extra under a fixed message; it reads
 * nothing else and returns nothing.
 */
package com.example.dangerouscargodriver.ui.activity.log_in

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.example.dangerouscargodriver.databinding.ActivityBindingPhoneBinding

/** 微信账号未绑定手机号时进入，显示 bind_sign */
class BindingPhoneActivity : AppCompatActivity() {
    lateinit var vb: ActivityBindingPhoneBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        vb = ActivityBindingPhoneBinding.inflate(layoutInflater)
        setContentView(vb.root)
        vb.title.headTitle.text = "绑定手机号"
        vb.title.ibBack.setOnClickListener { finish() }
        // A missing extra becomes an empty string, so the label ends with an empty value rather
        // than the text null.
        val bindSign = intent.getStringExtra("bind_sign").orEmpty()
        vb.tvBindSign.text = "该微信尚未绑定手机号，请绑定后登录\n绑定标识：$bindSign"
    }
}
