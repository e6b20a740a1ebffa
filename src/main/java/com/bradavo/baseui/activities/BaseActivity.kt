/*
 * Gives the app's activities a shared base. onCreate reads branding flags from the package name
 * and resources, applies the stored locale, and blocks until the user details from the view
 * model's repository arrive, so the token, client id and device fields are set before the
 * framework's onCreate runs. The analytics helpers read the user details again in lifecycle
 * coroutines to attach visitor and account ids, and getAppType depends on the appName that
 * onCreate sets. The permission, image-saving, text-filtering and connectivity helpers are
 * utilities that screens call directly. The storage-permission flow keeps one persisted flag that
 * tells a first request apart from a later one.
 */
package com.bradavo.baseui.activities

import android.Manifest
import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.provider.Settings
import androidx.activity.ComponentActivity
import androidx.activity.viewModels
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.bradavo.baseui.R
import com.bradavo.baseui.viewmodels.BaseViewModel
import com.bradavo.calixapp.IBradavoApplication
import com.bradavo.storage.AuthPreferences
import com.bradavo.storage.Constants
import com.bradavo.storage.LocaleHelper
import com.bradavo.storage.Preference
import java.io.ByteArrayOutputStream
import java.util.HashMap
import java.util.Locale
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.flow.first
import sdk.pendo.io.Pendo

/**
 * The fields below keep their initial values until onCreate has run, so code that reads them
 * earlier, such as in a property initializer, sees those values.
 */
open class BaseActivity : ComponentActivity() {
    val baseViewModel: BaseViewModel by viewModels()
    /**
     * The JvmName renames on these getters stop them from clashing on the JVM with the explicit
     * accessor functions further down, which would otherwise compile to the same signatures. For
     * example, both the property and the function would become isBradavoDevice().
     */
    @get:JvmName("isBradavoDeviceState")
    var isBradavoDevice = mutableStateOf(true)
    @get:JvmName("primaryColorValue")
    var primaryColor = ""
    @get:JvmName("appIconValue")
    var appIcon = "WL"
    var appLogo = "WL"
    @get:JvmName("appNameValue")
    var appName = ""
    var serialNumber = "YOUR_SERIAL_NUMBER"
    @get:JvmName("orgIdValue")
    var orgId = "YOUR_ORG_ID"
    var clientId = "YOUR_CLIENT_ID"
    var accessToken = "YOUR_ACCESS_TOKEN"
    /**
     * The permission request in checkAndRequestPermissions is tagged with this code, and the
     * result callback receives the same code.
     */
    val STORAGE_PERMISSION_CODE = 101
    /**
     * Both the getter and the setter are renamed here, because setBP and isBP also exist as
     * explicit functions.
     */
    @get:JvmName("isBPValue") @set:JvmName("setBPValue")
    var isBP: Boolean = false
    @get:JvmName("isTMOValue")
    var isTMO: Boolean = false
    var showAppLogo: Boolean = false
    /** The router the sign-in found for the account, kept across screens. */
    val authPreferences by lazy { AuthPreferences(Preference(this)) }

    // The accessor forms that the subclasses call; they read and write the properties above.
    fun setBP(value: Boolean) { isBP = value }
    fun isBP() = isBP
    fun isTMO() = isTMO
    fun isBradavoDevice() = isBradavoDevice
    fun getPrimaryColor() = primaryColor
    fun getAppName() = appName
    fun getAppIcon(): String? = appIcon
    fun getOrgId(): String? = orgId

