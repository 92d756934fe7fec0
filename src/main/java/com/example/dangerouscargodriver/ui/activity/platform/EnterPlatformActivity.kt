/*
 * Shows the current user's company name and settled state from appViewModel.mUserInfo. The
 * placeholder set in initView stays until user info arrives with a company.
 */
package com.example.dangerouscargodriver.ui.activity.platform

import android.os.Bundle
import com.example.dangerouscargodriver.appViewModel
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.databinding.ActivityTextPageBinding

/** 入驻平台:当前用户的企业与入驻状态 */
class EnterPlatformActivity : BaseAmazingActivity<ActivityTextPageBinding, BaseViewModel>({ ActivityTextPageBinding.inflate(it) }) {
    override fun initView(savedInstanceState: Bundle?) {
        vb.title.ibBack.setOnClickListener { finish() }
        vb.title.headTitle.text = "入驻平台"
        vb.tvContent.text = "暂无企业"
    }

    override fun createObserver() {
        appViewModel.mUserInfo.observe(this) {
            val company = it.roleInfo?.company ?: return@observe
            // isSettled 1 shows settled; any other value, including 0, shows not settled.
            vb.tvContent.text = "${company.co_name}\n${if (company.isSettled == 1) "已入驻" else "未入驻"}"
        }
    }
}
