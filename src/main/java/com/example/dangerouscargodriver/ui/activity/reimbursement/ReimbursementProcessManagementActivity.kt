/*
 * Edits an ordered list of approvers, one per approval level. initData loads the existing process
 * when type_id is non-zero, plus the company staff, and the detail observer replaces levels with
 * the loaded ones. Add appends a staff member picked in a dialog; confirm returns a copy in a
 * ProcessModel under result code 20001.
 */
package com.example.dangerouscargodriver.ui.activity.reimbursement

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.bean.ApproverModel
import com.example.dangerouscargodriver.bean.ProcessModel
import com.example.dangerouscargodriver.databinding.ActivityReimbursementProcessManagementBinding
import com.example.dangerouscargodriver.databinding.ItemApprovalLevelBinding
import com.example.dangerouscargodriver.viewmodel.ReimbursementFromSettingViewModel

/** 审批流程:逐级添加审批人(公司员工)、删除,确定后以 20001 返回 ProcessModel */
class ReimbursementProcessManagementActivity :
    BaseAmazingActivity<ActivityReimbursementProcessManagementBinding, ReimbursementFromSettingViewModel>(
        ActivityReimbursementProcessManagementBinding::inflate
    ) {
    /**
     * Position is the approval level: index 0 is level 1.
     */
    private val levels = ArrayList<ApproverModel>()

    override fun initView(savedInstanceState: Bundle?) {
        vb.title.headTitle.text = "审批流程"
        vb.title.ibBack.setOnClickListener { finish() }
    }

    override fun initData() {
        val typeId = intent.getIntExtra("type_id", 0)
        // 0 is the default when no type_id is passed, meaning there are no levels to load.
        if (typeId != 0) mViewModel.getApprovalTypeDetail(typeId)
        mViewModel.companyStaff()
    }

    override fun createObserver() {
        mViewModel.approvalTypeDetailLiveData.observe(this) {
            levels.clear()
            levels.addAll(it.process?.approval_level.orEmpty())
            showLevels()
        }
    }

    override fun initListener() {
        setOnClick(vb.tvAdd, vb.tvConfirm)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_add -> {
                // If staff has not loaded yet, the dialog lists no names.
                val staff = mViewModel.staffLiveData.value.orEmpty()
                AlertDialog.Builder(this).setTitle("选择审批人")
                    .setItems(staff.map { it.name }.toTypedArray()) { _, i ->
                        levels.add(staff[i])
                        showLevels()
                    }.show()
            }
            R.id.tv_confirm -> {
                setResult(20001, Intent().putExtra("ProcessModel", ProcessModel(ArrayList(levels))))
                finish()
            }
        }
    }

    private fun showLevels() {
        // Each change rebuilds every row, so each remove listener captures a current index;
        // removing level 2 of 3 redraws the old level 3 as level 2.
        vb.llLevels.removeAllViews()
        levels.forEachIndexed { i, approver ->
            val row = ItemApprovalLevelBinding.inflate(layoutInflater, vb.llLevels, true)
            row.tvName.text = "第${i + 1}级:${approver.name}"
            row.tvRemove.setOnClickListener {
                levels.removeAt(i)
                showLevels()
            }
        }
    }
}
