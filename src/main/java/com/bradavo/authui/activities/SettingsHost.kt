/*
 * Routes the home's settings tab between a list and the pages it opens, holding the current page
 * in saveable state and sharing one SettingsViewModel with every page. Taps on the list set the
 * page, and each page's back action and system Back return to the list. Account edits write into
 * the view model's form state, and save or remove callbacks then move on to the list or the admin
 * page. After whichever page shows, one result flow from the view model drives a shared error
 * dialog or progress dialog.
 */
package com.bradavo.authui.activities

import android.content.Intent
import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewmodel.compose.viewModel
import com.bradavo.baseui.activities.BaseActivity
import com.bradavo.calixapp.IBradavoApplication
import com.bradavo.home.model.DashboardMenuListModel
import com.bradavo.home.uimodels.DashboardUiModel
import com.bradavo.network.BaseResponse
import com.bradavo.settingsui.R
import com.bradavo.settingsui.activities.TermsAndConditionActivity
import com.bradavo.settingsui.activities.TryWithAlexaActivity
import com.bradavo.settingsui.settings.AccountAndAdminEditUI
import com.bradavo.settingsui.settings.AlertsSettingsUi
import com.bradavo.settingsui.settings.SecondaryAdminDetailsUi
import com.bradavo.settingsui.settings.SettingContactSupportUI
import com.bradavo.settingsui.settings.SettingPrivacyPolicyUI
import com.bradavo.settingsui.settings.SettingsAboutUI
import com.bradavo.settingsui.settings.SettingsUi
import com.bradavo.settingsui.uimodels.SettingUiModel
import com.bradavo.settingsui.uimodels.SettingsAlertUiModel
import com.bradavo.settingsui.viewmodels.SettingsViewModel
import com.bradavo.uitoolkit.compose.basic.BottomMenuItems
import com.bradavo.uitoolkit.compose.dialog.ProgressDialog
import com.bradavo.uitoolkit.compose.dialog.RemoveConfirmationBottomDialog

/** The pages of the settings tab shown inside the home. */
private enum class SettingsPage { LIST, ABOUT, PRIVACY, SUPPORT, ACCOUNT, ADMINS, ALERTS }

/**
 * The home's SETTINGS tab: the settings list and the pages it opens in place (about, privacy,
 * contact support, account & admins, the admin list, alert settings); terms and Alexa are
 * activities of their own. Back from a page returns to the list.
 */
