/*
 * Holds settings UI state (support contacts, the dashboard response and a device flag) and works
 * out which sections are visible from it. isPeopleVisible reads the dashboard's CIE preferrer
 * list, and isAlexaAvailable matches router model numbers against menu entries.
 */
package com.bradavo.settingsui.uimodels

import com.bradavo.home.model.DashboardMenuListModel
import com.bradavo.home.model.DashboardResponseModel
import com.bradavo.home.model.DashboardRouterMapModel
import com.bradavo.settings.model.SupportModel

data class SettingUiModel(
    var support: SupportModel? = SupportModel(),
    var dashboardResponse: DashboardResponseModel? = DashboardResponseModel(),
    var isBradavoDevice:Boolean = true,
) {
    fun isAllEmpty(): Boolean {
        // True only when all four support fields are null or empty; a null support
        // counts as all empty.
        return support?.supportPhoneNumber.isNullOrEmpty() && support?.supportEmail.isNullOrEmpty()
                && support?.billingUrl.isNullOrEmpty() && support?.supportUrl.isNullOrEmpty()
    }

    // People section is hidden when the first CIE preferrer is "smarttown"
    fun isPeopleVisible(): Boolean {
        // The emptiness check guards get(0) against an empty list, and the match ignores case, so
        // "SmartTown" also hides the section.
        if (!dashboardResponse?.getCIEPreferrer().isNullOrEmpty() && dashboardResponse?.getCIEPreferrer()
                ?.get(0)?.equals("smarttown", true) == true
        ) {
            return false
        }
        return true
    }

    fun isAlexaAvailable(
        routerMapModel: DashboardRouterMapModel,
        routerModelsResponse: DashboardMenuListModel,
        appName: String
    ): Boolean {
        // Returns true at the first router whose modelNumber equals a menu entry's model and whose
        // visible list contains appName; no routers or no menu entries give false.
        if (routerMapModel.routers.size > 0) {
            for (pos in 0 until routerMapModel.routers.size) {
                for (menuPos in 0 until routerModelsResponse.menu.size) {
                    // A null router entry throws here, and this comparison is case-sensitive.
                    if (routerMapModel.routers[pos]!!.modelNumber
                            .equals(routerModelsResponse.menu[menuPos].model) &&
                        routerModelsResponse.menu[menuPos].visible.contains(appName)
                    )
                        return true
                }
            }
        }
        return false

    }
}
