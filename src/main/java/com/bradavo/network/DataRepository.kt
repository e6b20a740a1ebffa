/*
 * Makes every cloud call of the app and keeps the session in preferences. Each public call names
 * an HTTP method, a path and, for writes, a JSON body encoded with the shared json. It goes
 * through the reified call to the one that builds the request, sends it on the IO dispatcher and
 * turns the answer into a BaseResponse. The stored access token is read on every request, so login
 * must succeed and save the session before calls that need a user; after logOut, calls go without
 * it. userDetails refreshes the stored fields that userDetailFlow emits.
 */
package com.bradavo.network

import android.app.Application
import com.bradavo.alertsui.model.AlertIdsRequest
import com.bradavo.alertsui.model.AlertModel
import com.bradavo.auth.model.AppInfoResponse
import com.bradavo.auth.model.ForgotPasswordRequest
import com.bradavo.auth.model.LocaleResponse
import com.bradavo.auth.model.LoginRequest
import com.bradavo.auth.model.LoginResponse
import com.bradavo.auth.model.MessageResponse
import com.bradavo.auth.model.RouterSubscriberInfo
import com.bradavo.auth.model.RouterSubscriberInfoModel
import com.bradavo.auth.model.SignUpRequest
import com.bradavo.auth.model.SignUpResponse
import com.bradavo.auth.model.UserResponse
import com.bradavo.auth.model.WhitelabelResponse
import com.bradavo.authui.activities.LoginSetLocalePayload
import com.bradavo.calixapp.IBradavoApplication
import com.bradavo.home.model.DashboardAvailabilityModel
import com.bradavo.home.model.DashboardMenuListModel
import com.bradavo.home.model.DashboardResponseModel
import com.bradavo.home.model.DashboardRouterMapModel
import com.bradavo.home.model.LastSpeedTestModel
import com.bradavo.networks.model.ApigeeDeviceLatencyResultResponse
import com.bradavo.networks.model.ApigeeDeviceRunLatencyTestResponse
import com.bradavo.networks.model.FeatureAvailabilty
import com.bradavo.networks.model.RunSpeedTestResponse
import com.bradavo.networks.model.RunSpeedTestResultResponseItem
import com.bradavo.networks.model.SpeedTestRequest
import com.bradavo.networks.model.SpeedTestResultResponseModel
import com.bradavo.networks.model.SpeedTestTopologyResponseModel
import com.bradavo.networks.model.SpeedtestStartResponseModel
import com.bradavo.networks.model.EquipmentListResponse
import com.bradavo.networks.model.RouterActionRequest
import com.bradavo.networks.model.ServiceUpdateRequest
import com.bradavo.networks.model.ServicesResponse
import com.bradavo.networks.model.customssid.list.CustomSsidListResponse
import com.bradavo.networks.model.customssid.list.Wifi
import com.bradavo.people.PeopleModel
import com.bradavo.settings.model.AdminAddResponse
import com.bradavo.settings.model.AdminGetResponse
import com.bradavo.settings.model.AlertEnabledResponse
import com.bradavo.settings.model.AlertTypesUpdateSettings
import com.bradavo.settings.model.SupportModel
import com.bradavo.settingsui.viewmodels.EditAdminFormState
import com.bradavo.home.model.PrimaryWifiRequest
import com.bradavo.home.model.RouterSetupRequest
import com.bradavo.home.model.SatelliteRequest
import com.bradavo.storage.Constants
import com.bradavo.storage.Preference
import com.bradavo.storage.UserDetails
import com.bradavo.thingsui.model.ThingModel
import java.io.IOException
import java.net.SocketTimeoutException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withContext
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.serializer
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * The app's one data layer: the user details stored on the device, and the cloud, spoken to in
 * HTTP and JSON at the base URL of the app's settings with the stored access token.
 */
class DataRepository(application: Application) {
    /**
     * Holds the session that login writes, logOut clears and call reads before each request.
     */
    private val preference = Preference(application)
    /**
     * Supplies the base URL and the client id read on every request. The cast requires the
     * Application to implement IBradavoApplication, or construction throws.
     */
    private val configuration = (application as IBradavoApplication).configuration

