/*
 * Shows an employee onboarding screen made of a DslAdapter list, a submit button and a two-page
 * guide bottom sheet. On start the view model loads the onboarding files and the guide status. The
 * files observer rebuilds the whole list, restores the signature URL, recolors the submit button
 * and may replay a cached signature through the shared eventViewModel. Signature events update
 * both the view model's signatureUrl and the commitment-letter item, so the two copies stay in
 * step. Submitting first checks that every file needing a signature is signed, then either resets
 * after confirmation (status 1) or submits, and any submit response closes the screen.
 */
package com.example.dangerouscargodriver.ui.activity.entry

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.angcyo.dsladapter.DslAdapter
import com.angcyo.dsladapter.DslItemDecoration
import com.angcyo.dsladapter.className
import com.angcyo.dsladapter.findItemByTag
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.base.utils.MMKVUtils
import com.example.dangerouscargodriver.databinding.ActivityEmployeeEntryBinding
import com.example.dangerouscargodriver.eventViewModel
import com.example.dangerouscargodriver.ext.gone
import com.example.dangerouscargodriver.ext.visible
import com.example.dangerouscargodriver.ui.activity.entry.item.LetterOfCommitmentItem
import com.example.dangerouscargodriver.utils.dlcIsEmpty
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty
import com.example.dangerouscargodriver.view.TipPopupTitleNewWindow
import com.example.dangerouscargodriver.viewmodel.EmployeeEntryViewModel
import com.kongzue.dialogx.dialogs.BottomDialog
import com.kongzue.dialogx.dialogs.PopTip
import com.kongzue.dialogx.interfaces.OnBindView

/**
 * 员工入职
 */
