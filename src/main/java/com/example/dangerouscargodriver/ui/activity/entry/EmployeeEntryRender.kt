/*
 * DslAdapter builders for the staff onboarding page. The full builder adds the header, then one
 * row per file, then one row per non-null question across all papers, and the commitment item
 * last. Taps call back into the activity's view model or open the signature screen. Answers are
 * written straight into the model's question objects, so the model passed in holds the user's
 * choices.
 */
package com.example.dangerouscargodriver.ui.activity.entry

import android.content.Intent
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.core.content.ContextCompat
import com.angcyo.dsladapter.DslAdapter
import com.angcyo.dsladapter.dslItem
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.OnBoardingModel
import com.example.dangerouscargodriver.eventViewModel
import com.example.dangerouscargodriver.ui.activity.entry.item.LetterOfCommitmentItem

/** 员工入职:固定的页头 */
fun DslAdapter.drawEmployeeEntryActivityRender() {
    // Only the header row; the full builder calls this first.
    dslItem(R.layout.item_employee_entry_head)
}

/** 员工入职:页头、入职文件、各试卷的题目、承诺书(带签名) */
fun DslAdapter.drawEmployeeEntryActivityCreateObserverItem(model: OnBoardingModel, activity: EmployeeEntryActivity) {
    // 页面刷新数据前会移除全部行,页头随之重画
    drawEmployeeEntryActivityRender()

    model.file_list?.forEach { file ->
        dslItem(R.layout.item_employee_entry_file) {
            // Top spacing is 1 between file rows, and 20 before each question and the commitment
            // item.
            itemTopInsert = 1
            // 需签署且未签署的文件,点击即签署
            if (file.file_need_sign == 1 && file.staff_is_sign != 1) itemClick = { activity.mViewModel.signFile(file.file_id) }
            // Each row captures its own file from the loop, so a rebind shows the right file.
            itemBindOverride = { holder, _, _, _ ->
                val signed = file.staff_is_sign == 1
                holder.tv(R.id.tv_name)?.text = file.file_name
                holder.tv(R.id.tv_state)?.apply {
                    // A signed file shows 已签署 in green. An unsigned file with file_need_sign of 1
                    // shows 待签署. Any other file shows 无需签署. Both unsigned cases are orange.
                    text = if (signed) "已签署" else if (file.file_need_sign == 1) "待签署" else "无需签署"
                    setTextColor(ContextCompat.getColor(context, if (signed) R.color.color_42D887 else R.color.color_FF7F2F))
                }
            }
        }
    }

    // Numbering restarts in each paper, because index comes from that paper's question_list. A
    // null question is skipped but keeps its number: if the second entry is null, the third still
    // shows "3.".
    model.test_paper_list?.forEach { paper ->
        paper?.question_list?.forEachIndexed { index, question ->
            if (question == null) return@forEachIndexed
            dslItem(R.layout.item_employee_entry_question) {
                itemTopInsert = 20
                itemBindOverride = { holder, _, _, _ ->
                    holder.tv(R.id.tv_title)?.text = "${index + 1}. ${question.question_name}"
                    val group = holder.v<RadioGroup>(R.id.rg_options)!!
                    group.removeAllViews()
                    question.option_list?.forEach { option ->
                        group.addView(RadioButton(holder.context).apply {
                            text = option.option_name
                            // A radio is checked when its option_id equals the stored answer, so a
                            // rebind after scrolling shows the saved choice.
                            isChecked = option.option_id == question.question_answer_id
                            // 选中即作答,并让页面刷新提交按钮样式
                            setOnClickListener {
                                // Storing the answer in the question object is what keeps it
                                // across rebinds and makes it available to submit.
                                question.question_answer_id = option.option_id
                                // Setting the event to null only signals a change; the value
                                // itself carries nothing.
                                eventViewModel.submitButtonEvent.value = null
                            }
                        })
                    }
                }
            }
        }
    }

    // addLastItem places the commitment item at the end of the list.
    addLastItem(LetterOfCommitmentItem().apply {
        itemTopInsert = 20
        // Copies the view model's signatureUrl at the moment the list is built.
        signatureUrl = activity.mViewModel.signatureUrl
        itemClick = { activity.startActivity(Intent(activity, SignatureActivity::class.java)) }
    })
}
