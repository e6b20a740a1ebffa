// Stand-in for the home router's cloud service (the real cloud is not rebuilt here).
// A small in-memory HTTP+JSON server that the app's data layer talks to in tests and in the start
// command: accounts, organisations and each account's home, seeded from stubs/cloud/home.json.
// Every start loads the seed afresh, so each server has its own home; nothing is saved or sent on.
package com.bradavo.cloudstandin

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.util.UUID
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.add
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray

/** A running stand-in. [baseUrl] ends with a slash; routes are relative to it. */
class CloudStandIn private constructor(private val server: HttpServer, private val executor: ExecutorService, private val cloud: Cloud) {
    val baseUrl = "http://127.0.0.1:${server.address.port}/"

    /** The home of the account with [email] as the stand-in holds it now, for tests to check writes. */
    fun account(email: String): JsonObject? = synchronized(cloud) { cloud.account(email) }

    fun stop() {
        server.stop(0)
        executor.shutdownNow()
    }

    companion object {
        /** Serves a fresh home from [homeFile] on 127.0.0.1:[port]; port 0 takes a free one. */
        fun start(port: Int = 0, homeFile: File = defaultHomeFile()): CloudStandIn {
            val cloud = Cloud(Json.parseToJsonElement(homeFile.readText()).jsonObject)
            val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
            // daemon threads, so a test that forgets stop() does not keep its JVM alive
            val executor = Executors.newCachedThreadPool { Thread(it, "cloud-stand-in").apply { isDaemon = true } }
            server.executor = executor
            server.createContext("/") { exchange ->
                try { cloud.serve(exchange) } finally { exchange.close() }
            }
            server.start()
            return CloudStandIn(server, executor, cloud)
        }

        // Maven runs tests and the start command from the project root
        fun defaultHomeFile() = File(System.getProperty("cloud.standin.home") ?: "stubs/cloud/home.json")
    }
}

/** Runs the stand-in on its own: port from the first argument, else 8080 (the app's configured base URL). */
fun main(args: Array<String>) {
    val cloud = CloudStandIn.start(port = args.firstOrNull()?.toInt() ?: 8080)
    println("Cloud stand-in listening at ${cloud.baseUrl} (Ctrl-C stops it)")
    Thread.currentThread().join() // the server's threads are daemons: keep the JVM up
}

private class Reply(val status: Int, val body: JsonElement)

/** Ends a request with the cloud's error body {code, message}; the app shows the code's text (100: the message). */
private class CloudError(val status: Int, val code: Int, override val message: String) : Exception(message)

/** An account with its home, kept as mutable JSON so writes are visible to later reads. */
private typealias Account = MutableMap<String, JsonElement>

/** Takes the signed-in account (null when there is none) and the request body. */
private typealias Handler = (account: Account?, body: JsonObject) -> Reply

private val EMAIL = Regex("""^[^@\s]+@[^@\s]+\.[^@\s]+$""")
private val MAC = Regex("""^[0-9A-Fa-f]{2}([:-]?[0-9A-Fa-f]{2}){5}$""")
private val SECURITY = setOf("None", "WPA2", "WPA2/WPA3", "WPA3")

private class Cloud(seed: JsonObject) {
    private val accounts: MutableList<Account> =
        seed.getValue("accounts").jsonArray.map { it.jsonObject.toMutableMap() }.toMutableList()
    private val organisations = seed.getValue("organisations").jsonArray.map { it.jsonObject }
    private val thirdPartyRouters = seed.getValue("thirdPartyRouters").jsonObject // by subscriber email
    private val routerModels = seed.getValue("routerModels")
    private val sessions = mutableMapOf<String, Account>() // session token -> account

