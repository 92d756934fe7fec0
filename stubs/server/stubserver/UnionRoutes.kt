// Part of the back-end replacement (see StubServer.kt): the union members map — area by coordinate, alliance members,
// the logistics park near a position, a member company's detail and a goods source's detail.
package stubserver

import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

/** 园区范围(公里) */
const val PARK_RADIUS_KM = 30.0

/** 两点间的球面距离(公里) */
fun distanceKm(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Double {
    val r = Math.PI / 180
    val a = sin((lat2 - lat1) * r / 2).pow(2) + cos(lat1 * r) * cos(lat2 * r) * sin((lng2 - lng1) * r / 2).pow(2)
    return 12742 * asin(sqrt(a))
}

private fun Json.num(key: String) = this[key].toString().toDouble()
private fun Req.num(key: String) = str(key)?.toDoubleOrNull()

fun StubServer.unionRoutes() {
    // 最近的区县所在的省、市、区,以及该市的中心
    routes["area/getAreaByCoordinate"] = { req ->
        val lat = req.num("lat") ?: throw ApiError(0, "缺少坐标")
        val lng = req.num("lng") ?: throw ApiError(0, "缺少坐标")
        val (city, town) = list("areas").flatMap { c -> (c["towns"] as List<*>).map { c to it as Json } }
            .minBy { (_, t) -> distanceKm(lat, lng, t.num("lat"), t.num("lng")) }
        linkedMapOf(
            "province_id" to city["province_id"], "province_name" to city["province_name"],
            "city_id" to city["city_id"], "city_name" to city["city_name"],
            "town_id" to town["town_id"], "town_name" to town["town_name"],
            "address" to "${city["province_name"]}${city["city_name"]}${town["town_name"]}",
            "city_info" to mapOf("city_id" to city["city_id"], "lat" to city["lat"], "lng" to city["lng"]),
        )
    }
    // 该市名称含关键字的联盟成员
    routes["alliance/memberList"] = { req ->
        val keyword = req.str("keyword").orEmpty()
        list("companies").filter { "${it["city_id"]}" == req.str("city_id") && "${it["co_name"]}".contains(keyword, true) }
    }
    routes["alliance/companyDetail"] = { req ->
        list("companies").find { "${it["co_id"]}" == req.str("co_id") } ?: throw ApiError(0, "企业不存在")
    }
    // 位置附近的企业(类别 8-13,名称含关键字,带距离)、车辆、货源;没有位置时不限距离
    routes["logistics/park"] = { req ->
        val lat = req.num("lat")
        val lng = req.num("lng")
        val keyword = req.str("keyword").orEmpty()
        fun near(place: Json) = lat == null || lng == null || distanceKm(lat, lng, place.num("lat"), place.num("lng")) <= PARK_RADIUS_KM
        val companies = list("companies").filter {
            (it["co_class_id"] as Number).toInt() in 8..13 && "${it["co_name"]}".contains(keyword, true) && near(it)
        }.map { c ->
            c + ("distance" to if (lat == null || lng == null) null else "%.1f".format(distanceKm(lat, lng, c.num("lat"), c.num("lng"))))
        }
        val goods = list("goods_sources").filter(::near).map { g ->
            val a = g["addressInfo"] as Map<*, *>
            g.filterKeys { it != "addressInfo" } + mapOf("from_city" to a["fromCity"], "to_city" to a["toCity"])
        }
        mapOf(
            "company_list" to mapOf("list" to companies),
            "truck_list" to mapOf("list" to list("trucks").filter(::near)),
            "sg_list" to mapOf("list" to goods),
        )
    }
    routes["sg/sgDetail"] = { req ->
        list("goods_sources").find { "${it["sg_id"]}" == req.str("sg_id") } ?: throw ApiError(0, "货源不存在")
    }
}