    /** Emits the stored user details as they are at the moment of collection. */
    val userDetailFlow: Flow<UserDetails> = flow {
        // A cold flow: each collection reads preferences anew, so one collected after login sees
        // the new token. Missing strings become empty, except spid, which stays null, and
        // isBradavoDevice is true when never stored.
        emit(
            UserDetails(
                accessToken = preference.getString(Constants.KEY_JWT_ACCESS_TOKEN).orEmpty(),
                isBradavoDevice = preference.getBoolean(Constants.KEY_IS_BRADAVO_DEVICE, true),
                serialNumber = preference.getString(Constants.KEY_SERIAL_NUMBER).orEmpty(),
                orgId = preference.getString(Constants.KEY_ORGANIZATION_ID).orEmpty(),
                id = preference.getString(Constants.KEY_USER_ID).orEmpty(),
                spid = preference.getString(Constants.KEY_SPID),
                email = preference.getString(Constants.KEY_EMAIL).orEmpty()
            )
        )
    }

    /** Logs in and, on success, stores the session that every later call sends. */
    suspend fun login(request: LoginRequest): BaseResponse<LoginResponse> =
        call<LoginResponse>("POST", "auth/login", json.encodeToString(request)).also {
            // Only a Success is saved; an Error leaves any earlier session in place.
            if (it is BaseResponse.Success) saveSession(it.data)
        }

    suspend fun forgotPassword(request: ForgotPasswordRequest) =
        call<MessageResponse>("POST", "auth/forgot-password", json.encodeToString(request))

    /**
     * The answer is a JSON array, so a list serializer of RouterSubscriberInfo is passed
     * explicitly.
     */
    suspend fun routerInfo(request: RouterSubscriberInfoModel) =
        call("POST", "subscriber/router-info", json.encodeToString(request), ListSerializer(RouterSubscriberInfo.serializer()))

    /** The routers on the signed-in account. */
    suspend fun routers() = call<DashboardRouterMapModel>("GET", "routers")

    suspend fun subscriberProfile() = call<DashboardResponseModel>("GET", "subscriber/profile")

    suspend fun features() = call<DashboardAvailabilityModel>("GET", "features")

    /** The router models the app knows. */
    suspend fun routerModels() = call<DashboardMenuListModel>("GET", "menu")

    /** The home's last speed test, null when none has run. */
    suspend fun lastSpeedTest() = call<LastSpeedTestModel?>("GET", "speedtest/last")

    suspend fun whitelabel() = call<WhitelabelResponse>("GET", "whitelabel")

    suspend fun setLocale(payload: LoginSetLocalePayload) =
        call<LocaleResponse>("POST", "locale", json.encodeToString(payload))

    suspend fun signUp(request: SignUpRequest) =
        call<SignUpResponse>("POST", "auth/signup", json.encodeToString(request))

    /** The signed-in user's details, stored as those [userDetailFlow] emits. */
    suspend fun userDetails() = call<UserResponse>("GET", "user").also {
        // Refreshes the stored profile fields but not the token or the user id, which only login
        // writes. An Error stores nothing.
        if (it is BaseResponse.Success) {
            preference.putString(Constants.KEY_EMAIL, it.data.email)
            preference.putString(Constants.KEY_SPID, it.data.spid)
            preference.putString(Constants.KEY_ORGANIZATION_ID, it.data.orgId)
            preference.putString(Constants.KEY_SERIAL_NUMBER, it.data.serialNumber)
            preference.putBoolean(Constants.KEY_IS_BRADAVO_DEVICE, it.data.isBradavoDevice)
        }
    }

    suspend fun appInfo() = call<AppInfoResponse>("GET", "app-info")

    /** Asks the cloud to set up the new account's site (its home) in the organisation. */
    suspend fun siteProvisioning() = call<MessageResponse>("POST", "site/provision", "{}")

    /** The home's alerts, newest first; each change below answers with the alerts as they are after it. */
    suspend fun alerts() = call<List<AlertModel>>("GET", "alerts")

    /**
     * The ids go wrapped in one AlertIdsRequest. An empty list is sent as it is, with no check
     * here.
     */
    suspend fun markAlertsRead(ids: List<String>) =
        call<List<AlertModel>>("POST", "alerts/read", json.encodeToString(AlertIdsRequest(ids)))

    suspend fun deleteAlerts(ids: List<String>) =
        call<List<AlertModel>>("POST", "alerts/delete", json.encodeToString(AlertIdsRequest(ids)))

