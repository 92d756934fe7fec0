/*
 * Data for staff onboarding: the status, the files to read or sign, and test papers whose
 * questions carry options and the chosen answer. Also holds the flag for the new-user guide
 * prompt.
 */
package com.example.dangerouscargodriver.bean

/** 员工入职:入职文件与试卷;onboarding_status 为 1 表示已入职(再提交为重新入职) */
class OnBoardingModel(
    var onboarding_status: Int? = null,
    var file_list: List<OnBoardingFile>? = null,
    var test_paper_list: List<TestPaper?>? = null
)

/** 入职文件:file_need_sign 为 1 需签署,staff_is_sign 为 1 已签署 */
class OnBoardingFile(
    var file_id: Int? = null,
    var file_name: String? = null,
    var file_path: String? = null,
    var file_need_sign: Int? = null,
    var staff_is_sign: Int? = null
)

/**
 * Both the question list and its entries may be null, so callers must check each question.
 */
class TestPaper(
    var paper_id: Int? = null,
    var paper_name: String? = null,
    var question_list: List<Question?>? = null
)

/** 题目:question_answer_id 为所选选项 */
class Question(
    var question_id: Int? = null,
    var question_name: String? = null,
    var option_list: List<QuestionOption>? = null,
    var question_answer_id: Int? = null
)

class QuestionOption(var option_id: Int? = null, var option_name: String? = null)

/** 新手引导:status 为 0 时显示 */
class PromptPageStatusModel(var status: Int? = null)
