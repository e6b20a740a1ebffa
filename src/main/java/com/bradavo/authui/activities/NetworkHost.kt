/*
 * Runs the NETWORK tab as a small screen stack inside one composable: screen names the page,
 * parents gives each page's Back target, and index picks the network, equipment or service the
 * page shows. Data comes from MyNetworkViewModel's networks, equipment and services flows, and any
 * state but Success reads as an empty list. Writes such as edits, service switches, removal and
 * reboot go through the view model, whose action flow drives a shared progress and error dialog.
 * The helpers draw the equipment page with its reboot and LED buttons and the QR share dialog, and
 * start other activities without failing when one is missing.
 */
package com.bradavo.authui.activities

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.lifecycle.viewmodel.compose.viewModel
import com.bradavo.home.uimodels.DashboardUiModel
import com.bradavo.network.BaseResponse
import com.bradavo.networks.model.Equipment
import com.bradavo.networks.model.ServiceUpdateRequest
import com.bradavo.networks.model.customssid.list.Wifi
import com.bradavo.networkui.R
import com.bradavo.networkui.UiModels.SecurityTypeList
import com.bradavo.networkui.activities.LedBrightnessActivity
import com.bradavo.networkui.compose.ArloListOfCameraServiceUi
import com.bradavo.networkui.compose.ArloServiceDetailUi
import com.bradavo.networkui.compose.GlobalServiceUI
import com.bradavo.networkui.compose.MyNetworkDetailsUi
import com.bradavo.networkui.compose.MyNetworkEditUi
import com.bradavo.networkui.compose.MyNetworkUi
import com.bradavo.networkui.compose.RGServiceDetailUi
import com.bradavo.networkui.compose.RGServiceListModel
import com.bradavo.networkui.compose.SatThingsDetailsUi
import com.bradavo.networkui.viewmodels.MyNetworkViewModel
import com.bradavo.uitoolkit.compose.basic.BottomMenuItems
import com.bradavo.uitoolkit.compose.basic.mynetwork.ArloServiceListModel
import com.bradavo.uitoolkit.compose.basic.mynetwork.EquipmentListModel
import com.bradavo.uitoolkit.compose.basic.mynetwork.ServiceListModel
import com.bradavo.uitoolkit.compose.basic.mynetwork.SharedNetworkQrDialogButton
import com.bradavo.uitoolkit.compose.basic.mynetwork.alerts.RebootDialog
import com.bradavo.uitoolkit.compose.basic.mynetwork.equipment.OutLinedButtonWithIcon
import com.bradavo.uitoolkit.compose.dialog.GenericDialog
import com.bradavo.uitoolkit.compose.dialog.ProgressDialog
import com.bradavo.uitoolkit.compose.dialog.RemoveConfirmationBottomDialog
import com.bradavo.uitoolkit.compose.models.Network
import com.bradavo.uitoolkit.compose.models.NetworkShortcuts
import com.bradavo.uitoolkit.compose.models.PopupMenuItem
import com.bradavo.uitoolkit.compose.models.RouterInfo
import com.bradavo.uitoolkit.compose.models.SecurityType
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter

// The screens of the NETWORK tab; Back goes from each to the one it was opened from.
private const val LIST = "list"
private const val DETAILS = "details"
private const val EDIT = "edit"
private const val EQUIPMENT = "equipment"
private const val SERVICE = "service"
private const val CAMERA = "camera"
/**
 * Back uses getValue on this map, so a new screen must be added here or Back throws
 * NoSuchElementException. CAMERA goes back to SERVICE, then LIST. LIST has no entry because the
 * handler is disabled there.
 */
private val parents = mapOf(DETAILS to LIST, EDIT to DETAILS, EQUIPMENT to LIST, SERVICE to LIST, CAMERA to SERVICE)

/** The security types the edit form offers: the name shown and sent, and its number. */
private val securityTypes = listOf(
    SecurityTypeList("None", 0), SecurityTypeList("WPA2", 2), SecurityTypeList("WPA2/WPA3", 3), SecurityTypeList("WPA3", 4)
)