    /** Trusts the device that the alert is about. */
    suspend fun trustAlertDevice(id: String) =
        call<List<AlertModel>>("POST", "alerts/trust", json.encodeToString(AlertIdsRequest(listOf(id))))

    /** The devices of the home. */
    suspend fun things() = call<List<ThingModel>>("GET", "things")
    /** The speed test of a device that is not a Bradavo router, named by its serial number. */
    suspend fun deviceCapability(deviceId: String) =
        call<FeatureAvailabilty>("POST", "device/capability", json.encodeToString(SpeedTestRequest(deviceId = deviceId)))

    /**
     * Encodes as {"routerId":null,"deviceId":…,"protocol":…}. The unset routerId is sent as null
     * because json encodes defaults.
     */
    suspend fun runSpeedTest(deviceId: String, protocol: String) = call<RunSpeedTestResponse>(
        "POST", "device/speedtest/run", json.encodeToString(SpeedTestRequest(deviceId = deviceId, protocol = protocol)))

    suspend fun runLatencyTest(deviceId: String) = call<ApigeeDeviceRunLatencyTestResponse>(
        "POST", "device/latency/run", json.encodeToString(SpeedTestRequest(deviceId = deviceId)))

    suspend fun speedTestResults(deviceId: String) = call<List<RunSpeedTestResultResponseItem>>(
        "POST", "device/speedtest/results", json.encodeToString(SpeedTestRequest(deviceId = deviceId)))

    suspend fun latencyResults(deviceId: String) = call<List<ApigeeDeviceLatencyResultResponse>>(
        "POST", "device/latency/results", json.encodeToString(SpeedTestRequest(deviceId = deviceId)))

    /** The speed test of a Bradavo router: started, then polled until its result is final. */
    suspend fun startSpeedTest(routerId: String) =
        call<SpeedtestStartResponseModel>("POST", "speedtest/start", json.encodeToString(SpeedTestRequest(routerId = routerId)))

    /**
     * One poll is one request. This call neither waits nor repeats.
     */
    suspend fun speedTestResult(routerId: String) =
        call<SpeedTestResultResponseModel>("POST", "speedtest/result", json.encodeToString(SpeedTestRequest(routerId = routerId)))

    /** Each router's last speed test. */
    suspend fun speedTestTopology() = call<SpeedTestTopologyResponseModel>("GET", "speedtest/topology")
    /** The home's Wi-Fi networks. */
    suspend fun networks() = call<CustomSsidListResponse>("GET", "networks")

    /** Saves a network's name, password and security; the cloud answers with the network saved. */
    suspend fun updateNetwork(wifi: Wifi) = call<Wifi>("POST", "networks/update", json.encodeToString(wifi))

    /** The home's routers and satellites, with what the equipment screens show of them. */
    suspend fun equipment() = call<EquipmentListResponse>("GET", "routers")

    /**
     * Reboot, removal and LED share RouterActionRequest. For reboot and removal, brightness stays
     * null and is sent as null.
     */
    suspend fun rebootEquipment(routerId: String) =
        call<MessageResponse>("POST", "routers/reboot", json.encodeToString(RouterActionRequest(routerId)))

    suspend fun removeEquipment(routerId: String) =
        call<MessageResponse>("POST", "routers/remove", json.encodeToString(RouterActionRequest(routerId)))

    /** Sets a router's LED brightness, 0 (off) to 100. */
    suspend fun setLedBrightness(routerId: String, brightness: Int) =
        call<MessageResponse>("POST", "routers/led", json.encodeToString(RouterActionRequest(routerId, brightness)))

    suspend fun services() = call<ServicesResponse>("GET", "services")

    /**
     * Only the key, the new state and, for a per-router switch, the routerId are sent. The answer
     * is a message, not the updated services.
     */
    suspend fun updateService(request: ServiceUpdateRequest) =
        call<MessageResponse>("POST", "services/update", json.encodeToString(request))
    /** The home's people with their restrictions, bedtimes and usage. */
    suspend fun people() = call<PeopleModel.PeopleResponse>("GET", "people")


    /**
     * People calls share one path: POST adds, PUT edits and DELETE removes. DELETE carries a JSON
     * body like the others.
     */
    suspend fun addPerson(request: PeopleModel.PersonRequest) =
        call<PeopleModel.Person>("POST", "people", json.encodeToString(request))

