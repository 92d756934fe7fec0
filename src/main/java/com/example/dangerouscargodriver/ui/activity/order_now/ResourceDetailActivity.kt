/*
 * Requests the cargo source detail for the "sgId" extra in initData. When mSgDetailBean emits, it
 * renders route, both addresses, goods, truck type, freight and publish time as one text block.
 */
package com.example.dangerouscargodriver.ui.activity.order_now

import android.os.Bundle
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.databinding.ActivityTextPageBinding
import com.example.dangerouscargodriver.viewmodel.UnionDetailViewModel

/** 货源详情(extra sgId) */
class ResourceDetailActivity : BaseAmazingActivity<ActivityTextPageBinding, UnionDetailViewModel>({ ActivityTextPageBinding.inflate(it) }) {
    override fun initView(savedInstanceState: Bundle?) {
        vb.title.ibBack.setOnClickListener { finish() }
        vb.title.headTitle.text = "货源详情"
    }

    override fun createObserver() {
        mViewModel.mSgDetailBean.observe(this) {
            val address = it.addressInfo
            vb.tvContent.text = "${address.fromCity} → ${address.toCity}\n装货地:${address.fromProvince}${address.fromCity}${address.fromTown}${address.fromInfo}\n" +
                "卸货地:${address.toProvince}${address.toCity}${address.toTown}${address.toInfo}\n${it.sg_name} ${it.sg_class_name} ${it.sg_weight}吨\n" +
                "车型:${it.truck_class}\n运费:${if (it.payment_form == 1) "${it.sg_freight}元" else "电议"}\n${it.create_time} 发布"
        }
    }

    override fun initData() {
        // A missing extra passes null to sgDetail.
        mViewModel.sgDetail(intent.getStringExtra("sgId"))
    }
}
