/*
 * Part of the app's back-end replacement (see StubServer.kt), written from the app's requests:
 * reimbursement settings (approval types with cost fields and approval process) and the company's staff,
 * seeded under "reimbursement" in data.json.
 */
package stubserver

@Suppress("UNCHECKED_CAST")
fun StubServer.reimbursementRoutes() {
    val seed = db["reimbursement"] as Json
    val types = seed["types"] as MutableList<Json>
    fun coId(req: Req) = "${((req.user["roleInfo"] as? Map<*, *>)?.get("company") as? Map<*, *>)?.get("co_id")}"
    fun find(req: Req): Json {
        val id = req.str("type_id")?.toDouble()?.toLong()
        return types.find { (it["type_id"] as Number).toLong() == id && "${it["co_id"]}" == coId(req) }
            ?: throw ApiError(0, "报销设置不存在")
    }

    routes["approvalType/list"] = { req -> types.filter { "${it["co_id"]}" == coId(req) } }
    routes["approvalType/detail"] = { req -> find(req) }
    // 带 type_id 时替换该类型的名称、类目与流程,否则新建(自定义类型 class_id 为 0)
    routes["approvalType/add"] = { req ->
        val type = if (req.params["type_id"] != null) find(req) else linkedMapOf<String, Any?>(
            "type_id" to (types.maxOfOrNull { (it["type_id"] as Number).toLong() } ?: 0L) + 1,
            "co_id" to coId(req).toLong(), "class_id" to 0
        ).also { types.add(it) }
        type["name"] = req.str("name")
        type["cost_field"] = req.params["cost_field"]
        type["process"] = req.params["process"]
        null
    }
    routes["approvalType/del"] = { req -> types.remove(find(req)); null }
    routes["company/staff"] = { req -> (seed["staff"] as List<Json>).filter { "${it["co_id"]}" == coId(req) } }
}
