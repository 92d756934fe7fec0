/*
 * Edits a reimbursement form setting made of a document name, a draggable list of cost rows and an
 * approval process. A non-zero "type_id" extra loads an existing setting through the view model,
 * and the observed detail then fills the name and rows; without it the screen starts empty with
 * delete hidden. The approval process is chosen on a separate screen and handed back through the
 * result launcher into the view model, where save validation and preview read it. Add, delete and
 * edit outcomes arrive as Boolean LiveData, and a true value closes the screen.
 */
package com.example.dangerouscargodriver.ui.activity.reimbursement

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.GsonUtils
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.bean.ApprovalTypeDetailModel
import com.example.dangerouscargodriver.bean.CostModel
import com.example.dangerouscargodriver.bean.ProcessModel
import com.example.dangerouscargodriver.databinding.ActivityReimBursementFromSettingBinding
import com.example.dangerouscargodriver.ext.gone
import com.example.dangerouscargodriver.ext.logd
import com.example.dangerouscargodriver.ext.toast
import com.example.dangerouscargodriver.ext.visible
import com.example.dangerouscargodriver.ui.activity.reimbursement.adapter.ReimbursementFromSettingAdapter
import com.example.dangerouscargodriver.utils.DlcTextUtils
import com.example.dangerouscargodriver.utils.img.RegexUtils
import com.example.dangerouscargodriver.view.TipPopupTitleNewWindow
import com.example.dangerouscargodriver.viewmodel.ReimbursementFromSettingViewModel