@Composable
fun SettingsHost(activity: BaseActivity, home: DashboardUiModel, color: Color, onTab: (BottomMenuItems) -> Unit) {
    // viewModel() ties this to the composition's ViewModelStoreOwner, so the instance outlives
    // page switches and recompositions and every page reads and writes the same state.
    val settings: SettingsViewModel = viewModel()
    // The enum is Serializable, so rememberSaveable restores the open page after rotation.
    var page by rememberSaveable { mutableStateOf(SettingsPage.LIST) }
    // Plain remember: an open remove confirmation is not restored after recreation, and it is
    // cleared by dismiss or delete.
    var confirmRemove by remember { mutableStateOf(false) }
    // Inactive on the list, so there Back falls through to whatever handles it next.
    BackHandler(enabled = page != SettingsPage.LIST) { page = SettingsPage.LIST }
    // Runs once when this host enters composition; page switches do not reload because the host
    // itself stays composed.
    LaunchedEffect(Unit) { settings.loadSettings() }
    val isBradavoDevice = activity.isBradavoDevice().value
    val isBP = activity.isBP()
    // One lambda serves every page's back action, so a page's own back button and system Back lead
    // to the same place.
    val toList = { page = SettingsPage.LIST }
    when (page) {
        SettingsPage.LIST -> {
            // Rebuilt on each recomposition from the current support data and dashboard response;
            // it decides people and Alexa visibility and whether contact support has anything to
            // show.
            val model = SettingUiModel(support = settings.support, dashboardResponse = home.dashboardResponse)
            // the router models the dashboard read: a router whose model lists this app offers Alexa
            val routerModels = (activity.application as IBradavoApplication).runtimeState
                .getAnyState("ROUTER_MODELS") as? DashboardMenuListModel ?: DashboardMenuListModel()
            // People shows only when both the home's features and the model allow it. The alert
            // tap requests alerts before switching page, so the alerts page can open while they
            // load.
            SettingsUi(
                primaryColor = color,
                appLogo = activity.appLogo,
                isBradavoDevice = isBradavoDevice,
                isPeopleVisible = home.features.people && model.isPeopleVisible(),
                isPassCodeEnabled = settings.isPassCodeEnabled,
                isBiometricEnabled = settings.isBiometricEnabled,
                isPassCodeAdded = settings.isPassCodeAdded,
                isBP = isBP,
                showAppLogo = activity.showAppLogo,
                onMyAccountClick = { page = SettingsPage.ACCOUNT },
                onAlertClick = { settings.loadAlerts(); page = SettingsPage.ALERTS },
                onAlexaClick = { activity.startActivity(Intent(activity, TryWithAlexaActivity::class.java)) },
                onTermsClick = { activity.startActivity(Intent(activity, TermsAndConditionActivity::class.java)) },
                onPrivacyClick = { page = SettingsPage.PRIVACY },
                onSupportClick = { page = SettingsPage.SUPPORT },
                onAboutClick = { page = SettingsPage.ABOUT },
                onFooterClick = onTab,
                logoutOnClick = {
                    settings.logOut()
                    // a new task with the landing page alone, so Back cannot return to the home
                    activity.startActivity(Intent(activity, LandingPageActivity::class.java)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
                    activity.finish()
                },
                onClickEnvironment = {},
                isAlexaVisible = model.isAlexaAvailable(home.routerMap, routerModels, activity.appName),
                isAllEmptyForContactSupport = model.isAllEmpty(),
                onPasscodeStatusChanged = settings::setPassCode,
                onBiometricStatusChanged = settings::setBiometric
            )
        }

        // versionName is read from the package manager on each recomposition, and orEmpty turns a
        // null versionName into an empty string.
        SettingsPage.ABOUT -> SettingsAboutUI(
            primaryColor = color,
            isBradavoDevice = isBradavoDevice,
            isBP = isBP,
            aboutText = stringResource(R.string.about_text),
            appVersion = activity.packageManager.getPackageInfo(activity.packageName, 0).versionName.orEmpty(),
            appDetails = stringResource(R.string.about_details),
            testId = stringResource(R.string.about_version_txt),
            testIdDate = stringResource(R.string.about_details_txt),
            showAppLogo = activity.showAppLogo,
            onBackClick = toList
        )

        // The URL comes from a string resource, not from the settings data.
        SettingsPage.PRIVACY -> SettingPrivacyPolicyUI(
            isBradavoDevice = isBradavoDevice,
            showAppLogo = activity.showAppLogo,
            url = stringResource(R.string.default_privacy),
            webViewTestId = stringResource(R.string.privacy_web_view),
            onBackClick = toList
        )

        // This model carries only the support data, unlike the list's, which also holds the
        // dashboard response.
        SettingsPage.SUPPORT -> SettingContactSupportUI(
            primaryColor = color,
            appLogo = activity.appLogo,
            isBradavoDevice = isBradavoDevice,
            showAppLogo = activity.showAppLogo,
            settingUiModel = SettingUiModel(support = settings.support),
            onBackClick = toList,
            onClickLink = {}
        )

        // Each field edit replaces formState with a copy, so the view model's form state is the
        // only source of what the form shows.
        SettingsPage.ACCOUNT -> {
            // saveForm passes a boolean to its callback: true opens the admins page, false returns
            // to the list.
            AccountAndAdminEditUI(
                primaryColor = color,
                isBradavoDevice = isBradavoDevice,
                formState = settings.formState,
                isBP = isBP,
                showAppLogo = activity.showAppLogo,
                firstnameChange = { settings.formState = settings.formState.copy(firstName = it) },
                lastnameChange = { settings.formState = settings.formState.copy(lastName = it) },
                emailChange = { settings.formState = settings.formState.copy(email = it) },
                passwordvalidate = { settings.formState = settings.formState.copy(password = it) },
                onBackClick = toList,
                onSaveClick = { settings.saveForm { invited -> page = if (invited) SettingsPage.ADMINS else SettingsPage.LIST } },
                onClickRemoveAccount = { confirmRemove = true }
            )
            // Lives in the account branch, so the confirmation vanishes if the page changes.
            // Delete closes it first and opens the admins page only when removeAdmin calls back.
            if (confirmRemove) {
                RemoveConfirmationBottomDialog(
                    primaryColor = color,
                    isBP = isBP,
                    onDismiss = { confirmRemove = false },
                    onClickDelete = {
                        confirmRemove = false
                        settings.removeAdmin { page = SettingsPage.ADMINS }
                    },
                    appName = activity.appName,
                    description = stringResource(R.string.remove_admin_description),
                    deleteButtonText = stringResource(R.string.remove_account)
                )
            }
        }

        // Shows settings.admins as they stand; a resend tap goes straight to the view model.
        SettingsPage.ADMINS -> SecondaryAdminDetailsUi(
            primaryColor = color,
            isBradavoDevice = isBradavoDevice,
            isBP = isBP,
            showAppLogo = activity.showAppLogo,
            admins = settings.admins,
            createdTime = "",
            onInviteClick = settings::resendInvite,
            onBackClick = toList
        )

        // Passes this host's view model, so the alerts requested by the list's alert tap are the
        // ones shown.
        SettingsPage.ALERTS -> AlertSettingsPage(activity, color, settings, toList)
    }
    // Collected after the page switch, so the dialogs are composed over whichever page shows; one
    // flow serves every page's request, and dismissing an error calls clearResult.
    val result by settings.result.collectAsState()
    (result as? BaseResponse.Error)?.let { activity.ErrorDialog(it, color, cloudWords = true, onDismiss = settings::clearResult) }
    if (result is BaseResponse.Loading) ProgressDialog(color)
}

/** The alert settings, from the settings list or from the alerts list's settings icon. */
@Composable
fun AlertSettingsPage(activity: BaseActivity, color: Color, settings: SettingsViewModel, onBack: () -> Unit) {
    // Uses the caller's view model instead of creating one, so the caller's loaded alerts and push
    // state are what this page shows.
    val isBradavoDevice = activity.isBradavoDevice().value
    // Toggles, reset and the push switch all go straight to the view model, which owns the alert
    // state.
    AlertsSettingsUi(
        primaryColor = color,
        isBradavoDevice = isBradavoDevice,
        isNotificationChecked = settings.isPushEnabled,
        isBP = activity.isBP(),
        showAppLogo = activity.showAppLogo,
        // alert types the cloud sends with no group come under an untitled section
        notificationsList = SettingsAlertUiModel(settings.alerts, isBradavoDevice)
            .getNotificationList(LocalContext.current).mapKeys { it.key.orEmpty() },
        onBackClick = onBack,
        onChanged = settings::updateAlert,
        onClickReset = settings::resetAlerts,
        onNotificationPermissionsSwitchStatusChange = settings::setPush
    )
}
