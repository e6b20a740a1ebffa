/*
 * Runs the speed test page's cloud calls and publishes each answer through its own StateFlow,
 * which the activity's collectors observe. Every call goes through load, so each flow moves from
 * Idle to Loading to the answer inside viewModelScope, which ends pending calls when the view
 * model is cleared. The router-by-router flow runs in order: fetch routers and topology, pick a
 * position in speedTestSupportedRouterList, start that router's test, then poll with
 * callApiAfterTenSeconds until the collector moves on. The serial-number calls serve other
 * devices.
 */
package com.bradavo.networkui.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.bradavo.home.model.DashboardRouterMapModel
import com.bradavo.home.model.Router
import com.bradavo.network.BaseResponse
import com.bradavo.network.DataRepository
import com.bradavo.networks.model.ApigeeDeviceLatencyResultResponse
import com.bradavo.networks.model.ApigeeDeviceRunLatencyTestResponse
import com.bradavo.networks.model.FeatureAvailabilty
import com.bradavo.networks.model.RunSpeedTestResponse
import com.bradavo.networks.model.RunSpeedTestResultResponseItem
import com.bradavo.networks.model.SpeedTestResultResponseModel
import com.bradavo.networks.model.SpeedTestTopologyResponseModel
import com.bradavo.networks.model.SpeedtestStartResponseModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * The speed test page's requests. A device that is not a Bradavo router is named by its serial
 * number; a Bradavo home's routers are tested one at a time, the current one at
 * [currentRouterPosition] of [speedTestSupportedRouterList]. The data layer sends the stored
 * access token and client id, so the ones passed here are not sent again.
 */
class BandWidthViewModel(application: Application) : AndroidViewModel(application) {
    private val repository = DataRepository(application)

    /**
     * All flows start at Idle, which the result collector sends to its last branch, hiding both
     * dialogs.
     */
    private val _speedTestResultData = MutableStateFlow<BaseResponse<List<RunSpeedTestResultResponseItem>>>(BaseResponse.Idle)
    val speedTestResultData: StateFlow<BaseResponse<List<RunSpeedTestResultResponseItem>>> = _speedTestResultData.asStateFlow()
    private val _apigeeDeviceCapability = MutableStateFlow<BaseResponse<FeatureAvailabilty>>(BaseResponse.Idle)
    val apigeeDeviceCapability: StateFlow<BaseResponse<FeatureAvailabilty>> = _apigeeDeviceCapability.asStateFlow()
    private val _latencyResultData = MutableStateFlow<BaseResponse<List<ApigeeDeviceLatencyResultResponse>>>(BaseResponse.Idle)
    val latencyResultData: StateFlow<BaseResponse<List<ApigeeDeviceLatencyResultResponse>>> = _latencyResultData.asStateFlow()
    private val _runLatencyTestData = MutableStateFlow<BaseResponse<ApigeeDeviceRunLatencyTestResponse>>(BaseResponse.Idle)
    val runLatencyTestData: StateFlow<BaseResponse<ApigeeDeviceRunLatencyTestResponse>> = _runLatencyTestData.asStateFlow()
    private val _runSpeedTestData = MutableStateFlow<BaseResponse<RunSpeedTestResponse>>(BaseResponse.Idle)
    val runSpeedTestData: StateFlow<BaseResponse<RunSpeedTestResponse>> = _runSpeedTestData.asStateFlow()
    private val _routerMapList = MutableStateFlow<BaseResponse<DashboardRouterMapModel>>(BaseResponse.Idle)
    val routerMapList: StateFlow<BaseResponse<DashboardRouterMapModel>> = _routerMapList.asStateFlow()
    private val _speedTestStartResult = MutableStateFlow<BaseResponse<SpeedtestStartResponseModel>>(BaseResponse.Idle)
    val speedTestStartResult: StateFlow<BaseResponse<SpeedtestStartResponseModel>> = _speedTestStartResult.asStateFlow()
    private val _speedTestGetResult = MutableStateFlow<BaseResponse<SpeedTestResultResponseModel>>(BaseResponse.Idle)
    val speedTestGetResult: StateFlow<BaseResponse<SpeedTestResultResponseModel>> = _speedTestGetResult.asStateFlow()
    private val _speedTestTopologyResult = MutableStateFlow<BaseResponse<SpeedTestTopologyResponseModel>>(BaseResponse.Idle)
    val speedTestTopologyResult: StateFlow<BaseResponse<SpeedTestTopologyResponseModel>> = _speedTestTopologyResult.asStateFlow()