/**
 * The NETWORK tab: My Network (networks, equipment, services) and the screens it opens, read from
 * and written to the cloud through [MyNetworkViewModel].
 */
@Composable
internal fun MainActivity.NetworkHost(home: DashboardUiModel, color: Color, onTab: (BottomMenuItems) -> Unit) {
    // viewModel() gives the instance held by the current ViewModelStoreOwner, so leaving the tab
    // and coming back keeps the loaded data.
    val vm: MyNetworkViewModel = viewModel()
    // read again each time the home shows, so changes made on other pages (LED) appear
    LifecycleEventEffect(Lifecycle.Event.ON_START) { vm.load() }
    var screen by rememberSaveable { mutableStateOf(LIST) }
    // The page of MyNetworkUi in front, passed back in on each composition.
    var tab by rememberSaveable { mutableIntStateOf(0) }
    // Its list depends on screen: wifis for DETAILS and EDIT, equipment for EQUIPMENT and the
    // reboot dialog, services for SERVICE and CAMERA. getOrNull keeps an out-of-range value from
    // throwing.
    var index by rememberSaveable { mutableIntStateOf(0) } // the network, equipment or service open
    var camera by rememberSaveable { mutableIntStateOf(0) }
    // These use plain remember, not saved state, so password visibility and the open dialogs are
    // lost when the activity is recreated, while the page and the indexes are kept.
    var showPassword by remember { mutableStateOf(false) }
    var sharing by remember { mutableStateOf(false) }
    var removing by remember { mutableStateOf<Equipment?>(null) }
    var rebooting by remember { mutableStateOf(false) }
    var rebootDone by remember { mutableStateOf(false) }
    // On LIST this handler is disabled, so Back reaches MainActivity's handler and returns to the
    // dashboard tab. On other screens this handler, added after MainActivity's, gets Back first.
    BackHandler(enabled = screen != LIST) { screen = parents.getValue(screen) }

    // Any state other than Success, loading included, gives null here and so empty lists below.
    val networks = (vm.networks.collectAsState().value as? BaseResponse.Success)?.data
    val wifis = networks?.wifis.orEmpty()
    val equipment = (vm.equipment.collectAsState().value as? BaseResponse.Success)?.data?.routers.orEmpty()
    val services = (vm.services.collectAsState().value as? BaseResponse.Success)?.data?.services.orEmpty()
    // Drives the progress and error dialogs at the bottom, apart from the three read flows.
    val action by vm.action.collectAsState()
    val bradavo = isBradavoDevice().value

    when (screen) {
        // Each network's subtitle joins its non-empty type and band with " · ": type "guest" and
        // band "5 GHz" give "guest · 5 GHz", and an empty band leaves just "guest".
        LIST -> MyNetworkUi(
            primaryColor = color,
            selectedTab = tab,
            isUsageAvailable = home.features.usage,
            isBP = isBP,
            isBradavoDevice = bradavo,
            showAppLogo = showAppLogo,
            appLogo = appLogo,
            networksList = wifis.map { Network(it.id, it.name, listOf(it.type, it.band).filter(String::isNotEmpty).joinToString(" · ")) },
            equipmentList = equipment.map { EquipmentListModel(it.routerName, "", it.routerId, it.modelNumber, 0, it.status, it.type) },
            serviceList = services.map {
                // A router-kind service counts as on when any of its routers has it enabled, so
                // three routers with one enabled show on.
                val on = if (it.kind == "router") it.routers.any { r -> r.enabled } else it.enabled
                ServiceListModel(it.name, stringResource(if (on) R.string.service_on else R.string.service_off), it.key)
            },
            // bandwidth for the cloud's own routers, the plain speed test for others: one page
            shortcutsList = listOfNotNull(
                (if (bradavo) NetworkShortcuts.BANDWIDTH else NetworkShortcuts.INTERNET_SPEED_TEST).takeIf { home.features.speedTest },
                NetworkShortcuts.RESTRICTIONS.takeIf { bradavo && home.features.people }
            ),
            isPeopleVisible = home.features.people,
            addMenuItems = listOf(PopupMenuItem(stringResource(R.string.add_equipment), OnboardingActivity::class.java.name)),
            onEquipmentSelected = { e -> index = equipment.indexOfFirst { it.routerId == e.routerId }; screen = EQUIPMENT },
            onEquipmentRemoved = { e -> removing = equipment.firstOrNull { it.routerId == e.routerId } },
            onServiceClicked = { s -> index = services.indexOfFirst { it.key == s.key }; screen = SERVICE },
            onNetworkSelected = { index = it; showPassword = false; screen = DETAILS },
            onShortcutsClicked = { action -> start(Intent(action).setPackage(packageName)) },
            onAddMenuSelected = { start(Intent().setClassName(this, it)) },
            onTabSelected = { tab = it },
            onBackClick = { onTab(BottomMenuItems.HOME) },
            onFooterClick = onTab
        )

        // onNetworkSelected resets showPassword, so each network opens with its password hidden.
        // Edit first loads the network into the view model's form through startEdit.
        DETAILS -> wifis.getOrNull(index)?.let { wifi ->
            MyNetworkDetailsUi(
                primaryColor = color,
                ssid = wifi.name,
                password = wifi.password,
                securityType = wifi.security,
                showAppLogo = showAppLogo,
                appLogo = appLogo,
                isBP = isBP,
                onShareClick = { sharing = true },
                onBackClick = { screen = LIST },
                onEditClick = { vm.startEdit(wifi); screen = EDIT },
                isPasswordVisible = showPassword,
                onTogglePasswordVisibility = { showPassword = !showPassword }
            )
            // The share dialog is drawn over the details only while sharing is set, and its
            // onDismiss clears it.
            if (sharing) ShareNetworkDialog(wifi, color) { sharing = false }
        }

        // The security menu offers each description with its number as text, and a choice sends
        // the description itself, such as "WPA2/WPA3" and not "3", to onSecurityChange. Save hands
        // saveNetwork a callback that goes back to DETAILS; when it runs is up to the view model.
        EDIT -> MyNetworkEditUi(
            primaryColor = color,
            ssidValidator = vm::onSsidChange,
            band6Available = networks?.availability?.band6 == true,
            showAppLogo = showAppLogo,
            appLogo = appLogo,
            isBP = isBP,
            passwordValidator = vm::onPasswordChange,
            securityUpdated = { it?.let { type -> vm.onSecurityChange(type.name) } },
            networkEditState = vm.editState,
            onBackClick = { screen = DETAILS },
            onSaveClick = { vm.saveNetwork { screen = DETAILS } },
            encryptionDataList = securityTypes.map { SecurityType(it.description, it.value.toString()) }
        )

        // Reboot clears rebootDone before opening the dialog, so the dialog never opens showing an
        // earlier reboot as finished.
        EQUIPMENT -> equipment.getOrNull(index)?.let { e -> EquipmentDetails(e, color) { rebootDone = false; rebooting = true } }

        // The service's kind picks the page: per-router switches, the camera list, or one switch
        // for the whole service.
        SERVICE -> services.getOrNull(index)?.let { s ->
            when (s.kind) {
                "router" -> {
                    // rows is built from s.routers in the same order, so a tapped row's position
                    // finds its router. The request asks for the opposite of that router's current
                    // state.
                    val rows = s.routers.map { RGServiceListModel(routerName = it.routerName, status = it.enabled) }
                    RGServiceDetailUi(
                        isBradavoDevice = bradavo, showAppLogo = showAppLogo, primaryColor = color,
                        onBackClick = { screen = LIST }, serviceDisplayName = s.name, serviceKeyName = s.key, rgServiceList = rows,
                        onServiceSwitchClicked = { m ->
                            val router = s.routers[rows.indexOf(m)]
                            vm.setService(ServiceUpdateRequest(s.key, !router.enabled, router.routerId))
                        }
                    )
                }
                "camera" -> ArloListOfCameraServiceUi(
                    isBradavoDevice = bradavo, primaryColor = color, showAppLogo = showAppLogo,
                    serviceDisplayName = s.name, serviceKeyName = s.key, accountNumber = s.accountNumber,
                    serviceList = s.cameras.map { ArloServiceListModel(it.deviceName, it.planId, it.battery, it.modelId) },
                    onBackClick = { screen = LIST },
                    onPlayStoreButtonClicked = { start(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.arlo.app"))) },
                    onServiceRowItemClicked = { c -> camera = s.cameras.indexOfFirst { it.deviceName == c.deviceName }; screen = CAMERA }
                )
                else -> GlobalServiceUI(
                    isBradavoDevice = bradavo, primaryColor = color, showAppLogo = showAppLogo,
                    serviceDisplayName = s.name, serviceKeyName = s.key, isEnabled = s.enabled,
                    onBackClick = { screen = LIST },
                    onCheckedChange = { vm.setService(ServiceUpdateRequest(s.key, it)) }
                )
            }
        }

        // Both indexes go through getOrNull, so a camera gone after a reload leaves the page empty
        // instead of throwing.
        CAMERA -> services.getOrNull(index)?.cameras?.getOrNull(camera)?.let {
            ArloServiceDetailUi(ArloServiceListModel(it.deviceName, it.planId, it.battery, it.modelId), showAppLogo) { screen = SERVICE }
        }
    }

    // removing is cleared before remove is called, so the sheet closes before the request runs.
    removing?.let { e ->
        RemoveConfirmationBottomDialog(
            primaryColor = color, isBP = isBP,
            onDismiss = { removing = null },
            onClickDelete = { removing = null; vm.remove(e.routerId) },
            appName = stringResource(R.string.remove_equipment_title, e.routerName),
            description = stringResource(R.string.remove_equipment_description),
            deleteButtonText = stringResource(R.string.remove_equipment)
        )
    }
    // The dialog shows the equipment at index. The reboot callback sets rebootDone, which turns
    // the dialog to its finished state.
    if (rebooting) equipment.getOrNull(index)?.let { e ->
        RebootDialog(
            primaryColor = color,
            onDismiss = { rebooting = false },
            onReboot = { vm.reboot(e.routerId) { rebootDone = true } },
            onClickCancel = {},
            isRebootCompleted = rebootDone, isBP = isBP, equipmentName = e.routerName
        )
    }
    // editError is a string resource id, and both Ok and dismissal call clearEditError.
    vm.editError?.let {
        GenericDialog(appName, stringResource(it), stringResource(R.string.ok), vm::clearEditError, vm::clearEditError, color)
    }
    (action as? BaseResponse.Error)?.let { ErrorDialog(it, color, onDismiss = vm::actionHandled) }
    // One progress dialog covers every write made from this tab.
    if (action is BaseResponse.Loading) ProgressDialog(color)
}

/** The equipment's details, with its reboot and LED brightness below them. */
@Composable
private fun MainActivity.EquipmentDetails(e: Equipment, color: Color, onReboot: () -> Unit) {
    // weight(1f) gives the details all the height the buttons leave, and navigationBarsPadding
    // keeps the buttons above the system bar under edge-to-edge.
    Column(Modifier.fillMaxSize().background(Color.White)) {
        Box(Modifier.weight(1f)) {
            // Its back arrow goes through the activity's back dispatcher, so it reaches
            // NetworkHost's BackHandler and returns to LIST like the Back key.
            SatThingsDetailsUi(
                isBradavoDevice = isBradavoDevice().value, showAppLogo = showAppLogo, appLogo = appLogo,
                routerInfo = listOf(
                    RouterInfo(stringResource(R.string.equipment_name), e.routerName),
                    RouterInfo(stringResource(R.string.equipment_status), e.status),
                    RouterInfo(stringResource(R.string.equipment_model), e.modelNumber.orEmpty()),
                    RouterInfo(stringResource(R.string.equipment_serial), e.serialNumber),
                    RouterInfo(stringResource(R.string.equipment_ip), e.ip),
                    RouterInfo(stringResource(R.string.equipment_firmware), e.firmwareVersion)
                ),
                onBackClick = { onBackPressedDispatcher.onBackPressed() }
            )
        }
        Column(Modifier.navigationBarsPadding().padding(16.dp)) {
            OutLinedButtonWithIcon(primaryColor = color, onClick = onReboot, isBP = isBP, text = stringResource(R.string.reboot_equipment))
            Spacer(Modifier.height(12.dp))
            // Both extras are sent as strings, the brightness converted with toString.
            OutLinedButtonWithIcon(
                primaryColor = color, isBP = isBP, text = stringResource(R.string.led_brightness_button),
                onClick = {
                    startActivity(
                        Intent(this@EquipmentDetails, LedBrightnessActivity::class.java)
                            .putExtra("ROUTER_ID", e.routerId).putExtra("BRIGHTNESS", e.ledBrightness.toString())
                    )
                }
            )
        }
    }
}

/** The network's QR code (join by scanning) and Share, which saves the image and sends it on. */
@Composable
private fun MainActivity.ShareNetworkDialog(wifi: Wifi, color: Color, onDismiss: () -> Unit) {
    // remember keyed on wifi re-encodes the QR only when a different network value is passed.
    val qr = remember(wifi) { wifiQr(wifi) }
    // Read during composition because stringResource cannot be called inside the click lambda.
    val chooserTitle = stringResource(R.string.network_share)
    Dialog(onDismissRequest = onDismiss) {
        Column(
            Modifier.background(Color.White, RoundedCornerShape(16.dp)).padding(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(wifi.name, fontSize = 20.sp)
            Image(qr.asImageBitmap(), stringResource(R.string.network_qr), Modifier.padding(vertical = 16.dp).size(220.dp))
            SharedNetworkQrDialogButton(primaryColor = color, isBP = isBP, label = stringResource(R.string.share), testId = "share_qr_btn") {
                // before Android 10 the image needs the storage permission, which this asks for
                if (checkAndRequestPermissions()) {
                    // When the permission check returns false, nothing happens and the dialog
                    // stays open for another tap. Otherwise the dialog closes, even if
                    // getBitmapUri gives null and nothing is sent.
                    getBitmapUri(qr)?.let {
                        // The read grant lets the app picked in the chooser open the image URI.
                        val send = Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, it)
                            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        startActivity(Intent.createChooser(send, chooserTitle))
                    }
                    onDismiss()
                }
            }
        }
    }
}

/** The Wi-Fi join code phones read from a QR image: WIFI:T:<type>;S:<name>;P:<password>;; */
private fun wifiQr(wifi: Wifi): Bitmap {
    // Backslash-escapes backslash, semicolon, comma, colon and double quote, so a name a;b is
    // written a\;b.
    fun esc(s: String) = s.replace(Regex("""([\\;,:"])"""), """\\$1""")
    val open = wifi.security == "None"
    // Example: an open network Home gives WIFI:T:nopass;S:Home;; and a secured one with password
    // pw gives WIFI:T:WPA;S:Home;P:pw;; every type other than None is written as WPA.
    val text = "WIFI:T:${if (open) "nopass" else "WPA"};S:${esc(wifi.name)};${if (open) "" else "P:${esc(wifi.password)};"};"
    // The size is read back from the matrix below rather than assumed to be 256.
    val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 256, 256)
    // Pixels are in row-major order: with width 256, pixel 300 is column 44 of row 1.
    val pixels = IntArray(matrix.width * matrix.height) { i ->
        if (matrix.get(i % matrix.width, i / matrix.width)) android.graphics.Color.BLACK else android.graphics.Color.WHITE
    }
    return Bitmap.createBitmap(pixels, matrix.width, matrix.height, Bitmap.Config.ARGB_8888)
}

/** Starts a page named by the menu or a shortcut; a page not installed in this build is skipped. */
private fun MainActivity.start(intent: Intent) {
    // Only ActivityNotFoundException is caught. Shortcut intents are limited to this app's package
    // by setPackage, and a market link with no app to handle it is skipped the same way.
    try {
        startActivity(intent)
    } catch (e: ActivityNotFoundException) {
        // the shortcut's page is not in this build
    }
}
