/*
 * Lists the company's reimbursement settings by name. onResume asks the view model to reload, and
 * approvalTypeListLiveData fills the adapter and toggles the empty view. Tapping a row opens
 * ReimbursementFromSettingActivity with that row's type_id; the add button opens it with no id.
 */
package com.example.dangerouscargodriver.ui.activity.reimbursement

import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.bean.ApprovalTypeDetailModel
import com.example.dangerouscargodriver.databinding.ActivityReimbursementFromListBinding
import com.example.dangerouscargodriver.ext.visibleOrGone
import com.example.dangerouscargodriver.viewmodel.ReimbursementFromSettingViewModel

/** 报销设置列表:本公司的报销设置,点一行编辑,新增打开空白设置 */
class ReimbursementFromListActivity :
    BaseAmazingActivity<ActivityReimbursementFromListBinding, ReimbursementFromSettingViewModel>(ActivityReimbursementFromListBinding::inflate) {

    /**
     * Anonymous adapter that binds only the name; the rest of each model stays in data for the
     * click handler.
     */
    private val mAdapter = object : BaseQuickAdapter<ApprovalTypeDetailModel, BaseViewHolder>(R.layout.item_title) {
        override fun convert(holder: BaseViewHolder, item: ApprovalTypeDetailModel) {
            holder.setText(R.id.tv_title, item.name)
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        vb.title.headTitle.text = "报销设置"
        vb.title.ibBack.setOnClickListener { finish() }
        vb.rvList.layoutManager = LinearLayoutManager(this)
        vb.rvList.adapter = mAdapter
        // position indexes the adapter's current list, which setList replaced on the last load.
        mAdapter.setOnItemClickListener { _, _, position ->
            startActivity(Intent(this, ReimbursementFromSettingActivity::class.java)
                .putExtra("type_id", mAdapter.data[position].type_id))
        }
        vb.tvAdd.setOnClickListener { startActivity(Intent(this, ReimbursementFromSettingActivity::class.java)) }
    }

    override fun createObserver() {
        mViewModel.approvalTypeListLiveData.observe(this) {
            mAdapter.setList(it)
            // An empty list shows the empty-state layout, and each non-empty load hides it again.
            vb.llEmpty.llMain.visibleOrGone(it.isEmpty())
        }
    }

    // 每次显示时重新加载,保存或删除后返回即可看到
    override fun onResume() {
        super.onResume()
        mViewModel.approvalTypeList()
    }
}
