/*
 * Part of the app's back-end replacement (see StubServer.kt), written from the app's requests:
 * goods-source detail (seeded under "goods_sources") and the area of a coordinate (nearest of "areas").
 */
package stubserver

/** Publish resource: the stored goods source for re-edit, and province/city/town of a point. */
fun StubServer.publishRoutes() {
    routes["sg/sgDetail"] = { req ->
        list("goods_sources").find { "${it["sg_id"]}" == req.str("sg_id") } ?: throw ApiError(0, "货源不存在")
    }
    routes["common/getAreaByCoordinate"] = { req ->
        val lng = req.str("lng")!!.toDouble()
        val lat = req.str("lat")!!.toDouble()
        list("areas").minBy {
            val dx = (it["lng"] as Number).toDouble() - lng
            val dy = (it["lat"] as Number).toDouble() - lat
            dx * dx + dy * dy
        }
    }
}
