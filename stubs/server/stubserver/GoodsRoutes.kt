/*
 * Part of the app's back-end replacement (see StubServer.kt), written from the app's requests:
 * the company's goods (货物管理) and the platform catalogues of hazardous goods and packings,
 * seeded under "goods" in data.json.
 */
package stubserver

@Suppress("UNCHECKED_CAST")
private fun StubServer.goods(key: String) = (db["goods"] as Json)[key] as MutableList<Json>

/** The logged-in user's company; goods belong to it. */
private fun Req.coId(): String =
    ((user["roleInfo"] as? Map<*, *>)?.get("company") as? Map<*, *>)?.get("co_id")?.toString()
        ?: throw ApiError(0, "请先加入企业")

private fun StubServer.mine(req: Req) = goods("co_goods").filter { "${it["co_id"]}" == req.coId() }

private fun StubServer.find(req: Req, id: String?) =
    mine(req).find { "${it["goods_id"]}" == id } ?: throw ApiError(0, "货物不存在")

/** 平台目录:名称包含关键字,或代码等于关键字 */
private fun StubServer.search(key: String, name: String, code: String, req: Req): List<Json> {
    val kw = req.str("keyword").orEmpty().trim()
    if (kw.isEmpty()) return emptyList()
    return goods(key).filter { kw in "${it[name]}" || "${it[code]}".equals(kw, true) }
}

fun StubServer.goodsRoutes() {
    routes["goods/coGoodsList"] = { req ->
        val kw = req.str("keyword").orEmpty().trim()
        mine(req).filter { kw in "${it["goods_name"]}" }.sortedBy { (it["goods_id"] as Number).toLong() }
    }
    // 常用货物:最近保存的 8 个
    routes["goods/commonGoodsList"] = { req -> mine(req).reversed().take(8) }
    routes["goods/coGoodsDetail"] = { req -> find(req, req.str("goods_id")) }
    // type 1 自定义名称、2 平台名称(不传时按名称是否在平台目录判断);平台名称带出危险品类别
    routes["goods/saveCoGoods"] = { req ->
        val name = req.str("goods_name")?.trim().orEmpty()
        if (name.isEmpty()) throw ApiError(0, "请输入货物名称")
        val platform = goods("hazardous").find { it["hazardous_goods_cn_name"] == name }
        val type = req.str("type")?.toLong() ?: if (platform != null) 2L else 1L
        if (type == 2L && platform == null) throw ApiError(0, "平台未收录该货物")
        val id = req.str("goods_id")
        val all = goods("co_goods")
        val item = if (id != null) find(req, id) else mine(req).find { it["goods_name"] == name }
            ?: linkedMapOf<String, Any?>("goods_id" to (all.maxOfOrNull { (it["goods_id"] as Number).toLong() } ?: 0L) + 1,
                "co_id" to req.coId())
        val classId = if (type == 2L) "${platform!!["hazardous_goods_class_code"]}".substringBefore('.').toLong() else null
        val classes = (db["attr"] as? Map<*, *>)?.get("sg_class") as? List<*>
        item["goods_name"] = name
        item["type"] = type
        item["sg_class_id"] = classId
        item["sg_class_name"] = classes?.map { it as Map<*, *> }?.find { "${it["class_id"]}" == "$classId" }?.get("class_name")
        all.remove(item)
        all.add(item)
        mapOf("goods_id" to item["goods_id"])
    }
    routes["goods/delCoGoods"] = { req ->
        val ids = req.str("goods_ids").orEmpty().split(',').map { it.trim() }.toSet()
        val gone = mine(req).filter { "${it["goods_id"]}" in ids }
        if (gone.isEmpty()) throw ApiError(0, "货物不存在")
        goods("co_goods").removeAll(gone)
        null
    }
    routes["goods/platformHazardousGoodsList"] = { req -> search("hazardous", "hazardous_goods_cn_name", "un_code", req) }
    routes["goods/platformPackingList"] = { req -> search("packing", "packing_name", "packing_code", req) }
}