    // "METHOD path" -> handler. Later screens add their routes here.
    private val routes: Map<String, Handler> = mapOf(
        "POST auth/login" to open(::logIn),
        "POST auth/forgot-password" to open(::forgotPassword),
        "POST auth/signup" to open(::signUp),
        "POST subscriber/router-info" to signedIn { account, body ->
            val email = body.text("email").ifBlank { account.text("email") }
            ok(thirdPartyRouters.entries.find { it.key.equals(email, ignoreCase = true) }?.value ?: JsonArray(emptyList()))
        },
        "GET whitelabel" to signedIn { account, _ -> ok(organisationOf(account)) },
        "POST locale" to signedIn { account, body ->
            body.text("locale").takeIf { it.isNotBlank() }?.let { account["locale"] = JsonPrimitive(it) }
            ok(buildJsonObject { put("locale", account.text("locale")) })
        },
        "GET user" to signedIn { account, _ ->
            ok(account.pick("id", "accountId", "email", "firstName", "lastName", "spid", "orgId", "isBradavoDevice",
                "serialNumber", "locale", "location", "passwordResetRequests", "siteProvisioned"))
        },
        "GET routers" to signedIn { account, _ -> ok(buildJsonObject { put("routers", account.getValue("routers")) }) },
        "GET subscriber/profile" to signedIn { account, _ -> ok(profileOf(account)) },
        "GET features" to signedIn { account, _ -> ok(account.getValue("features")) },
        "GET menu" to signedIn { _, _ -> ok(buildJsonObject { put("menu", routerModels) }) },
        "GET speedtest/last" to signedIn { account, _ -> ok(account["lastSpeedTest"] ?: JsonNull) },
        "GET app-info" to signedIn { account, _ -> ok(organisationOf(account).pick("appName", "appLogo")) },
        "POST site/provision" to signedIn { account, _ ->
            account["siteProvisioned"] = JsonPrimitive(true)
            ok(buildJsonObject { put("message", "Site provisioned") })
        },
        // Router set-up: the new router goes first in the home's routers (the dashboard's one);
        // set up again with the same serial number it takes its own place, and flow 2 (replacing
        // a router) takes the old router's place, keeping the satellites.
        "POST onboarding/router" to signedIn { account, body ->
            val model = routerModels.jsonArray.map { it.jsonObject }.find { it.text("model") == body.text("model") }
                ?: throw CloudError(422, 100, "Unknown router model.")
            val mac = validMac(body)
            val serial = required(body, "serialNumber", "Serial number")
            val kept = account.getValue("routers").jsonArray.map { it.jsonObject }
                .filter { it.text("serialNumber") != serial && (body.text("flow") != "2" || it.text("role") == "satellite") }
            val router = buildJsonObject {
                put("routerId", "router-$serial"); put("routerName", model.text("name")); put("modelNumber", model.text("model"))
                put("serialNumber", serial); put("mac", mac); put("role", "router"); put("status", "ONLINE")
            }
            account["routers"] = JsonArray(listOf(router) + kept)
            account["serialNumber"] = JsonPrimitive(serial)
            ok(buildJsonObject { put("message", "Router added") })
        },
        // The new router's primary Wi-Fi takes the place of the home's primary network.
        "POST onboarding/wifi" to signedIn { account, body ->
            val ssid = required(body, "ssid", "Network name")
            val security = body.text("security").takeIf { it in SECURITY } ?: throw CloudError(422, 100, "Unknown security type.")
            if (security != "None" && body.text("password").length < 8) throw CloudError(422, 100, "The password needs at least 8 characters.")
            val others = account.getValue("networks").jsonArray.filter { it.jsonObject.text("type") != "primary" }
            val network = buildJsonObject {
                put("id", "net-${UUID.randomUUID().toString().take(8)}"); put("name", ssid); put("type", "primary")
                put("band", "dual"); put("security", security); put("password", if (security == "None") "" else body.text("password"))
                put("place", body.text("place")); put("enabled", true)
            }
            account["networks"] = JsonArray(listOf(network) + others)
            ok(buildJsonObject { put("message", "Wi-Fi set up") })
        },
        "POST onboarding/satellite" to signedIn { account, body ->
            val routers = account.getValue("routers").jsonArray.map { it.jsonObject }
            if (routers.none { it.text("role") != "satellite" }) throw CloudError(422, 100, "Set up the router first.")
            val mac = validMac(body)
            val serial = required(body, "serialNumber", "Serial number")
            val satellite = buildJsonObject {
                put("routerId", "satellite-$serial"); put("routerName", "Satellite $serial"); put("serialNumber", serial)
                put("mac", mac); put("fsan", required(body, "fsan", "FSAN number")); put("role", "satellite"); put("status", "ONLINE")
            }
            account["routers"] = JsonArray(routers.filter { it.text("serialNumber") != serial } + satellite)
            ok(buildJsonObject { put("message", "Satellite added") })
        },
    )