class EmployeeEntryActivity :
    BaseAmazingActivity<ActivityEmployeeEntryBinding, EmployeeEntryViewModel>(ActivityEmployeeEntryBinding::inflate) {

    /**
     * Built once in initView and shown only when the guide-status response reports status 0.
     */
    private var mGuideDialog: BottomDialog? = null

    val adapter = DslAdapter()

    override fun initView(savedInstanceState: Bundle?) {
        vb.title.headTitle.text = "员工入职"
        vb.title.ibBack.setOnClickListener { finish() }

        vb.rvDsl.layoutManager = LinearLayoutManager(this)
        vb.rvDsl.adapter = adapter

        DslItemDecoration().attachToRecyclerView(vb.rvDsl)

        // Renders a first list before any data arrives; the files observer clears and replaces it.
        adapter.render {
            drawEmployeeEntryActivityRender()
        }


        // Close records the guide as seen through MMKVUtils, while "understand" reports it through
        // promptPageStatusSave instead.
        mGuideDialog = BottomDialog(object : OnBindView<BottomDialog>(R.layout.dialog_employee_entry_guide) {
            override fun onBind(dialog: BottomDialog?, v: View?) {
                val iv_close = v?.findViewById<ImageView>(R.id.iv_close)
                iv_close?.setOnClickListener {
                    dialog?.dismiss()
                    MMKVUtils.setEmployeeEntryActivityGuide()
                }

                val iv_guide = v?.findViewById<ImageView>(R.id.iv_guide)
                val ll_guide_1 = v?.findViewById<LinearLayout>(R.id.ll_guide_1)
                val ll_guide_2 = v?.findViewById<LinearLayout>(R.id.ll_guide_2)

                val tv_back = v?.findViewById<TextView>(R.id.tv_back)
                val tv_understand = v?.findViewById<TextView>(R.id.tv_understand)
                val tv_next = v?.findViewById<TextView>(R.id.tv_next)

                // Next switches to the second image and text, hides itself and reveals back and
                // understand; back undoes exactly these six changes.
                tv_next?.setOnClickListener {
                    iv_guide?.setImageResource(R.mipmap.ic_employee_entry_guide_2)
                    ll_guide_1?.gone()
                    ll_guide_2?.visible()

                    tv_next?.gone()
                    tv_back?.visible()
                    tv_understand?.visible()
                }

                tv_back?.setOnClickListener {
                    iv_guide?.setImageResource(R.mipmap.ic_employee_entry_guide_1)
                    ll_guide_1?.visible()
                    ll_guide_2?.gone()

                    tv_next?.visible()
                    tv_back?.gone()
                    tv_understand?.gone()
                }

                tv_understand?.setOnClickListener {
                    dialog?.dismiss()
                    mViewModel?.promptPageStatusSave()
                }
            }
        }).setMaskColor(ContextCompat.getColor(this,R.color.black30))
    }

    override fun initData() {
        mViewModel.getOnBoardingFiles()
        mViewModel.promptPageStatus()
    }

    override fun createObserver() {
        mViewModel.mOnBoardingFilesLiveData.observe(this) {
            // Status 1 labels the button as re-onboarding; any other value, null included, shows
            // plain submit.
            vb.tvSubmit.text = if (it.onboarding_status == 1) "重新入职" else "提交"

            //重新入职时沿用已有的签名文件
            if (it.onboarding_status == 1 && dlcIsNotEmpty(it.file_list)) {
                // Only the first file's path is reused as the existing signature.
                mViewModel.signatureUrl = it.file_list?.get(0)?.file_path
            }

            // Clears every current item so repeated emissions don't stack duplicate rows.
            adapter.removeItem(adapter.adapterItems)
            adapter.render {
                drawEmployeeEntryActivityCreateObserverItem(it,this@EmployeeEntryActivity)
            }
            // Runs after signatureUrl is set above, because inspectButton reads it.
            submitButton()
            // A locally cached signature is posted to signatureUrlEvent, whose observer below
            // overrides the path taken from file_list.
            if (dlcIsNotEmpty(MMKVUtils.signatureFile)) {
                eventViewModel.signatureUrlEvent.value = MMKVUtils.signatureFile
            }
        }
        // The letter item is found by its class-name tag; if it isn't in the list, the safe cast
        // gives null and only the view model is updated.
        eventViewModel.signatureUrlEvent.observeInActivity(this, {
            mViewModel?.signatureUrl = it

            (adapter.findItemByTag(LetterOfCommitmentItem::class.java.className()) as? LetterOfCommitmentItem)
                ?.apply {
                    signatureUrl = it
                    updateAdapterItem("update_re_entry")
                }
        })
        // Lets other items ask for the button color to be recomputed after they change.
        eventViewModel.submitButtonEvent.observeInActivity(this, {
            submitButton()
        })
        //提交入职
        mViewModel.submitOnBoardingLiveData.observe(this) {
            // Any emission closes the screen and posts an empty string to refreshWorkFragment.
            finish()
            eventViewModel.refreshWorkFragment.value = ""
        }

        //新手引导
        mViewModel.mPromptPageStatusModelLiveData.observe(this) {
            // Any status other than 0 leaves the guide hidden.
            if (it.status == 0) {
                mGuideDialog?.show()
            }
        }
    }

    override fun initListener() {
        setOnClick(vb.tvSubmit)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_submit -> {

                var isNo = false

                mViewModel.mOnBoardingFilesLiveData.value?.file_list?.run {
                    for (it in this) {
                        // For example, a file with file_need_sign 1 and staff_is_sign 0 or null
                        // blocks submission; the list scrolls to the top and the scan stops at the
                        // first such file.
                        if (it.file_need_sign == 1 && it.staff_is_sign != 1) {
                            vb.rvDsl.scrollToPosition(0)
                            isNo = true
                            break
                        }
                    }
                }
                if (isNo) {
                    PopTip.show("请阅读协议并完成签名")
                    return
                }

                // With status 1 a confirmation warns that existing signatures and signed files
                // will be cleared, and only the confirm button calls resetOnBoarding.
                val mIsReset = mViewModel.mOnBoardingFilesLiveData.value?.onboarding_status == 1
                if (mIsReset) {
                    TipPopupTitleNewWindow(this, "提示", "确认清除原有签名和已签署文件？", {
                        mViewModel.resetOnBoarding()
                    }, "确定", "取消").showPopupWindow()
                } else {
                    mViewModel.submitOnBoarding()
                }
            }
        }
    }

    /**
     *  按钮样式
     */
    private fun submitButton() {
        // Yellow marks a ready form and grey an incomplete one; the color only signals, since
        // onClick runs its own checks and does not call inspectButton.
        if (inspectButton()) {
            vb.tvSubmit.setBackgroundResource(R.drawable.bg_log_rounded_yellow_30)
        } else {
            vb.tvSubmit.setBackgroundResource(R.drawable.bg_log_rounded_f3f3f3_30)
        }
    }

    /**
     * True only when signatureUrl is non-empty, the first file's staff_is_sign is 1, and every
     * question in every test paper has an answer id; an empty or null test_paper_list adds no
     * condition.
     */
    private fun inspectButton(): Boolean {
        var isEntry = true

        if (dlcIsEmpty(mViewModel.signatureUrl)) {
            isEntry = false
        }

        if (mViewModel.mOnBoardingFilesLiveData.value?.file_list?.firstOrNull()?.staff_is_sign != 1) {
            isEntry = false
        }

        mViewModel.mOnBoardingFilesLiveData.value?.test_paper_list?.let {
            for (testPaperListBean in it) {
                testPaperListBean?.question_list?.let {
                    for (questionListBean in it) {
                        if (dlcIsEmpty(questionListBean?.question_answer_id)) {
                            isEntry = false
                            // Leaves only the inner loop; the outer loop goes on, but the result
                            // is already false.
                            break
                        }
                    }
                }
            }
        }
        return isEntry
    }
}