    suspend fun editPerson(request: PeopleModel.PersonRequest) =
        call<PeopleModel.Person>("PUT", "people", json.encodeToString(request))

    suspend fun deletePerson(request: PeopleModel.IdRequest) =
        call<MessageResponse>("DELETE", "people", json.encodeToString(request))

    suspend fun pausePerson(request: PeopleModel.PauseRequest) =
        call<PeopleModel.Person>("POST", "people/pause", json.encodeToString(request))

    suspend fun saveBedTime(request: PeopleModel.BedTimeRequest) =
        call<PeopleModel.Person>("PUT", "people/bedtime", json.encodeToString(request))

    /** Answers the person written, or the home's defaults (id ""), whose fields then stand alone. */
    suspend fun saveRestrictions(request: PeopleModel.RestrictionsRequest) =
        call<PeopleModel.Person>("PUT", "people/restrictions", json.encodeToString(request))

    suspend fun saveContentRestriction(request: PeopleModel.ContentRequest) =
        call<PeopleModel.Person>("PUT", "people/content", json.encodeToString(request))
    /** The organisation's support contacts. */
    suspend fun support() = call<SupportModel>("GET", "support")

    /** Changes the signed-in account's names, and its password when the form holds one. */
    suspend fun updateAccount(form: EditAdminFormState) = call<UserResponse>("PUT", "user", json.encodeToString(form))

    /** The account's secondary admins; the calls that change them answer with the new list. */
    suspend fun admins() = call<AdminGetResponse>("GET", "admins")

    suspend fun inviteAdmin(admin: AdminAddResponse) = call<AdminGetResponse>("POST", "admins", json.encodeToString(admin))

    suspend fun resendInvite(admin: AdminAddResponse) =
        call<AdminGetResponse>("POST", "admins/resend", json.encodeToString(admin))

    suspend fun deleteAdmin(admin: AdminAddResponse) = call<AdminGetResponse>("DELETE", "admins", json.encodeToString(admin))

    /** The account's alert types; the calls that change them answer with all of them. */
    suspend fun alertSettings() = call<AlertEnabledResponse>("GET", "alerts/settings")

    suspend fun updateAlertSettings(update: AlertTypesUpdateSettings) =
        call<AlertEnabledResponse>("PUT", "alerts/settings", json.encodeToString(update))

    /**
     * OkHttp requires a body for POST, so an empty JSON object is sent; siteProvisioning does the
     * same.
     */
    suspend fun resetAlertSettings() = call<AlertEnabledResponse>("POST", "alerts/settings/reset", "{}")

    /** Forgets the stored session, so nothing is sent as the user and the next start is signed out. */
    fun logOut() {
        // Removes every key saveSession writes except KEY_IS_DELETED. With the token gone, the
        // next call sends no Authorization header.
        listOf(
            Constants.KEY_SMARTHOME_ACCOUNT, Constants.KEY_JWT_ACCESS_TOKEN, Constants.KEY_USER_ID, Constants.KEY_EMAIL,
            Constants.KEY_SPID, Constants.KEY_ORGANIZATION_ID, Constants.KEY_SERIAL_NUMBER, Constants.KEY_IS_BRADAVO_DEVICE
        ).forEach(preference::remove)
    }
    /** Router set-up: adds the new router to the home (or puts it in the old one's place). */
    suspend fun addRouter(request: RouterSetupRequest) =
        call<MessageResponse>("POST", "onboarding/router", json.encodeToString(request))

    /** Router set-up: the new router's primary Wi-Fi. */
    suspend fun setupPrimaryWifi(request: PrimaryWifiRequest) =
        call<MessageResponse>("POST", "onboarding/wifi", json.encodeToString(request))

    /** Router set-up: a satellite of the new router. */
    suspend fun addSatellite(request: SatelliteRequest) =
        call<MessageResponse>("POST", "onboarding/satellite", json.encodeToString(request))

