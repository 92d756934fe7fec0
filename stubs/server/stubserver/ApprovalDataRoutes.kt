/*
 * Part of the back-end replacement (written from the app's requests): approval data of the logged-in user's company,
 * computed from the reimbursements under "approval_data" in data.json (their dates are seeded as days before today).
 */
package stubserver

import java.time.LocalDate
import java.util.Locale

@Suppress("UNCHECKED_CAST")
fun StubServer.approvalDataRoutes() {
    val seed = db["approval_data"] as Json
    val types = seed["cost_types"] as List<Json>
    val staff = seed["staff"] as List<Json>
    val records = (seed["reimbursements"] as List<Json>).onEach {
        it["create_time"] = LocalDate.now().minusDays((it.remove("days_ago") as Number).toLong()).toString()
    }
    fun id(v: Any?) = (v as? Number)?.toLong() ?: v?.toString()?.toLongOrNull()
    fun money(v: Double) = "%.2f".format(Locale.ROOT, v)
    fun amount(list: List<Json>) = list.sumOf { (it["amount"] as Number).toDouble() }
    fun typeName(r: Json) = types.first { id(it["id"]) == id(r["cost_type_id"]) }["cost_type"]

    /** 本公司员工 */
    fun companyStaff(req: Req): List<Json> {
        val co = ((req.user["roleInfo"] as Json?)?.get("company") as Json?)?.get("co_id")
        return staff.filter { co != null && id(it["co_id"]) == id(co) }
    }

    /** 日期区间内、可选员工与费用类型的报销 */
    fun select(req: Req, staffIds: Set<Long?>, type: Long? = id(req.params["type"])): List<Json> {
        val from = req.str("start_date").orEmpty()
        val to = req.str("end_date") ?: "9999"
        return records.filter {
            id(it["staff_id"]) in staffIds && it["create_time"].toString() in from..to &&
                (type == null || id(it["cost_type_id"]) == type)
        }
    }

    /** 总计与各类型金额、占比(只列有金额的类型) */
    fun totals(list: List<Json>): Json {
        val sum = amount(list)
        val byType = types.mapNotNull { t ->
            val rs = list.filter { id(it["cost_type_id"]) == id(t["id"]) }
            if (rs.isEmpty()) null
            else linkedMapOf("id" to t["id"], "name" to t["cost_type"], "amount" to money(amount(rs)),
                "proportion" to money(amount(rs) * 100 / sum))
        }
        return linkedMapOf("amount" to money(sum), "list" to byType)
    }

    routes["approval/approvalDataList"] = { req ->
        val keyword = req.str("keyword").orEmpty()
        val columns = listOf("staff_name" to "员工", "total_amount" to "报销总额", "approval_count" to "报销笔数") +
            types.map { "type_${id(it["id"])}" to it["cost_type"].toString() }
        val rows = companyStaff(req).filter { keyword in it["staff_name"].toString() }.mapNotNull { s ->
            val rs = select(req, setOf(id(s["staff_id"])), null)
            if (rs.isEmpty()) return@mapNotNull null
            val row = linkedMapOf("staff_id" to "${id(s["staff_id"])}", "staff_name" to s["staff_name"].toString(),
                "total_amount" to money(amount(rs)), "approval_count" to "${rs.size}")
            types.forEach { t -> row["type_${id(t["id"])}"] = money(amount(rs.filter { id(it["cost_type_id"]) == id(t["id"]) })) }
            row
        }
        val page = id(req.params["page"])?.toInt() ?: 1
        val limit = id(req.params["limit"])?.toInt() ?: 10
        mapOf("column_list" to columns.map { mapOf("column_key" to it.first, "column_name" to it.second) },
            "list" to rows.drop((page - 1) * limit).take(limit))
    }
    routes["approval/approvalTypeTotal"] = { req ->
        totals(select(req, companyStaff(req).map { id(it["staff_id"]) }.toSet(), null))
    }
    routes["approval/staffApprovalList"] = { req ->
        select(req, setOf(id(req.params["staff_id"]))).sortedByDescending { it["create_time"].toString() }.map {
            mapOf("id" to it["id"], "cost_type" to typeName(it), "amount" to money((it["amount"] as Number).toDouble()),
                "create_time" to it["create_time"])
        }
    }
    routes["approval/staffApprovalTotal"] = { req -> totals(select(req, setOf(id(req.params["staff_id"])))) }
    routes["approval/costTypeList"] = { types }
}
