/*
 * Part of the app's back-end replacement (see StubServer.kt), written from the app's requests:
 * employee onboarding (员工入职): the files to sign and the test papers, seeded under "onboarding" in data.json,
 * and one "staff" record per user (status, signed files, signature, answers, guide prompt status, records).
 */
package stubserver

@Suppress("UNCHECKED_CAST")
private fun StubServer.onboarding(key: String) = (db["onboarding"] as Json)[key] as MutableList<Json>

/** The user's record; a user without one starts unsigned and unanswered, the guide not yet seen. */
private fun StubServer.staff(req: Req): Json {
    val id = req.user["user_id"]
    return onboarding("staff").find { "${it["user_id"]}" == "$id" } ?: linkedMapOf<String, Any?>(
        "user_id" to id, "onboarding_status" to 0, "signed_files" to listOf<Any>(), "signature_url" to "",
        "answers" to mapOf<String, Any?>(), "prompt_status" to 0, "records" to mutableListOf<Any?>()
    ).also { onboarding("staff").add(it) }
}

@Suppress("UNCHECKED_CAST")
private fun Json.record(type: String) {
    (this["records"] as MutableList<Any?>) += mapOf("type" to type, "signature_url" to this["signature_url"])
}

@Suppress("UNCHECKED_CAST")
private fun Json.questions() = this["question_list"] as List<Json>

fun StubServer.entryRoutes() {
    routes["staff/onboardingFiles"] = { req ->
        val staff = staff(req)
        val signed = (staff["signed_files"] as List<*>).map { "$it" }
        val answers = staff["answers"] as Map<*, *>
        mapOf(
            "onboarding_status" to staff["onboarding_status"],
            "file_list" to onboarding("files").map { it + ("staff_is_sign" to if ("${it["file_id"]}" in signed) 1 else 0) },
            "test_paper_list" to onboarding("papers").map { paper ->
                paper + ("question_list" to paper.questions().map { it + ("question_answer_id" to answers["${it["question_id"]}"]) })
            }
        )
    }
    routes["staff/promptPageStatus"] = { req -> mapOf("status" to staff(req)["prompt_status"]) }
    routes["staff/promptPageStatusSave"] = { req -> staff(req)["prompt_status"] = 1; null }

    // Every question of every paper needs one of its own options as the answer.
    routes["staff/submitOnboarding"] = { req ->
        val given = (req.params["answer_list"] as? List<*>).orEmpty().filterIsInstance<Map<*, *>>()
            .associate { "${it["question_id"]}" to it["answer_id"] }
        val answers = linkedMapOf<String, Any?>()
        for (q in onboarding("papers").flatMap { it.questions() }) {
            val answer = given["${q["question_id"]}"]
            if ((q["option_list"] as List<*>).none { "${(it as Map<*, *>)["option_id"]}" == "$answer" }) throw ApiError(0, "请完成全部题目")
            answers["${q["question_id"]}"] = answer
        }
        staff(req).apply {
            this["onboarding_status"] = 1
            this["answers"] = answers
            this["signature_url"] = req.str("signature_url")
            record("submit")
        }
        null
    }
    // Signing one of the onboarding files: it joins the user's signed files.
    routes["staff/signFile"] = { req ->
        val file = onboarding("files").find { "${it["file_id"]}" == req.str("file_id") } ?: throw ApiError(0, "文件不存在")
        staff(req).apply {
            val signed = this["signed_files"] as List<*>
            if (signed.none { "$it" == "${file["file_id"]}" }) this["signed_files"] = signed + file["file_id"]
        }
        null
    }
    // Re-entry: the earlier signature, signed files and answers are cleared.
    routes["staff/resetOnboarding"] = { req ->
        staff(req).apply {
            this["onboarding_status"] = 0
            this["signed_files"] = listOf<Any>()
            this["signature_url"] = ""
            this["answers"] = mapOf<String, Any?>()
            record("reset")
        }
        null
    }
}
