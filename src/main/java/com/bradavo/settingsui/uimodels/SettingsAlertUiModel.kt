/*
 * Converts the alert-enabled response into AlertTypesSettings grouped by pllGrouping.
 * getNotificationList copies each entry with a name from getDisplayName, and a null list or
 * response gives an empty map.
 */
package com.bradavo.settingsui.uimodels

import android.content.Context
import com.bradavo.settings.model.AlertEnabledResponse
import com.bradavo.settings.model.AlertTypesSettings
import com.bradavo.settingsui.R

data class SettingsAlertUiModel(
    var notificationList: AlertEnabledResponse? = AlertEnabledResponse(),
    var isBradavoDevice:Boolean = true,
)
{
    fun getNotificationList(context: Context? = null
                            , isGoFibre: Boolean = false): Map<String?, List<AlertTypesSettings>> {
        return notificationList?.getResponse()?.
        map {
            // context must be non-null whenever the response has entries, despite its null
            // default.
            val displayName = getDisplayName(context!!,
                displayName = it.displayName, isGoFibre)
            AlertTypesSettings(
                it.category,
                it.operation,
                it.pllGrouping,
                displayName,
                it.isEnabled,
                it.id
            )
        }.orEmpty().groupBy {
            // Entries sharing a pllGrouping, null included, land in one list in response order.
            it.pllGrouping
        }
    }
    private fun getDisplayName(context: Context ,displayName: String?,isGoFibre: Boolean): String? {
        var displayNameText = displayName
        // Only for GoFibre does the speed_test_alerts text, compared case-insensitively, become
        // speed_test_results; other names, null included, pass through.
        if (isGoFibre) {
            if (displayName.equals(
                    context.resources.getString(R.string.speed_test_alerts),
                    true
                )
            ) {
                displayNameText = context.resources.getString(R.string.speed_test_results)
            }
            return displayNameText
        }
        return displayNameText
    }
}
