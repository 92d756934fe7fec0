/*
 * Read-only preview built from two serializable extras: an ApprovalTypeDetailModel for name and
 * cost fields, and a ProcessModel for approval levels. Either may be missing, and its text then
 * stays empty.
 */
package com.example.dangerouscargodriver.ui.activity.reimbursement

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.example.dangerouscargodriver.bean.ApprovalTypeDetailModel
import com.example.dangerouscargodriver.bean.ProcessModel
import com.example.dangerouscargodriver.databinding.ActivityReimbursementFromPreviewBinding

/** 报销单预览:名称、类目(按顺序)与审批层级 */
class ReimbursementFromPreviewActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val vb = ActivityReimbursementFromPreviewBinding.inflate(layoutInflater)
        setContentView(vb.root)
        vb.title.headTitle.text = "报销单预览"
        vb.title.ibBack.setOnClickListener { finish() }
        val model = intent.getSerializableExtra("voucherModelArray") as ApprovalTypeDetailModel?
        val process = intent.getSerializableExtra("ProcessModel") as ProcessModel?
        vb.tvName.text = model?.name
        // Fields are numbered from 1 in list order, so two fields A and B give "1. A" and "2. B"
        // on separate lines; a null field name prints blank.
        vb.tvFields.text = model?.cost_field.orEmpty().mapIndexed { i, it -> "${i + 1}. ${it.name.orEmpty()}" }.joinToString("\n")
        vb.tvLevels.text = process?.approval_level.orEmpty().mapIndexed { i, it -> "第${i + 1}级:${it.name}" }.joinToString("\n")
    }
}