    fun serve(exchange: HttpExchange) {
        val reply = try {
            val path = exchange.requestURI.path.removePrefix("/")
            val handler = routes["${exchange.requestMethod} $path"]
                ?: if (routes.keys.any { it.substringAfter(' ') == path }) throw CloudError(405, 405, "Method not allowed")
                else throw CloudError(404, 404, "Not found")
            val body = readBody(exchange)
            // the app also sends X-Client-Id; the stand-in does not check it
            val token = exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")?.trim()
            // handlers run on the server's threads and change the shared home
            synchronized(this) { handler(sessions[token], body) }
        } catch (e: CloudError) {
            Reply(e.status, buildJsonObject { put("code", e.code); put("message", e.message) })
        } catch (e: Exception) {
            e.printStackTrace() // a bug in the stand-in: show it in the test output
            Reply(500, buildJsonObject { put("code", 100); put("message", "Stand-in failure: $e") })
        }
        val bytes = reply.body.toString().toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.set("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(reply.status, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    private fun logIn(body: JsonObject): Reply {
        val account = accountOf(validEmail(body))
        if (body.text("password") != account.text("password")) throw CloudError(400, 400, "Email and password do not match")
        val token = UUID.randomUUID().toString()
        sessions[token] = account
        return ok(JsonObject(account.pick("accountId", "id", "email", "spid", "orgId", "isBradavoDevice", "serialNumber")
            + ("sessionToken" to JsonPrimitive(token))))
    }

    private fun forgotPassword(body: JsonObject): Reply {
        val account = accountOf(validEmail(body))
        // counted so a test can see the request arrive (GET user: passwordResetRequests)
        account["passwordResetRequests"] = JsonPrimitive(account.text("passwordResetRequests").toInt() + 1)
        return ok(buildJsonObject { put("message", "A link to reset your password was sent to ${account.text("email")}.") })
    }

    private fun signUp(body: JsonObject): Reply {
        val email = validEmail(body)
        for ((field, name) in listOf("firstName" to "First name", "lastName" to "Last name", "password" to "Password")) {
            if (body.text(field).isBlank()) throw CloudError(422, 100, "$name is required.")
        }
        if (accounts.any { it.text("email").equals(email, ignoreCase = true) }) {
            throw CloudError(409, 409, "Email already registered")
        }
        val n = accounts.size + 1 // accounts are never removed, so ids stay unique
        val account = buildJsonObject {
            put("id", "user-$n"); put("accountId", "acc-$n"); put("email", email)
            put("password", body.text("password")); put("firstName", body.text("firstName"))
            put("lastName", body.text("lastName")); put("spid", "sp-1"); put("orgId", "org-1")
            put("isBradavoDevice", true); put("serialNumber", ""); put("location", body.text("location"))
            put("locale", "en"); put("optIn", body.text("optIn") == "true"); put("passwordResetRequests", 0)
            for (list in listOf("routers", "networks", "things", "people", "alerts")) putJsonArray(list) {}
            put("settings", JsonObject(emptyMap())); put("lastSpeedTest", JsonNull)
            put("features", buildJsonObject { put("speedTest", true); put("people", true) })
        }.toMutableMap()
        accounts += account
        return ok(account.pick("accountId", "id", "email"))
    }

    private fun validEmail(body: JsonObject): String =
        body.text("email").trim().takeIf { EMAIL.matches(it) } ?: throw CloudError(422, 100, "Enter a valid email address.")

    private fun accountOf(email: String): Account =
        accounts.find { it.text("email").equals(email, ignoreCase = true) } ?: throw CloudError(404, 404, "User not registered")

    /** The home at a glance, computed from the account as it is now. */
    private fun profileOf(account: Account): JsonObject {
        val things = account.getValue("things").jsonArray.map { it.jsonObject }
        return buildJsonObject {
            put("user", JsonObject(account.pick("firstName", "lastName") + ("avatarURL" to JsonNull)))
            putJsonArray("peopleList") { account.getValue("people").jsonArray.forEach { add(it.jsonObject.getValue("name")) } }
            putJsonArray("placeList") { things.map { it.text("place") }.filter { it.isNotEmpty() }.distinct().forEach { add(it) } }
            put("notifUnreadCount", account.getValue("alerts").jsonArray.count { it.jsonObject.text("read") != "true" })
            put("connectedDeviceCount", things.count { it.text("online") == "true" })
        }
    }

    private fun organisationOf(account: Account) =
        organisations.find { it.text("orgId") == account.text("orgId") } ?: throw CloudError(404, 404, "Organisation not found")

    private fun ok(body: JsonElement) = Reply(200, body)

    private fun open(handle: (JsonObject) -> Reply): Handler = { _, body -> handle(body) }

    private fun signedIn(handle: (Account, JsonObject) -> Reply): Handler =
        { account, body -> handle(account ?: throw CloudError(401, 401, "Not authorised"), body) }

    /** The body as a JSON object; an empty body (GET) is an empty object. */
    private fun readBody(exchange: HttpExchange): JsonObject {
        val text = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        if (text.isBlank()) return JsonObject(emptyMap())
        return runCatching { Json.parseToJsonElement(text) as JsonObject }.getOrNull()
            ?: throw CloudError(400, 100, "The request body is not a JSON object.")
    }

    private fun validMac(body: JsonObject): String =
        body.text("macAddress").trim().takeIf { MAC.matches(it) }?.uppercase() ?: throw CloudError(422, 100, "Enter a valid MAC address.")

    private fun required(body: JsonObject, field: String, name: String): String =
        body.text(field).trim().ifEmpty { throw CloudError(422, 100, "$name is required.") }

    /** One account's home as it is now (for tests); null when there is no such account. */
    fun account(email: String): JsonObject? = accounts.find { it.text("email").equals(email, ignoreCase = true) }?.let { JsonObject(it) }
}

/** A string field ("" when missing or null); numbers and booleans come as their text. */
private fun Map<String, JsonElement>.text(key: String) = (this[key] as? JsonPrimitive)?.contentOrNull ?: ""

private fun Map<String, JsonElement>.pick(vararg keys: String) = JsonObject(keys.associateWith { this[it] ?: JsonNull })
