// Stand-in for the home router's cloud service (the real cloud is not rebuilt here).
// A small in-memory HTTP+JSON server that the app's data layer talks to in tests and in the start
// command: accounts, organisations and each account's home, seeded from stubs/cloud/home.json.
// Every start loads the seed afresh, so each server has its own home; nothing is saved or sent on.
package com.bradavo.cloudstandin

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.time.Instant
import java.time.temporal.ChronoUnit
import java.util.UUID
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonObjectBuilder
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

private const val POLLS_TO_FINISH = 2
private val DAYS = listOf("sun", "mon", "tue", "wed", "thu", "fri", "sat")
private val RESTRICTIONS = setOf("safesearch", "youtuberestriction", "dnsoverhttps", "icloudrelay")
private val CONTENT_LEVELS = setOf("none", "kids", "teens", "custom")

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
        "GET alerts" to signedIn { account, _ -> ok(alertsOf(account)) },
        "POST alerts/read" to signedIn { account, body ->
            val ids = alertIds(account, body)
            account["alerts"] = JsonArray(alerts(account).map { if (it.text("id") in ids) JsonObject(it + ("read" to JsonPrimitive(true))) else it })
            ok(alertsOf(account))
        },
        "POST alerts/delete" to signedIn { account, body ->
            val ids = alertIds(account, body)
            account["alerts"] = JsonArray(alerts(account).filter { it.text("id") !in ids })
            ok(alertsOf(account))
        },
        "POST alerts/trust" to signedIn { account, body ->
            val id = alertIds(account, body).singleOrNull() ?: throw CloudError(422, 100, "Name one alert.")
            val thing = alertThing(account, alerts(account).first { it.text("id") == id })
            if (thing == null || thing.text("id") in trusted(account)) {
                throw CloudError(409, 100, "This alert's device cannot be added to the trust list.")
            }
            account["trustedThings"] = JsonArray(trusted(account).map(::JsonPrimitive) + JsonPrimitive(thing.text("id")))
            ok(alertsOf(account))
        },
        "GET things" to signedIn { account, _ -> ok(thingsOf(account)) },
        // A Bradavo router's speed test: started, then polled until final; it measures the router's wanSpeed.
        "GET speedtest/topology" to signedIn { account, _ ->
            ok(buildJsonObject { putJsonArray("routers") { routersOf(account).forEach { add(lastSpeedTestOf(it)) } } })
        },
        "POST speedtest/start" to signedIn { account, body -> startSpeedTest(account, body.text("routerId")) },
        "POST speedtest/result" to signedIn { account, body -> pollSpeedTest(account, body.text("routerId")) },
        // Any other router is named by its serial number (deviceId); its tests finish at once.
        "POST device/capability" to signedIn { account, body ->
            deviceOf(account, body)
            ok(buildJsonObject { put("speedTest", account.getValue("features").jsonObject.text("speedTest") == "true") })
        },
        "POST device/speedtest/run" to signedIn { account, body ->
            if (body.text("protocol") !in listOf("tcp", "udp")) throw CloudError(422, 100, "Unknown protocol.")
            runDeviceTest(account, body, "download", "upload")
        },
        "POST device/latency/run" to signedIn { account, body -> runDeviceTest(account, body, "latency") },
        "POST device/speedtest/results" to signedIn { account, body ->
            ok(deviceResults(account, body) { put("ds", it.getValue("download")); put("us", it.getValue("upload")) })
        },
        "POST device/latency/results" to signedIn { account, body ->
            ok(deviceResults(account, body) { put("latency", it.getValue("latency")) })
        },
        "GET networks" to signedIn { account, _ ->
            ok(buildJsonObject {
                put("availability", account["wifiAvailability"] ?: buildJsonObject { put("band6", false) })
                put("wifis", account.getValue("networks"))
            })
        },
        "POST networks/update" to signedIn(::updateNetwork),
        "POST routers/reboot" to signedIn(::rebootRouter),
        "POST routers/remove" to signedIn(::removeRouter),
        "POST routers/led" to signedIn(::setLedBrightness),
        "GET services" to signedIn { account, _ -> ok(buildJsonObject { put("services", account["services"] ?: JsonArray(emptyList())) }) },
        "POST services/update" to signedIn(::updateService),
        "GET people" to signedIn { account, _ -> ok(peopleOf(account)) },
        "POST people" to signedIn { account, body ->
            val person = mutableMapOf<String, JsonElement>("id" to JsonPrimitive("person-${UUID.randomUUID()}"),
                "role" to JsonPrimitive("member"), "paused" to JsonPrimitive(false),
                "contentRestriction" to JsonPrimitive("none"), "timeLimits" to JsonArray(emptyList()))
            writePerson(account, person, body)
            account["people"] = JsonArray(people(account) + JsonObject(person))
            ok(JsonObject(person))
        },
        "PUT people" to signedIn { account, body ->
            val person = personOf(account, body).toMutableMap()
            writePerson(account, person, body)
            ok(replacePerson(account, JsonObject(person)))
        },
        "DELETE people" to signedIn { account, body ->
            val person = personOf(account, body)
            assignThings(account, person.text("id"), emptyList())
            account["people"] = JsonArray(people(account).filter { it.text("id") != person.text("id") })
            ok(buildJsonObject { put("message", "${person.text("name")} was deleted") })
        },
        "POST people/pause" to signedIn { account, body ->
            val paused = body["paused"] as? JsonPrimitive ?: throw CloudError(422, 100, "paused is required.")
            ok(replacePerson(account, JsonObject(personOf(account, body) + ("paused" to JsonPrimitive(paused.content == "true")))))
        },
        "PUT people/bedtime" to signedIn { account, body ->
            // stored in the seed's own shape: one entry per day and period, times as "HH:mm"
            val limits = (body["data"] as? JsonArray ?: throw CloudError(422, 100, "data is required.")).flatMap { day ->
                val d = day.jsonObject
                if (d.text("enabled") != "true") return@flatMap emptyList()
                val name = DAYS.getOrNull(d.text("dayOfWeek").toIntOrNull() ?: -1) ?: throw CloudError(422, 100, "Unknown day.")
                d.getValue("periods").jsonArray.map { p ->
                    buildJsonObject {
                        putJsonArray("days") { add(name) }
                        put("from", hhmm(p.jsonObject.text("startTime"))); put("to", hhmm(p.jsonObject.text("pauseEndTime")))
                    }
                }
            }
            ok(replacePerson(account, JsonObject(personOf(account, body) + ("timeLimits" to JsonArray(limits)))))
        },
        "PUT people/restrictions" to signedIn { account, body ->
            val restrictions = body["restrictions"] as? JsonObject ?: throw CloudError(422, 100, "restrictions is required.")
            if (restrictions.keys.any { it !in RESTRICTIONS }) throw CloudError(422, 100, "Unknown restriction.")
            ok(writeRestriction(account, body, "restrictions" to restrictions))
        },
        "PUT people/content" to signedIn { account, body ->
            val level = body.text("contentRestriction").takeIf { it in CONTENT_LEVELS } ?: throw CloudError(422, 100, "Unknown filter.")
            val ids = body["blockedCategoryIds"]?.jsonArray ?: JsonArray(emptyList())
            val known = account["contentCategories"]?.jsonArray.orEmpty().map { it.jsonObject.text("id") }
            if (ids.any { (it as JsonPrimitive).content !in known }) throw CloudError(422, 100, "Unknown category.")
            ok(writeRestriction(account, body, "contentRestriction" to JsonPrimitive(level), "blockedCategoryIds" to ids))
        },
        "GET support" to signedIn { account, _ -> ok(organisationOf(account)["support"] ?: JsonObject(emptyMap())) },
        "PUT user" to signedIn { account, body ->
            for ((field, name) in listOf("firstName" to "First name", "lastName" to "Last name")) {
                if (body.text(field).isBlank()) throw CloudError(422, 100, "$name is required.")
                account[field] = JsonPrimitive(body.text(field).trim())
            }
            // an empty password leaves the current one
            body.text("password").takeIf { it.isNotEmpty() }?.let { account["password"] = JsonPrimitive(it) }
            ok(account.pick("id", "email", "firstName", "lastName", "spid", "orgId", "isBradavoDevice", "serialNumber"))
        },
        "GET admins" to signedIn { account, _ -> adminsReply(account) },
        "POST admins" to signedIn { account, body ->
            val email = validEmail(body)
            if (body.text("firstName").isBlank()) throw CloudError(422, 100, "First name is required.")
            if (email.equals(account.text("email"), ignoreCase = true) || adminOf(account, email) != null) {
                throw CloudError(409, 100, "$email already manages this home.")
            }
            account["admins"] = JsonArray(admins(account) + buildJsonObject {
                put("firstName", body.text("firstName").trim()); put("lastName", body.text("lastName").trim())
                put("email", email); put("status", "PENDING"); put("createdTime", java.time.LocalDate.now().toString())
                put("invitesSent", 1)
            })
            adminsReply(account)
        },
        "POST admins/resend" to signedIn { account, body ->
            val admin = adminOf(account, body.text("email")) ?: throw CloudError(404, 100, "No admin has this email.")
            if (admin.text("status") != "PENDING") throw CloudError(409, 100, "This admin has already accepted the invite.")
            replaceAdmin(account, admin, JsonObject(admin + ("invitesSent" to JsonPrimitive(admin.text("invitesSent").toInt() + 1))))
            adminsReply(account)
        },
        "DELETE admins" to signedIn { account, body ->
            val admin = adminOf(account, body.text("email")) ?: throw CloudError(404, 100, "No admin has this email.")
            replaceAdmin(account, admin, null)
            adminsReply(account)
        },
        "GET alerts/settings" to signedIn { account, _ -> alertSettingsReply(account) },
        "PUT alerts/settings" to signedIn { account, body ->
            val enabled = when (body.text("status")) {
                "ENABLED" -> true
                "DISABLED" -> false
                else -> throw CloudError(422, 100, "Status must be ENABLED or DISABLED.")
            }
            val ids = (body["notificationIds"] as? JsonArray)?.map { (it as JsonPrimitive).content }.orEmpty()
            val types = alertSettings(account)
            if (ids.isEmpty() || ids.any { id -> types.none { it.text("id") == id } }) {
                throw CloudError(404, 100, "Unknown alert type.")
            }
            setAlertTypes(account) { if (it.text("id") in ids) enabled else null }
            alertSettingsReply(account)
        },
        "POST alerts/settings/reset" to signedIn { account, _ ->
            setAlertTypes(account) { true } // every alert type is on by default
            alertSettingsReply(account)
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

    private fun admins(account: Account) = (account["admins"] as? JsonArray)?.map { it.jsonObject }.orEmpty()

    private fun adminOf(account: Account, email: String) = admins(account).find { it.text("email").equals(email.trim(), ignoreCase = true) }

    /** Puts [new] in [old]'s place; null removes it. */
    private fun replaceAdmin(account: Account, old: JsonObject, new: JsonObject?) {
        account["admins"] = JsonArray(admins(account).mapNotNull { if (it == old) new else it })
    }

    private fun adminsReply(account: Account) = ok(buildJsonObject { put("users", JsonArray(admins(account))) })

    private fun alertSettings(account: Account) = (account["alertSettings"] as? JsonArray)?.map { it.jsonObject }.orEmpty()

    /** Sets isEnabled of each alert type to what [enabled] gives for it (null keeps it). */
    private fun setAlertTypes(account: Account, enabled: (JsonObject) -> Boolean?) {
        account["alertSettings"] = JsonArray(alertSettings(account).map { type ->
            enabled(type)?.let { JsonObject(type + ("isEnabled" to JsonPrimitive(it))) } ?: type
        })
    }

    private fun alertSettingsReply(account: Account) = ok(buildJsonObject { put("alerts", JsonArray(alertSettings(account))) })

    /** The body as a JSON object; an empty body (GET) is an empty object. */
    private fun readBody(exchange: HttpExchange): JsonObject {
        val text = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        if (text.isBlank()) return JsonObject(emptyMap())
        return runCatching { Json.parseToJsonElement(text) as JsonObject }.getOrNull()
            ?: throw CloudError(400, 100, "The request body is not a JSON object.")
    }

    private fun alerts(account: Account) = account.getValue("alerts").jsonArray.map { it.jsonObject }

    /** The ids of the things whose alerts the user trusted. */
    private fun trusted(account: Account) =
        account["trustedThings"]?.jsonArray?.map { (it as JsonPrimitive).content }.orEmpty()

    /** The thing an alert is about, while it is still in the home. */
    private fun alertThing(account: Account, alert: JsonObject) = alert.text("thingId").takeIf { it.isNotEmpty() }
        ?.let { id -> account.getValue("things").jsonArray.map { it.jsonObject }.find { it.text("id") == id } }

    /** The alerts a change names: at least one, each an alert of this home. */
    private fun alertIds(account: Account, body: JsonObject): List<String> {
        val ids = (body["ids"] as? JsonArray)?.mapNotNull { (it as? JsonPrimitive)?.contentOrNull }.orEmpty()
        if (ids.isEmpty()) throw CloudError(422, 100, "Name the alerts to change.")
        val known = alerts(account).map { it.text("id") }
        if (ids.any { it !in known }) throw CloudError(404, 404, "Alert not found")
        return ids
    }

    /** The alerts as the app reads them, with their device's details and trust choice as the home is now. */
    private fun alertsOf(account: Account) = JsonArray(alerts(account).map { alert ->
        val thing = alertThing(account, alert)
        val details = listOf("Device" to "name", "MAC address" to "mac", "IP address" to "ip").mapNotNull { (label, key) ->
            thing?.let { buildJsonObject { put("label", label); put("value", it.text(key)) } }
        }
        JsonObject(alert + ("canAddToTrustedList" to JsonPrimitive(thing != null && thing.text("id") !in trusted(account)))
            + ("details" to JsonArray(details)))
    })

    /** The home's things, each with the name of the person it belongs to. */
    private fun thingsOf(account: Account): JsonArray {
        val people = account.getValue("people").jsonArray.map { it.jsonObject }
        return JsonArray(account.getValue("things").jsonArray.map { item ->
            val thing = item.jsonObject
            JsonObject(thing + ("personName" to (people.find { it.text("id") == thing.text("personId") }?.get("name") ?: JsonNull)))
        })
    }

    // routerId of the account's running tests -> polls answered; a test is final at the POLLS_TO_FINISH-th
    private val runningTests = mutableMapOf<String, Int>()

    private fun routersOf(account: Account) = account.getValue("routers").jsonArray.map { it.jsonObject }

    private fun routerOf(account: Account, routerId: String) =
        routersOf(account).find { it.text("routerId") == routerId } ?: throw CloudError(404, 404, "Router not found")

    private fun deviceOf(account: Account, body: JsonObject) =
        routersOf(account).find { it.text("serialNumber") == body.text("deviceId") && body.text("deviceId").isNotEmpty() }
            ?: throw CloudError(404, 404, "Device not found")

    private fun secondsOf(test: JsonObject) = Instant.parse(test.text("testedAt")).epochSecond.toDouble()

    private fun lastSpeedTestOf(router: JsonObject): JsonObject {
        val last = router["speedTest"] as? JsonObject
        return buildJsonObject {
            put("routerId", router.text("routerId")); put("routerName", router.text("routerName"))
            for (key in listOf("download", "upload", "latency")) put(key, last?.get(key) ?: JsonNull)
            put("lastTestRanOn", last?.let { secondsOf(it) })
        }
    }

    private fun startSpeedTest(account: Account, routerId: String): Reply {
        val router = routerOf(account, routerId)
        if (router.text("status") != "ONLINE") throw CloudError(409, 409, "The router is offline.")
        runningTests["${account.text("id")}/$routerId"] = 0
        return ok(buildJsonObject { put("routerId", routerId); put("started", true) })
    }

    /** Not final until the POLLS_TO_FINISH-th poll; then the router's line gives the figures, or fails without one. */
    private fun pollSpeedTest(account: Account, routerId: String): Reply {
        val router = routerOf(account, routerId)
        val key = "${account.text("id")}/$routerId"
        val polls = (runningTests[key] ?: throw CloudError(409, 409, "No speed test is running on this router.")) + 1
        if (polls < POLLS_TO_FINISH) {
            runningTests[key] = polls
            return ok(buildJsonObject { put("routerId", routerId); put("isFinal", false) })
        }
        runningTests.remove(key)
        val line = router["wanSpeed"] as? JsonObject
        val result = line?.let { saveSpeedTest(account, router, it) }
        return ok(buildJsonObject {
            put("routerId", routerId); put("isFinal", true); put("isFailure", result == null)
            if (result == null) put("failureReason", "The router has no internet connection.")
            put("dateTime", result?.let { secondsOf(it) } ?: Instant.now().epochSecond.toDouble())
            for (key in listOf("download", "upload", "latency")) put(key, result?.get(key) ?: JsonNull)
        })
    }

    /** Measures the device's [keys] from its line and keeps the others of its last test. */
    private fun runDeviceTest(account: Account, body: JsonObject, vararg keys: String): Reply {
        val device = deviceOf(account, body)
        if (device.text("status") != "ONLINE") throw CloudError(409, 409, "The router is offline.")
        val line = device["wanSpeed"] as? JsonObject ?: throw CloudError(409, 100, "The router has no internet connection.")
        val last = device["speedTest"] as? JsonObject ?: line
        saveSpeedTest(account, device, JsonObject(last.filterKeys { it != "testedAt" } + line.filterKeys { it in keys }))
        return ok(buildJsonObject { put("deviceId", body.text("deviceId")); put("status", "COMPLETED") })
    }

    /** The device's last test as a one-item list (empty when none has run). */
    private fun deviceResults(account: Account, body: JsonObject, figures: JsonObjectBuilder.(JsonObject) -> Unit) =
        JsonArray(listOfNotNull((deviceOf(account, body)["speedTest"] as? JsonObject)?.let { test ->
            buildJsonObject { figures(test); put("time", secondsOf(test)) }
        }))

    /** The figures become the router's last test and the home's last speed test, as of now. */
    private fun saveSpeedTest(account: Account, router: JsonObject, figures: JsonObject): JsonObject {
        val test = JsonObject(figures + ("testedAt" to JsonPrimitive(Instant.now().truncatedTo(ChronoUnit.SECONDS).toString())))
        account["routers"] = JsonArray(routersOf(account).map {
            if (it.text("routerId") == router.text("routerId")) JsonObject(it + ("speedTest" to test)) else it
        })
        account["lastSpeedTest"] = test
        return test
    }

    /** Saves a network's name, security and password, checked as the router would take them. */
    private fun updateNetwork(account: Account, body: JsonObject): Reply {
        val id = body.text("id")
        val network = account.getValue("networks").jsonArray.map { it.jsonObject }.find { it.text("id") == id }
            ?: throw CloudError(404, 404, "Network not found")
        val name = body.text("name").trim()
        val security = body.text("security")
        val password = body.text("password")
        if (name.isEmpty() || name.length > 32) throw CloudError(422, 100, "The network name needs 1 to 32 characters.")
        if (security !in WIFI_SECURITY) throw CloudError(422, 100, "Unknown security type: $security")
        if (security != "None" && password.length !in 8..63) throw CloudError(422, 100, "The password needs 8 to 63 characters.")
        val saved = JsonObject(network + mapOf(
            "name" to JsonPrimitive(name), "security" to JsonPrimitive(security),
            "password" to JsonPrimitive(if (security == "None") "" else password)
        ))
        account["networks"] = JsonArray(account.getValue("networks").jsonArray.map { if (it.jsonObject.text("id") == id) saved else it })
        return ok(saved)
    }

    private fun routerOf(account: Account, body: JsonObject): JsonObject =
        account.getValue("routers").jsonArray.map { it.jsonObject }.find { it.text("routerId") == body.text("routerId") }
            ?: throw CloudError(404, 404, "Router not found")

    private fun putRouter(account: Account, router: JsonObject, vararg changes: Pair<String, JsonElement>) {
        val id = router.text("routerId")
        account["routers"] = JsonArray(account.getValue("routers").jsonArray.map {
            if (it.jsonObject.text("routerId") == id) JsonObject(router + changes) else it
        })
    }

    /** A reboot takes the router off line for a while: it is REBOOTING until it reports back. */
    private fun rebootRouter(account: Account, body: JsonObject): Reply {
        val router = routerOf(account, body)
        if (router.text("status") == "OFFLINE") throw CloudError(409, 100, "${router.text("routerName")} is offline and cannot be rebooted.")
        val reboots = router.text("reboots").toIntOrNull() ?: 0
        putRouter(account, router, "status" to JsonPrimitive("REBOOTING"), "reboots" to JsonPrimitive(reboots + 1))
        return ok(buildJsonObject { put("message", "${router.text("routerName")} is rebooting") })
    }

    /** Only satellites can be removed: the main router carries the home. */
    private fun removeRouter(account: Account, body: JsonObject): Reply {
        val router = routerOf(account, body)
        if (router.text("type").ifEmpty { "ROUTER" } == "ROUTER") throw CloudError(409, 100, "The main router cannot be removed.")
        account["routers"] = JsonArray(account.getValue("routers").jsonArray.filter { it.jsonObject.text("routerId") != router.text("routerId") })
        return ok(buildJsonObject { put("message", "${router.text("routerName")} was removed") })
    }

    private fun setLedBrightness(account: Account, body: JsonObject): Reply {
        val router = routerOf(account, body)
        val brightness = body.text("brightness").toIntOrNull()?.takeIf { it in 0..100 }
            ?: throw CloudError(422, 100, "The brightness is a level from 0 to 100.")
        putRouter(account, router, "ledBrightness" to JsonPrimitive(brightness))
        return ok(buildJsonObject { put("message", "Brightness set to $brightness") })
    }

    /** Turns a service on or off: for the home ("global"), or on one router ("router" services). */
    private fun updateService(account: Account, body: JsonObject): Reply {
        val services = (account["services"] ?: JsonArray(emptyList())).jsonArray.map { it.jsonObject }
        val service = services.find { it.text("key") == body.text("key") } ?: throw CloudError(404, 404, "Service not found")
        val enabled = body.text("enabled").toBooleanStrictOrNull() ?: throw CloudError(422, 100, "enabled must be true or false.")
        val updated = when (service.text("kind")) {
            "global" -> JsonObject(service + ("enabled" to JsonPrimitive(enabled)))
            "router" -> {
                val routers = service.getValue("routers").jsonArray.map { it.jsonObject }
                if (routers.none { it.text("routerId") == body.text("routerId") }) throw CloudError(404, 404, "Router not found for this service")
                JsonObject(service + ("routers" to JsonArray(routers.map {
                    if (it.text("routerId") == body.text("routerId")) JsonObject(it + ("enabled" to JsonPrimitive(enabled))) else it
                })))
            }
            else -> throw CloudError(422, 100, "${service.text("name")} is set up in its own app.")
        }
        account["services"] = JsonArray(services.map { if (it.text("key") == service.text("key")) updated else it })
        return ok(buildJsonObject { put("message", "${service.text("name")} updated") })
    }

    private fun people(account: Account) = account.getValue("people").jsonArray.map { it.jsonObject }

    /** The person the body's id names. */
    private fun personOf(account: Account, body: JsonObject): JsonObject =
        people(account).find { it.text("id") == body.text("id") } ?: throw CloudError(404, 404, "Person not found")

    private fun replacePerson(account: Account, person: JsonObject): JsonObject {
        account["people"] = JsonArray(people(account).map { if (it.text("id") == person.text("id")) person else it })
        return person
    }

    /** Name and things from an add or edit; a thing moves from whoever had it to this person. */
    private fun writePerson(account: Account, person: MutableMap<String, JsonElement>, body: JsonObject) {
        val name = body.text("name").trim().takeIf { it.isNotEmpty() } ?: throw CloudError(422, 100, "Name is required.")
        val thingIds = (body["thingIds"]?.jsonArray ?: JsonArray(emptyList())).map { (it as JsonPrimitive).content }
        val known = account.getValue("things").jsonArray.map { it.jsonObject.text("id") }
        if (thingIds.any { it !in known }) throw CloudError(422, 100, "Unknown thing.")
        person["name"] = JsonPrimitive(name)
        person["thingIds"] = JsonArray(thingIds.map(::JsonPrimitive))
        body.text("avatarUrl").takeIf { it.isNotEmpty() }?.let { person["avatarUrl"] = JsonPrimitive(it) }
        assignThings(account, person.text("id"), thingIds)
    }

    /** Makes [thingIds] exactly the things of [personId], on the things and on the other people. */
    private fun assignThings(account: Account, personId: String, thingIds: List<String>) {
        account["things"] = JsonArray(account.getValue("things").jsonArray.map { it.jsonObject }.map { thing ->
            val id = thing.text("id")
            when {
                id in thingIds -> JsonObject(thing + ("personId" to JsonPrimitive(personId)))
                thing.text("personId") == personId -> JsonObject(thing + ("personId" to JsonNull))
                else -> thing
            }
        })
        account["people"] = JsonArray(people(account).map { p ->
            if (p.text("id") == personId) p
            else JsonObject(p + ("thingIds" to JsonArray(p.getValue("thingIds").jsonArray.filter { (it as JsonPrimitive).content !in thingIds })))
        })
    }

    /** Writes restriction fields on the person the body names, or on the home's defaults for id "". */
    private fun writeRestriction(account: Account, body: JsonObject, vararg fields: Pair<String, JsonElement>): JsonObject {
        fun merged(old: JsonObject) = JsonObject(old + fields.map { (key, value) ->
            key to (if (value is JsonObject) JsonObject((old[key] as? JsonObject ?: JsonObject(emptyMap())) + value) else value)
        })
        if (body.text("id").isEmpty()) {
            return merged(account["defaultRestrictions"] as? JsonObject ?: JsonObject(emptyMap())).also { account["defaultRestrictions"] = it }
        }
        return replacePerson(account, merged(personOf(account, body)))
    }

    /** The people with their bedtime as the app reads it (a list of seven days), and what the screens need besides. */
    private fun peopleOf(account: Account) = buildJsonObject {
        putJsonArray("people") {
            people(account).forEach { person ->
                val limits = person["timeLimits"]?.jsonArray.orEmpty().map { it.jsonObject }
                add(JsonObject(person + ("bedtime" to JsonArray(DAYS.mapIndexed { index, day ->
                    val periods = limits.filter { l -> l.getValue("days").jsonArray.any { (it as JsonPrimitive).content == day } }
                    buildJsonObject {
                        put("dayOfWeek", index); put("enabled", periods.isNotEmpty())
                        putJsonArray("periods") {
                            periods.forEach { p -> add(buildJsonObject {
                                put("enabled", true)
                                put("startTime", p.text("from").replace(":", "")); put("pauseEndTime", p.text("to").replace(":", ""))
                            }) }
                        }
                    }
                }))))
            }
        }
        put("contentCategories", account["contentCategories"] ?: JsonArray(emptyList()))
        put("features", account.getValue("features"))
        put("defaults", account["defaultRestrictions"] ?: JsonObject(emptyMap()))
    }

    /** "HHmm" to the seed's "HH:mm", refusing anything that is not a time of day. */
    private fun hhmm(time: String): String {
        val match = Regex("""^([01]\d|2[0-3])([0-5]\d)$""").find(time) ?: throw CloudError(422, 100, "Times are HHmm.")
        return "${match.groupValues[1]}:${match.groupValues[2]}"
    }
    private fun validMac(body: JsonObject): String =
        body.text("macAddress").trim().takeIf { MAC.matches(it) }?.uppercase() ?: throw CloudError(422, 100, "Enter a valid MAC address.")

    private fun required(body: JsonObject, field: String, name: String): String =
        body.text(field).trim().ifEmpty { throw CloudError(422, 100, "$name is required.") }

    /** One account's home as it is now (for tests); null when there is no such account. */
    fun account(email: String): JsonObject? = accounts.find { it.text("email").equals(email, ignoreCase = true) }?.let { JsonObject(it) }
}

private val WIFI_SECURITY = setOf("None", "WPA2", "WPA2/WPA3", "WPA3")

/** A string field ("" when missing or null); numbers and booleans come as their text. */
private fun Map<String, JsonElement>.text(key: String) = (this[key] as? JsonPrimitive)?.contentOrNull ?: ""

private fun Map<String, JsonElement>.pick(vararg keys: String) = JsonObject(keys.associateWith { this[it] ?: JsonNull })
