/*
 * Replacement for the app's back end (the real server cannot be had), written from the requests the app makes.
 * A small HTTP server (JDK com.sun.net.httpserver + Gson) holding its state in memory, seeded from
 * stubs/server/data.json. Every reply is the envelope {"status","message","data","new_token"}; status 1 = success.
 * Each area adds its routes as `fun StubServer.xxxRoutes()` (listed in `areas`) and its seed as a top-level key of data.json.
 */
package stubserver

import com.google.gson.GsonBuilder
import com.google.gson.ToNumberPolicy
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.UUID
import kotlin.random.Random

typealias Json = MutableMap<String, Any?>

/** A business error, replied as the envelope with this status, message and data. */
class ApiError(val status: Int, message: String, val data: Any? = null) : RuntimeException(message)

/** One request: query, form or JSON params merged, the `token` header and the user it belongs to. */
class Req(val params: Map<String, Any?>, val token: String?, server: StubServer) {
    /** The logged-in user; status 401 when the token is missing or unknown. */
    val user: Json by lazy { token?.let { server.tokens[it] } ?: throw ApiError(401, "请重新登录") }
    fun str(name: String): String? = params[name]?.toString()
}

class StubServer(dataFile: File = File("stubs/server/data.json")) {
    val gson = GsonBuilder().serializeNulls().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create()

    /** The whole state: data.json's top-level keys, changed in place by the routes. */
    @Suppress("UNCHECKED_CAST")
    val db: Json = gson.fromJson(dataFile.readText(), Map::class.java) as Json
    val routes = mutableMapOf<String, (Req) -> Any?>()
    val tokens = mutableMapOf<String, Json>()      // token -> user
    val codes = mutableMapOf<String, String>()     // phone -> SMS code issued
    val bindSigns = mutableMapOf<String, String>() // bind_sign -> wx_code awaiting a phone
    private var http: HttpServer? = null
    private var port = 0

    init { areas.forEach { it(this) } }

    @Suppress("UNCHECKED_CAST")
    fun list(key: String): MutableList<Json> = db.getOrPut(key) { ArrayList<Json>() } as MutableList<Json>
    fun users() = list("users")
    fun newId() = UUID.randomUUID().toString().replace("-", "")
    fun lastCode(phone: String): String? = synchronized(this) { codes[phone] }

    fun start(port: Int = 8088, host: String = "127.0.0.1"): StubServer {
        val server = HttpServer.create(InetSocketAddress(host, port), 0)
        server.createContext("/") { handle(it) }
        server.start()
        http = server
        this.port = port
        synchronized(running) { running[port] = this }
        return this
    }

    fun stop() {
        http?.stop(0)
        http = null
        synchronized(running) { if (running[port] === this) running.remove(port) }
    }

    private fun handle(ex: HttpExchange) {
        val path = ex.requestURI.path.trim('/')
        val reply = try {
            val route = routes[path] ?: throw ApiError(404, "未知接口 $path")
            val req = Req(params(ex), ex.requestHeaders.getFirst("token"), this)
            envelope(1, "", synchronized(this) { route(req) })
        } catch (e: ApiError) {
            envelope(e.status, e.message.orEmpty(), e.data)
        } catch (e: Exception) {
            e.printStackTrace()
            envelope(500, e.toString(), null)
        }
        val bytes = gson.toJson(reply).toByteArray(Charsets.UTF_8)
        ex.responseHeaders.set("Content-Type", "application/json; charset=utf-8")
        ex.sendResponseHeaders(200, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    private fun envelope(status: Int, message: String, data: Any?) =
        linkedMapOf("status" to status, "message" to message, "data" to data, "new_token" to "")

    private fun params(ex: HttpExchange): Map<String, Any?> {
        val p = mutableMapOf<String, Any?>()
        p += form(ex.requestURI.rawQuery)
        val body = ex.requestBody.readBytes().toString(Charsets.UTF_8)
        val type = ex.requestHeaders.getFirst("Content-Type").orEmpty()
        when {
            body.isBlank() -> {}
            "json" in type -> (gson.fromJson(body, Any::class.java) as? Map<*, *>)?.forEach { (k, v) -> p[k.toString()] = v }
            "urlencoded" in type || type.isEmpty() -> p += form(body)
        }
        return p
    }

    private fun form(s: String?): Map<String, String> = s.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
        URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
    }

    companion object {
        /** Route installers, one per area. */
        val areas: List<StubServer.() -> Unit> = listOf(StubServer::loginRoutes, StubServer::attrRoutes, StubServer::reimbursementRoutes, StubServer::entryRoutes, StubServer::unionRoutes, StubServer::goodsRoutes, StubServer::approvalDataRoutes)
        private val running = mutableMapOf<Int, StubServer>()

        /** One shared instance per port and JVM (tests call this). */
        @JvmStatic @JvmOverloads
        fun ensureStarted(port: Int = 8088): StubServer = synchronized(running) { running[port] ?: StubServer().start(port) }

        @JvmStatic
        fun main(args: Array<String>) {
            val port = args.firstOrNull()?.toInt() ?: 8088
            StubServer().start(port)
            println("StubServer: http://127.0.0.1:$port/")
            Thread.currentThread().join()
        }
    }
}

/** Login by SMS code or WeChat code, the user and the user's bank card. */
fun StubServer.loginRoutes() {
    routes["login/sendCode"] = { req ->
        val phone = req.str("phone").orEmpty()
        if (!phone.matches(Regex("1\\d{10}"))) throw ApiError(0, "手机号码输入错误")
        val code = "%06d".format(Random.nextInt(1_000_000))
        codes[phone] = code
        println("短信验证码 $phone: $code")
        null
    }
    routes["login/login"] = { req ->
        val wx = req.str("wx_code")
        val user = if (wx != null) {
            val id = (db["wx_codes"] as? Map<*, *>)?.get(wx)
                ?: throw ApiError(10006, "请绑定手机号", mapOf("bind_sign" to newId().also { bindSigns[it] = wx }))
            users().first { "${it["user_id"]}" == "$id" }
        } else {
            val phone = req.str("phone").orEmpty()
            val code = req.str("dx_code")
            if (code.isNullOrEmpty() || codes[phone] != code) throw ApiError(0, "验证码错误")
            codes.remove(phone)
            users().find { it["phone"] == phone } ?: newUser(phone)
        }
        if (user["cancelled"] == true) throw ApiError(10005, "账号已注销")
        mapOf("token" to newId().also { tokens[it] = user })
    }
    routes["user/info"] = { req -> req.user.filterKeys { it != "bank" && it != "cancelled" } }
    routes["user/bankBindingInfo"] = { req -> req.user["bank"] }
}

/** A first login by an unknown phone registers it. */
fun StubServer.newUser(phone: String): Json = linkedMapOf<String, Any?>(
    "user_id" to (users().maxOfOrNull { (it["user_id"] as Number).toLong() } ?: 0L) + 1,
    "phone" to phone, "name" to "用户" + phone.takeLast(4),
    "roleInfo" to linkedMapOf("company" to null),
    "bank" to linkedMapOf("is_bind" to 0, "bank_name" to "", "bank_no" to ""),
).also { users().add(it) }