class ReimbursementFromSettingActivity :
    BaseAmazingActivity<ActivityReimBursementFromSettingBinding, ReimbursementFromSettingViewModel>(ActivityReimBursementFromSettingBinding::inflate) {
    override fun initView(savedInstanceState: Bundle?) {
        vb.title.headTitle.text = "报销设置"
        vb.title.ibBack.setOnClickListener { finish() }
        vb.rvList.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        mReimbursementFromSettingAdapter = ReimbursementFromSettingAdapter()
        // Dragging lets the user reorder rows, and that order is the one the adapter's data list
        // holds when it is previewed or saved.
        mReimbursementFromSettingAdapter.draggableModule.isDragEnabled = true
        vb.rvList.adapter = mReimbursementFromSettingAdapter
        mReimbursementFromSettingAdapter.addChildClickViewIds(R.id.iv_remove)
        // The child click listener only fires for ids registered just above, so iv_remove must
        // stay registered for row removal to work.
        mReimbursementFromSettingAdapter.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.iv_remove) {
                mReimbursementFromSettingAdapter.removeAt(position)
            }
        }
    }

    override fun initData() {
        // A missing extra reads as 0 and is treated as a new setting, so no detail is requested
        // and there is nothing to delete.
        if (intent.getIntExtra("type_id", 0) != 0) {
            mViewModel.getApprovalTypeDetail(intent.getIntExtra("type_id", 0))
        } else {
            vb.tvDelete.gone()
        }
    }

    override fun createObserver() {
        // 审批流程详情
        mViewModel.approvalTypeDetailLiveData.observe(
            this,
            { voucherModel ->
                when (voucherModel.class_id) {
                    // For these class ids the delete button stays hidden even on an existing
                    // setting; every other class id shows it.
                    209, 210, 211 -> {
                        vb.tvDelete.gone()
                    }
                    else -> {
                        vb.tvDelete.visible()
                    }
                }
                vb.etDocumentName.setText(voucherModel.name)
                // Loaded rows are appended after any rows already in the adapter rather than
                // replacing them, and a null cost_field adds nothing.
                voucherModel.cost_field?.forEach {
                    mReimbursementFromSettingAdapter.addData(it)
                }
            })
        // 新增报销设置
        mViewModel.addApprovalTypeLiveData.observe(this,{
            // A false result leaves the screen open with no message, so the user can retry.
            if (it) {
                toast("报销设置添加成功")
                finish()
            }
        })
        // 删除报销设置
        mViewModel.delApprovalTypeLiveData.observe(this, {
            if (it) {
                toast("删除成功")
                finish()
            }
        })
        // 编辑报销设置
        mViewModel.editApprovalTypeLiveData.observe(this, {
            if (it) {
                toast("编辑成功")
                finish()
            }
        })
    }

    override fun initListener() {
        setOnClick(
            vb.tvPreview,
            vb.tvSave,
            vb.flAdd,
            vb.llSet,
            vb.tvDelete
        )
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // 预览
            R.id.tv_preview -> {
                val intent = Intent(this, ReimbursementFromPreviewActivity::class.java)
                val voucherModel = ApprovalTypeDetailModel()
                voucherModel.name = vb.etDocumentName.text.toString()
                // The rows are copied into a new list so the preview does not hold the adapter's
                // own list.
                voucherModel.cost_field =
                    ArrayList(mReimbursementFromSettingAdapter.data)
                // This is null when no detail was loaded, which is the case for a new setting.
                voucherModel.class_id = mViewModel.approvalTypeDetailLiveData.value?.class_id
                intent.putExtra("voucherModelArray", voucherModel)
                intent.putExtra("ProcessModel", mViewModel.processModelTypeDetail)
                intent.putExtra(
                    "ApprovalTypeDetailModel",
                    mViewModel.approvalTypeDetailLiveData.value)
                startActivity(intent)
            }
            // 保存
            R.id.tv_save -> {
                // Checks run in order and only the first failing one shows a toast. For example,
                // an empty name stops at the first check, and an 11-character Chinese name passes
                // the isZh check but fails the 1..10 length check.
                when {
                    DlcTextUtils().isEmpty(vb.etDocumentName.text) -> {
                        toast("请输入报销单名称")
                    }
                    !RegexUtils.isZh(vb.etDocumentName.text.toString()) -> {
                        toast("报销单名称输入错误")
                    }
                    vb.etDocumentName.text.length !in 1..10 -> {
                        toast("报销单限制输入1-10中文字符")
                    }
                    mReimbursementFromSettingAdapter.data.size <= 0 -> {
                        toast("请添至少加一个类目")
                    }
                    (mViewModel.processModelTypeDetail?.approval_level?.size ?: 0) <= 0 -> {
                        toast("审批层级不能为空")
                    }
                    else -> {
                        mViewModel.addApprovalType(vb.etDocumentName.text.toString(), mReimbursementFromSettingAdapter.data)
                    }
                }
            }
            // 添加报销类目
            R.id.fl_add -> {
                mReimbursementFromSettingAdapter.addData(CostModel())
            }
            // 设置审批流程
            R.id.ll_set -> {
                val intent = Intent(
                    this@ReimbursementFromSettingActivity,
                    ReimbursementProcessManagementActivity::class.java
                )
                // Passes the same type_id on, or 0 for a new setting, and the chosen process comes
                // back through launcher.
                intent.putExtra("type_id", this@ReimbursementFromSettingActivity.intent.getIntExtra("type_id", 0))
                launcher.launch(intent)
            }
            // 删除
            R.id.tv_delete -> {
                TipPopupTitleNewWindow(
                    this@ReimbursementFromSettingActivity, "提示", "请确认是否删除该报销设置",
                    {
                        // Deletion runs only from the popup's confirm action; cancel does nothing.
                        mViewModel.delApprovalType()
                    },
                    "确定", "取消"
                ).showPopupWindow()
            }
        }
    }

    /**
     * This is set in initView and must be in place before any observer or click handler uses it.
     */
    private lateinit var mReimbursementFromSettingAdapter: ReimbursementFromSettingAdapter

    /**
     * This is registered as a property initializer, so registration happens while the activity is
     * being constructed, before it starts, as the Activity Result API requires.
     */
    private val launcher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        when (result.resultCode) {
            // This result code is accepted but ignored.
            10001 -> {
            }
            20001 -> {
                val data = result.data
                // 选择数据
                data?.let {
                    // The ProcessModel is stored only when present; a null extra leaves any
                    // earlier choice unchanged.
                    val processModel = data.getSerializableExtra("ProcessModel") as ProcessModel?
                    processModel?.let {
                        mViewModel.setProcessModelTypeDetail(
                            it
                        )
                        logd("data------" + GsonUtils.toJson(processModel))
                    }
                }
            }
        }
    }

}