    /**
     * Writes every field that a later call or userDetailFlow reads; the token is what call sends
     * as Bearer. KEY_IS_DELETED is reset to false on every successful login.
     */
    private fun saveSession(session: LoginResponse) {
        preference.putString(Constants.KEY_SMARTHOME_ACCOUNT, session.accountId)
        preference.putString(Constants.KEY_JWT_ACCESS_TOKEN, session.sessionToken)
        preference.putString(Constants.KEY_USER_ID, session.id)
        preference.putString(Constants.KEY_EMAIL, session.email)
        preference.putString(Constants.KEY_SPID, session.spid)
        preference.putString(Constants.KEY_ORGANIZATION_ID, session.orgId)
        preference.putString(Constants.KEY_SERIAL_NUMBER, session.serialNumber)
        preference.putBoolean(Constants.KEY_IS_BRADAVO_DEVICE, session.isBradavoDevice)
        preference.putBoolean(Constants.KEY_IS_DELETED, false)
    }

    /**
     * Each call names only its answer type, and serializer<T>() is built from the reified type. A
     * nullable type such as LastSpeedTestModel? accepts a body of null, giving Success(null), and
     * a List type decodes arrays.
     */
    private suspend inline fun <reified T> call(method: String, path: String, body: String? = null) =
        call(method, path, body, serializer<T>())

    /**
     * One request. An answer outside 2xx becomes an Error with the code its body names (else its
     * HTTP status) and its message; a time-out is 408 and an unreachable cloud 502.
     */
    private suspend fun <T> call(method: String, path: String, body: String?, type: KSerializer<T>): BaseResponse<T> =
        withContext(Dispatchers.IO) {
            // The path is appended as it is, so the base URL must end with "/": a base ending in
            // "v1/" plus "routers" gives "v1/routers". A null body fits only methods without one;
            // OkHttp throws for POST or PUT without a body. The client id header goes on every
            // request, signed in or not.
            val request = Request.Builder()
                .url(configuration.getStringConfig("key.cloud.base.url") + path)
                .header("X-Client-Id", configuration.getStringConfig("apigee_client_id"))
                .method(method, body?.toRequestBody(JSON_TYPE))
            // The token is read per request, so one saved by login takes effect at once. A missing
            // or empty token sends no Authorization header, as for login itself.
            preference.getString(Constants.KEY_JWT_ACCESS_TOKEN)?.takeIf { it.isNotEmpty() }
                ?.let { request.header("Authorization", "Bearer $it") }
            try {
                // execute blocks the thread, hence the IO dispatcher. use closes the response and
                // its body on every path.
                client.newCall(request.build()).execute().use { response ->
                    val text = response.body?.string().orEmpty()
                    // Any 2xx answer decodes the body into T. A body that does not fit T, an empty
                    // one included, throws a serialization error out of call rather than becoming
                    // an Error.
                    if (response.isSuccessful) {
                        BaseResponse.Success(json.decodeFromString(type, text))
                    } else {
                        // The error body is used only when it parses as a JSON object; an empty
                        // body, HTML or an array leaves error null. A 401 with
                        // {"code":4011,"message":"Token expired"} gives Error(4011, "Token
                        // expired"). A 500 with an HTML page gives Error(500, the status message).
                        // A code that is not an integer also falls back to the status.
                        val error = runCatching { json.parseToJsonElement(text).jsonObject }.getOrNull()
                        BaseResponse.Error(
                            error?.get("code")?.jsonPrimitive?.intOrNull ?: response.code,
                            error?.get("message")?.jsonPrimitive?.content ?: response.message
                        )
                    }
                }
            } catch (e: SocketTimeoutException) {
                // Caught before IOException, which it extends; in the other order every time-out
                // would be 502.
                BaseResponse.Error(408, e.message.orEmpty())
            } catch (e: IOException) {
                // Other network failures, such as no connection, a failed lookup or a reset,
                // become 502 with the exception text, which may be empty.
                BaseResponse.Error(502, e.message.orEmpty())
            }
        }

    companion object {
        /**
         * The Content-Type of every request body.
         */
        private val JSON_TYPE = "application/json; charset=utf-8".toMediaType()
        /**
         * ignoreUnknownKeys lets answers carry fields the models lack. encodeDefaults sends
         * defaulted fields too, so nulls in requests go as JSON null rather than being left out.
         */
        val json = Json { ignoreUnknownKeys = true; encodeDefaults = true }
        /**
         * One client serves every repository instance, so connections are pooled. Each whole call,
         * from connect to body read, is limited to 30 seconds.
         */
        private val client = OkHttpClient.Builder().callTimeout(30, TimeUnit.SECONDS).build()
    }
}