    var bradavoDevice = true
    var speedTestSupportedRouterList: List<Router> = emptyList()
    /**
     * -1 means no router has been chosen, and currentRouterId then yields an empty id. Set the
     * position before starting or polling, or the requests carry that empty id.
     */
    var currentRouterPosition = -1

    /** When the page's first router was last tested, as the topology gave it. */
    var lastTestRanOnSeconds: Double? = null
        /**
         * Written only through setLastTestRanOn.
         */
        private set

    fun setLastTestRanOn(seconds: Double?) {
        lastTestRanOnSeconds = seconds
    }

    fun fetchRouterMapList() = load(_routerMapList) { repository.routers() }

    fun fetchTopologyApiForBradavoDevices() = load(_speedTestTopologyResult) { repository.speedTestTopology() }

    /**
     * Starts the test for whichever router currentRouterPosition points at when called.
     */
    fun startBradavoRoutersSpeedTest() = load(_speedTestStartResult) { repository.startSpeedTest(currentRouterId()) }

    /** The running test's result is asked for ten seconds after the start or the last poll. */
    fun callApiAfterTenSeconds() {
        // The id is read before the wait, so moving currentRouterPosition during the ten seconds
        // does not change which router this poll asks about.
        val routerId = currentRouterId()
        // Each call launches its own delayed poll, so two calls in one window produce two
        // requests.
        viewModelScope.launch {
            delay(10_000L)
            load(_speedTestGetResult) { repository.speedTestResult(routerId) }
        }
    }

    fun loadApigeeDeviceCapability(accessToken: String, clientId: String, serialNumber: String) =
        load(_apigeeDeviceCapability) { repository.deviceCapability(serialNumber) }

    /**
     * protocol is tcp when the caller gives none.
     */
    fun runSpeedTest(accessToken: String, clientId: String, serialNumber: String, protocol: String = "tcp") =
        load(_runSpeedTestData) { repository.runSpeedTest(serialNumber, protocol) }

    fun runLatencyTest(accessToken: String, clientId: String, deviceId: String) =
        load(_runLatencyTestData) { repository.runLatencyTest(deviceId) }

    fun getSpeedTestResult(accessToken: String, clientId: String, deviceId: String) =
        load(_speedTestResultData) { repository.speedTestResults(deviceId) }

    fun getLatencyTestResult(accessToken: String, clientId: String, serialNumber: String) =
        load(_latencyResultData) { repository.latencyResults(serialNumber) }

    /**
     * getOrNull covers both -1 and a position past the list's end. With three routers, position 2
     * gives the third router's id, while 3 or -1 gives an empty string.
     */
    private fun currentRouterId() = speedTestSupportedRouterList.getOrNull(currentRouterPosition)?.routerId.orEmpty()

    // Loading first, so two equal answers in a row (two polls of a running test) both reach the collector.
    private fun <T> load(flow: MutableStateFlow<BaseResponse<T>>, request: suspend () -> BaseResponse<T>) {
        viewModelScope.launch {
            // Set on every call, even while an earlier call is still running. Whichever answer
            // arrives last is the one left in the flow.
            flow.value = BaseResponse.Loading
            // The request's BaseResponse is stored as returned, without inspection.
            flow.value = request()
        }
    }
}
