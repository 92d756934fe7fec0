/*
 * Company detail page. initData asks the view model for the company named by the co_id extra. The
 * observer writes the name, class and address as lines of a single text view.
 */
package com.example.dangerouscargodriver.ui.activity.company

import android.os.Bundle
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.databinding.ActivityTextPageBinding
import com.example.dangerouscargodriver.viewmodel.UnionDetailViewModel

/** 联盟成员企业详情(extra co_id) */
class CompanyNewDetailsActivity : BaseAmazingActivity<ActivityTextPageBinding, UnionDetailViewModel>({ ActivityTextPageBinding.inflate(it) }) {
    override fun initView(savedInstanceState: Bundle?) {
        vb.title.ibBack.setOnClickListener { finish() }
        vb.title.headTitle.text = "企业详情"
    }

    override fun createObserver() {
        mViewModel.mCompany.observe(this) {
            // Each field goes into the template unchanged, so a null field appears as the text
            // "null".
            vb.tvContent.text = "${it.co_name}\n${it.co_class_name}\n${it.province_name}${it.city_name}${it.town_name}${it.address}"
        }
    }

    // The extra must be stored as an Int. A missing value or one of another type loads nothing.
    override fun initData() {
        (intent.extras?.get("co_id") as? Int)?.let { mViewModel.companyDetail(it) }
    }
}