    /**
     * "Get started" on the landing pages opens the log-in screen. It is named by class name, as
     * this base package does not depend on the screens built on it.
     */
    fun landingPageAction(activity: Activity) {
        activity.startActivity(Intent().setClassName(activity, "com.bradavo.authui.activities.NewLoginActivity"))
    }
    /**
     * All of this runs before super.onCreate, so the fields are filled before the component's own
     * creation work starts.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        primaryColor = this.resources.getString(R.color.primary)
        // Each flag compares the package name against one fixed name, ignoring case. At most one
        // of the three can be true.
        isBP = packageName.equals("com.brightspeed.smarthome", true)
        showAppLogo = packageName.equals("com.pavlov.smarthome", true)
        isTMO = packageName.equals("com.tmobile.smarthome", true)
        appName = this.resources.getString(R.string.app_name_extra)
        val locale = LocaleHelper.getLocale(this)
        // Setting the JVM default means later Locale.getDefault() formatting uses the same stored
        // locale that attachBaseContext applied to resources.
        Locale.setDefault(locale)
        val configuration = Configuration()
        configuration.setLocale(locale)
        configuration.setLayoutDirection(locale)
        createConfigurationContext(configuration)
        // Load the stored user details before the activity is created
        runBlocking {
            // Each first() collects the flow again and takes its first emission. The main thread
            // is blocked inside runBlocking until every read returns.
            accessToken = baseViewModel.dataRepository.userDetailFlow.first().accessToken
            clientId =
                (this@BaseActivity.application as IBradavoApplication).configuration.getStringConfig(
                    "apigee_client_id"
                )
            isBradavoDevice.value =
                baseViewModel.dataRepository.userDetailFlow.first().isBradavoDevice
            // For devices that are not Bradavo devices, serialNumber and orgId come from the stored
            // details. Otherwise they keep their initial placeholder strings.
            if (!isBradavoDevice.value) {
                serialNumber =
                    baseViewModel.dataRepository.userDetailFlow.first().serialNumber
                orgId =
                    baseViewModel.dataRepository.userDetailFlow.first().orgId
            }
            // Storing the token in the application's runtime state under "ACCESS_TOKEN" lets code
            // that holds only the application read it.
            val runtimeState = (this@BaseActivity.application as IBradavoApplication).runtimeState
            runtimeState.putStringState("ACCESS_TOKEN", baseViewModel.dataRepository.userDetailFlow.first().accessToken)
        }
        super.onCreate(savedInstanceState)
    }

    /**
     * The event is sent from a lifecycleScope coroutine, so the method returns at once and the
     * work is cancelled if the activity is destroyed first. action takes priority over eventName:
     * with action null and eventName "Login", "Login" is tracked. A null or empty spid is sent as
     * "NoAccount". Nothing is sent when the build type is "automation" in any letter case.
     * Exceptions from tracking are logged and not rethrown.
     */
    fun trackEventInPendo(eventName: String?, action: String?) {
        this.lifecycleScope.launch {
            val user = baseViewModel.dataRepository.userDetailFlow.first()
            val id = user.id
            val accountId = user.spid

            val configuration = (this@BaseActivity.application as IBradavoApplication).configuration
            val buildType = configuration.getStringConfig("key.app.build.type")
            if (!buildType.equals("automation", true))
                try {
                    val properties: MutableMap<String, Any> = HashMap()
                    properties["visitorId"] = id
                    properties["accountId"] = if (accountId.isNullOrEmpty()) "NoAccount" else accountId
                    Pendo.track(action ?: eventName, properties)
                } catch (e: Exception) {
                    (this@BaseActivity.application as IBradavoApplication).logger.logE("Pendo", e)
                }
        }
    }

    /**
     * This is open so that subclasses can add work around ending the session.
     */
    open fun pendoEndSession() {
        Pendo.endSession()
    }

    /**
     * The session is started with the user id as the visitor and spid as the account. The language
     * value comes from persistent storage and may be null, which is why the map allows null
     * values.
     */
    open fun pendoSwitchVisitor() {
        this.lifecycleScope.launch {
            val user = baseViewModel.dataRepository.userDetailFlow.first()
            val persistentData = (this@BaseActivity.application as IBradavoApplication).persistentData
            var commandIqLanguage = persistentData.getStringPersist("LANGUAGE_COMMAND_IQ")
            val visitorData: MutableMap<String, Any?> =
                mutableMapOf(
                    "language" to commandIqLanguage,
                    "lang" to commandIqLanguage,
                    "country" to "USA",
                    "URL" to "stage",
                    "app_type" to getAppType(),
                    "ciq_type" to "CIQ",
                    "internal_domain" to getInternalEmail(email = user.email)
                )
            Pendo.startSession(user.id, user.spid, visitorData, emptyMap())
        }
    }

