/*
 * Drives employee onboarding. It loads the files and test papers, signs files, submits answers
 * with a signature URL, and reads and saves the guide-page status. submitOnBoarding reads its
 * answers from the last value of mOnBoardingFilesLiveData, so getOnBoardingFiles must succeed and
 * signatureUrl must be set first. Otherwise an empty answer list and a null URL are sent.
 */
package com.example.dangerouscargodriver.viewmodel

import androidx.lifecycle.MutableLiveData
import com.example.dangerouscargodriver.base.utils.MMKVUtils
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.OnBoardingModel
import com.example.dangerouscargodriver.bean.PromptPageStatusModel
import com.example.dangerouscargodriver.ext.request

class EmployeeEntryViewModel : BaseViewModel() {
    /** 签名图片 */
    var signatureUrl: String? = null

    val mOnBoardingFilesLiveData = MutableLiveData<OnBoardingModel>()
    val mPromptPageStatusModelLiveData = MutableLiveData<PromptPageStatusModel>()
    val submitOnBoardingLiveData = MutableLiveData<Any?>()

    /** 入职文件与试卷 */
    fun getOnBoardingFiles() {
        request({ mApi.getOnBoardingFiles() }, { mOnBoardingFilesLiveData.value = it.data })
    }

    /** 新手引导状态 */
    fun promptPageStatus() {
        request({ mApi.promptPageStatus() }, { mPromptPageStatusModelLiveData.value = it.data })
    }

    /** 引导已看过 */
    fun promptPageStatusSave() {
        // The response is ignored.
        request({ mApi.promptPageStatusSave() }, {})
    }

    /** 提交入职:各题所选答案与签名 */
    fun submitOnBoarding() {
        // Flattens the questions of every test paper into one list of question id and chosen
        // answer id pairs. A null paper or question list adds nothing. Example: papers with 3 and
        // 2 questions give 5 entries.
        val answers = mOnBoardingFilesLiveData.value?.test_paper_list.orEmpty().flatMap { it?.question_list.orEmpty() }
            .map { mapOf("question_id" to it?.question_id, "answer_id" to it?.question_answer_id) }
        val body = getJsonRequestBody(mapOf("answer_list" to answers, "signature_url" to signatureUrl))
        request({ mApi.submitOnBoarding(body) }, { submitOnBoardingLiveData.value = it.data })
    }

    /** 签署入职文件,成功后重新加载文件 */
    fun signFile(fileId: Int?) {
        // Reloading after signing updates mOnBoardingFilesLiveData, so observers get the server's
        // current files.
        request({ mApi.signFile(getJsonRequestBody(mapOf("file_id" to fileId))) }, { getOnBoardingFiles() })
    }

    /** 重新入职:清除原有签名和已签署文件 */
    fun resetOnBoarding() {
        request({ mApi.resetOnBoarding() }, {
            // 本地存的签名一并清除
            MMKVUtils.signatureFile = null
            // Reset reuses submitOnBoardingLiveData, so its observer sees both submit and reset
            // results.
            submitOnBoardingLiveData.value = it.data
        })
    }
}
