// In the UiModels folder though its package is uimodels: a second folder differing only in case
// would collide on case-insensitive disks.
package com.bradavo.networkui.uimodels

import android.content.Context
import android.text.format.DateFormat
import com.bradavo.home.model.DashboardAvailabilityModel
import com.bradavo.home.model.DashboardMenuListModel
import com.bradavo.home.model.DashboardRouterMapModel
import com.bradavo.home.model.Router
import com.bradavo.networks.model.ApigeeDeviceLatencyResultResponse
import com.bradavo.networks.model.ApigeeDeviceRunLatencyTestResponse
import com.bradavo.networks.model.FeatureAvailabilty
import com.bradavo.networks.model.RunSpeedTestResponse
import com.bradavo.networks.model.RunSpeedTestResultResponseItem
import com.bradavo.networks.model.SpeedTestResultResponseModel
import com.bradavo.networks.model.SpeedTestTopologyResponseModel
import com.bradavo.uitoolkit.compose.models.BandWidthTest
import java.util.Date

/**
 * What the speed test page shows. A Bradavo device has one row per router of the last topology;
 * any other device has one row, its own last result, named by its serial number.
 */
data class BandWidthUiModel(
    val serialNumber: String = "",
    val dashboardMenuListModel: DashboardMenuListModel? = null,
    val dashboardRouterMapModel: DashboardRouterMapModel? = null,
    val speedTestTopology: SpeedTestTopologyResponseModel? = null,
    val featureAvailability: FeatureAvailabilty? = null,
    val runSpeedTestResponse: RunSpeedTestResponse? = null,
    val apigeeDeviceRunLatencyTestResponse: ApigeeDeviceRunLatencyTestResponse? = null,
    val speedTestResults: List<RunSpeedTestResultResponseItem> = emptyList(),
    val apigeeDeviceLatencyResultResponse: List<ApigeeDeviceLatencyResultResponse>? = null
) {
    /**
     * Rebuilt from the topology on every read, one row per router. A router with no test yet shows
     * "--" for both speeds and 0 as its download bar.
     */
    val speedTestListForBradavoDeviceLocal: List<BandWidthTest>
        get() = speedTestTopology?.routers.orEmpty().map { row(it.routerName, it.download, it.upload, it.routerId, it.lastTestRanOn) }

    /**
     * False while the capability is unknown (null), as well as when the device has no speed test.
     */
    val isSpeedTestAvailable: Boolean get() = featureAvailability?.speedTest == true

    /** The device's latest result (the cloud lists the newest first). */
    fun runSpeedTestResult(context: Context): List<BandWidthTest> =
        speedTestResults.take(1).map { row(serialNumber, it.ds, it.us, serialNumber, it.time) }

    /** The topology's rows, read once a topology is in. */
    fun getSpeedTestResultForBradavoDevice(context: Context): List<BandWidthTest> = speedTestListForBradavoDeviceLocal

    /** When the first row's test ran, in the device's date and time format; empty when none has. */
    fun convertLongToTime(context: Context): String {
        // Takes the topology's first row, else the device's first result. A first row with a null
        // lastTestRanOn also falls through to the device results, and with no time anywhere the
        // text is empty.
        val seconds = speedTestListForBradavoDeviceLocal.firstOrNull()?.lastTestRanOn
            ?: speedTestResults.firstOrNull()?.time ?: return ""
        // Seconds to milliseconds: 1.5 becomes 1500, and any fraction of a millisecond is dropped.
        val date = Date((seconds * 1000).toLong())
        // The date, a space, then the time, each following the device's locale and its 12/24-hour
        // setting.
        return DateFormat.getMediumDateFormat(context).format(date) + " " + DateFormat.getTimeFormat(context).format(date)
    }

    /** The provider's footer shows where the home's service has the speed test. */
    fun isSpeedTestPoweredOokla(features: DashboardAvailabilityModel): Boolean = features.speedTest

    /** The routers of the home whose model the app knows; others cannot run the test. */
    fun getRouterListForSpeedTestTrigger(): List<Router> =
        dashboardRouterMapModel?.routers.orEmpty().filterNotNull()
            .filter { router -> dashboardMenuListModel?.menu.orEmpty().any { it.model == router.modelNumber } }

    /**
     * Status is compared ignoring case, so "online" counts; an empty list gives false.
     */
    fun isAtLeastOneRouterOnline(routers: List<Router>): Boolean = routers.any { it.status.equals("ONLINE", true) }

    /** Asks for the topology on the first start only; later starts keep the rows already shown. */
    fun shouldCallTopologyApiForBradavoDeviceOnStart(context: Context): Boolean = speedTestTopology == null

    /** The model with the router's row showing a finished test's figures; a failed test changes nothing. */
    fun updateValueAfterSuccess(result: SpeedTestResultResponseModel): BandWidthUiModel {
        // Only isFailure == true stops the update; a null isFailure counts as not failed.
        if (result.isFailure == true) return this
        // Rows are matched by routerId; with no match the rows are copied unchanged. With no
        // topology the copy holds an empty one, so shouldCallTopologyApiForBradavoDeviceOnStart
        // then gives false. This model is left as it was.
        val routers = speedTestTopology?.routers.orEmpty().map {
            if (it.routerId != result.routerId) it
            else it.copy(download = result.download, upload = result.upload, latency = result.latency, lastTestRanOn = result.dateTime)
        }
        return copy(speedTestTopology = SpeedTestTopologyResponseModel(routers))
    }

    /**
     * Speeds show to one decimal in the default locale, so 93.46 shows as "93.5", with a comma
     * where the locale uses one. The bar value truncates: 93.9 gives 93.
     */
    private fun row(name: String, download: Double?, upload: Double?, id: String, ranOn: Double?) = BandWidthTest(
        name = name,
        valueDownload = download?.let { "%.1f".format(it) } ?: "--",
        valueUpload = upload?.let { "%.1f".format(it) } ?: "--",
        downloadSpeed = download?.toInt() ?: 0,
        uploadSpeedText = MBPS,
        downloadSpeedText = MBPS,
        routerId = id,
        lastTestRanOn = ranOn
    )

    private companion object {
        // The unit label shown beside both speeds.
        const val MBPS = "Mbps"
    }
}
