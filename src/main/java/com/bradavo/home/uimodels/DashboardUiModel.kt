/*
 * Derives the dashboard's texts from the cloud's models. Every getter computes from the held
 * models on each call. The defaults let a model built before any answer still render: the welcome
 * has no name, the network reads offline, the device count is zero and the test date is empty. The
 * network status and isNetworkConnected share one rule, the first online router.
 */
package com.bradavo.home.uimodels

import android.content.Context
import com.bradavo.home.R
import com.bradavo.home.model.DashboardAvailabilityModel
import com.bradavo.home.model.DashboardResponseModel
import com.bradavo.home.model.DashboardRouterMapModel
import com.bradavo.home.model.LastSpeedTestModel
import java.text.SimpleDateFormat
import java.util.Locale

/** What the dashboard shows, from the cloud's answers. */
data class DashboardUiModel(
    val dashboardResponse: DashboardResponseModel? = null,
    val routerMap: DashboardRouterMapModel = DashboardRouterMapModel(),
    val lastSpeedTest: LastSpeedTestModel? = null,
    val features: DashboardAvailabilityModel = DashboardAvailabilityModel()
) {
    /**
     * The first router whose status is exactly "ONLINE"; null entries and any other status,
     * including another case, are skipped.
     */
    private val onlineRouter get() = routerMap.routers.firstOrNull { it?.status == "ONLINE" }

    /** True while a router of the account is online. */
    val isNetworkConnected: Boolean get() = onlineRouter != null

    fun getWelcomeText(context: Context): String =
        dashboardResponse?.user?.firstName?.takeIf { it.isNotEmpty() }
            ?.let { context.getString(R.string.welcome_name, it) } ?: context.getString(R.string.welcome)

    fun getNetworkStatus(context: Context): String = onlineRouter?.let {
        context.getString(R.string.network_online, it.routerName)
    } ?: context.getString(R.string.network_offline)

    /**
     * A missing count shows as "0".
     */
    fun getConnectedDeviceCount(context: Context): String = (dashboardResponse?.connectedDeviceCount ?: 0).toString()

    /** When the last speed test ran, in the device's zone; empty when none has run. */
    fun lastTestRanOn(): String = lastSpeedTest?.testedAt?.takeIf { it.isNotEmpty() }?.let {
        // Parsed in Locale.US, so the pattern reads the same on every device; X accepts a zone
        // written as Z or as an offset.
        val parsed = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssX", Locale.US).parse(it)
        // Formatted in the device's locale and default zone: abbreviated month, day, and 12-hour
        // time with AM or PM.
        parsed?.let { date -> SimpleDateFormat("MMM d, h:mm a", Locale.getDefault()).format(date) }
    }.orEmpty()
}
