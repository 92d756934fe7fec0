/*
 * Part of the app's back-end replacement (see StubServer.kt), written from the app's requests:
 * the attribute lists (危险品类别 sg_class, 车辆类型 truck_class) seeded under "attr" in data.json.
 */
package stubserver

/** attr/attrList: a list comes back only when its flag (sg_class / truck_class) is 1, otherwise null. */
fun StubServer.attrRoutes() {
    routes["attr/attrList"] = { req ->
        val attr = db["attr"] as Map<*, *>
        listOf("sg_class", "truck_class").associateWith { if (req.str(it) == "1") attr[it] else null }
    }
}