    private fun getAppType(): String {
        // The name match ignores case. Other apps get a prefix from the application id. For
        // appName "Home", an id containing "bradavo" gives "tint Home", and any other id gives
        // "whitelabel Home".
        return if (appName.equals("CommandIQ",
                true
            )
        ) "CommandIQ" else
            if ((application as IBradavoApplication).configuration
                    .getStringConfig("key.app.application.id").contains("bradavo")
            )
                "tint $appName"
            else
                "whitelabel $appName"
    }

    private fun getInternalEmail(email: String): String {
        // This returns the whole address, not only the domain, and only when it contains
        // "@bradavo.com". Otherwise it returns an empty string.
        return if (email.contains("@bradavo.com")) email else ""
    }

    /**
     * Wrapping the incoming context through LocaleHelper makes this activity's resources resolve
     * in the stored locale. A null context is passed on unchanged.
     */
    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(if (newBase != null) LocaleHelper.onAttach(newBase) else null)
    }

    /**
     * parseColor throws for strings it cannot parse. That exception is caught here, logged at
     * debug level, and reported as false.
     */
    private fun isColorValid(colorString: String): Boolean {
        return try {
            val color = Color.parseColor(colorString)
            true
        } catch (ex: Exception) {
            (this.application as IBradavoApplication).logger.logD("Exception","Invalid/Empty color")
            false
        }
    }
    /**
     * Saves the bitmap to shared images as a quality-100 JPEG and returns its content Uri, or
     * null. Android 9 and below use insertImage; newer versions insert a MediaStore row and write
     * into it.
     */
    fun getBitmapUri(bitmap: Bitmap): Uri? {
        return if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            val bytes = ByteArrayOutputStream()
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes)
            // insertImage gives null when it cannot save the image, and so does this.
            val path =
                MediaStore.Images.Media.insertImage(contentResolver, bitmap, "qr_code", null)
            path?.let { Uri.parse(it) }
        } else {
            // IS_PENDING 1 keeps other apps from seeing the entry while it is being written. The
            // millisecond timestamp gives each save its own display name under Pictures/MyApp.
            val contentValues = ContentValues().apply {
                put(MediaStore.Images.Media.DISPLAY_NAME, "qr_code_${System.currentTimeMillis()}.jpg")
                put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
                put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/MyApp")
                put(MediaStore.Images.Media.IS_PENDING, 1)
            }
            val resolver = applicationContext.contentResolver
            val imageUri: Uri? =
                resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
            if (imageUri == null) return null
            try {
                // If openOutputStream returns null, nothing is written, but the code still goes on
                // to publish the row. use closes the stream even if compress throws.
                resolver.openOutputStream(imageUri)?.use { outputStream ->
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                return null
            }
            try {
                // Only IS_PENDING is sent in the update, now set to 0, which makes the written
                // image visible.
                contentValues.clear()
                contentValues.put(MediaStore.Images.Media.IS_PENDING, 0)
                resolver.update(imageUri, contentValues, null, null)
                imageUri
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
    }

    /**
     * Returns true when writing is already allowed, and on Android 10 and above always, since the
     * MediaStore path there needs no storage permission. It returns false whenever it opens a
     * dialog or the settings page, so the caller has to try again later. Example: on the first
     * call the flag is false, so the dialog is shown. If the user then picks "don't ask again",
     * the next call sees the flag true and the rationale false, and opens settings.
     */
    fun checkAndRequestPermissions(): Boolean {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                // shouldShowRequestPermissionRationale is false both before the first request and
                // after "don't ask again", so the user is sent to the app settings page only once
                // the app has asked before; the first time the system asks.
                val preference = Preference(this)
                if (preference.getBoolean(Constants.KEY_STORAGE_PERMISSION_ASKED, false) &&
                    !ActivityCompat.shouldShowRequestPermissionRationale(
                        this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )
                ) {
                    openAppSettings()
                    return false
                }
                // The flag is written before the request, so the next call knows the app has asked
                // even if no result ever arrives.
                preference.putBoolean(Constants.KEY_STORAGE_PERMISSION_ASKED, true)
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    STORAGE_PERMISSION_CODE
                )
                return false
            }
        }
        return true
    }

    /**
     * Opens the system details page for this package, where the user can grant the permission by
     * hand.
     */
    private fun openAppSettings() {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
            data = Uri.fromParts("package", packageName, null)
        }
        startActivity(intent)
    }

    /**
     * Only 408 gets its own message. Every other code, including other HTTP errors, maps to the
     * general string resource.
     */
    fun errorHandling(errorType: Int, errorDesc: String): String {
        return when (errorType) {
            408 -> {
                getString(R.string.request_timeout)
            }

            else -> {
                getString(R.string.junk_msg)
            }
        }
    }

    /**
     * The loop walks UTF-16 chars, so each half of a supplementary code point, such as most emoji,
     * is dropped as a surrogate. Other symbols and combining marks are dropped too, then the
     * bullet and three currency signs. Currency signs are not OTHER_SYMBOL, so they need their own
     * list. Example: "ab😀€c" gives "abc".
     */
    fun filterTextSsidPassword(input: String): String {
        val filteredChars = StringBuilder()
        for (char in input) {
            when (Character.getType(char)) {
                Character.SURROGATE.toInt(), Character.OTHER_SYMBOL.toInt(), Character.NON_SPACING_MARK.toInt() -> continue
            }
            when (char) {
                '•', '€', '£', '¥' -> continue
                else -> filteredChars.append(char)
            }
        }
        return filteredChars.toString()
    }

    /**
     * Applies the same type filter, then removes the listed punctuation. Example: "Home#1.2" gives
     * "Home12", and "a_b:c" gives "abc".
     */
    fun filterTextToExcludeEmojiName(input: String): String {
        val filteredChars = StringBuilder()
        for (char in input) {
            when (Character.getType(char)) {
                Character.SURROGATE.toInt(), Character.OTHER_SYMBOL.toInt(), Character.NON_SPACING_MARK.toInt() -> continue
            }
            when (char) {
                '#', '&', '\'', '_', ':', '.', '<', '=', '>', '%', ';', '"' -> continue
                else -> filteredChars.append(char)
            }
        }
        return filteredChars.toString()
    }

    // The same filters in the extension form that some screens call (named apart on the JVM,
    // where they would share the members' signatures).
    @JvmName("filterTextToExcludeEmojiOf")
    fun String.filterTextToExcludeEmoji() = filterTextToExcludeEmoji(this)
    @JvmName("filterTextToExcludeEmojiNameOf")
    fun String.filterTextToExcludeEmojiName() = filterTextToExcludeEmojiName(this)

    /**
     * Applies only the type filter, so punctuation and spaces stay. Example: "Hi 👋!" gives "Hi !".
     */
    fun filterTextToExcludeEmoji(input: String): String {
        val filteredChars = StringBuilder()
        for (char in input) {
            when (Character.getType(char)) {
                Character.SURROGATE.toInt(), Character.OTHER_SYMBOL.toInt(), Character.NON_SPACING_MARK.toInt() -> continue
            }
            filteredChars.append(char)
        }
        return filteredChars.toString()
    }

    /**
     * Returns true when the active network uses Wi-Fi, cellular or Ethernet transport. It does not
     * test whether that network actually reaches the internet.
     */
    fun isInternetAvailable(): Boolean {
        val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val activeNetwork = connectivityManager.activeNetwork ?: return false
            val capabilities =
                connectivityManager.getNetworkCapabilities(activeNetwork) ?: return false
            return (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                    || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                    || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET))
        } else {
            // Below Android 6 the older NetworkInfo type is checked against the same three kinds,
            // and any other type gives false.
            val networkInfo = connectivityManager.activeNetworkInfo ?: return false
            return when (networkInfo.type) {
                ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_ETHERNET -> true
                else -> false
            }
        }
    }
}
