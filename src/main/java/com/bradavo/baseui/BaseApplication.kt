/*
 * Acts as the application object behind the app-wide interfaces. Settings come from a properties
 * asset, state lives in a map for the life of the process, strings persist through Preference, and
 * logging goes to Android's Log. onCreate must run before any of these is used: it loads the
 * settings and creates the shared Preference that persistentData and the companion's getPreference
 * hand out.
 */
package com.bradavo.baseui

import android.app.Application
import android.util.Log
import com.bradavo.calixapp.IBradavoApplication
import com.bradavo.calixapp.IConfiguration
import com.bradavo.calixapp.ILogger
import com.bradavo.calixapp.IPersistentData
import com.bradavo.calixapp.IRuntimeState
import com.bradavo.storage.Preference
import java.util.Properties

/**
 * The application object. Its settings ship in assets/app_config.properties; a JVM system
 * property of the same key takes precedence, which is how a run points the cloud's base URL at a
 * server on this machine.
 */
open class BaseApplication : Application(), IBradavoApplication, IRuntimeState {

    /**
     * Filled once by onCreate. A key in neither the system properties nor the asset reads as an
     * empty string, never null.
     */
    private val settings = Properties()
    /**
     * Process-lifetime state. putStringState and putAnyState write the same map, so getAnyState
     * reads back a key set through either.
     */
    private val state = HashMap<String, Any?>()

    override val configuration = object : IConfiguration {
        override fun getStringConfig(key: String): String =
            System.getProperty(key) ?: settings.getProperty(key, "")
    }

    /**
     * The application itself is the runtime state, so every screen shares this one map.
     */
    override val runtimeState: IRuntimeState get() = this

    override val persistentData = object : IPersistentData {
        // The !! throws if either method is called before onCreate has set the Preference.
        override fun putStringPersist(key: String, value: String) = preference!!.putString(key, value)
        override fun getStringPersist(key: String): String? = preference!!.getString(key)
    }

    override val logger = object : ILogger {
        override fun logD(tag: String, message: String) {
            Log.d(tag, message)
        }

        override fun logE(tag: String, e: Exception) {
            Log.e(tag, e.message, e)
        }
    }

    override fun onCreate() {
        super.onCreate()
        // The asset is read once, at start-up; if it is missing, open throws and the application
        // fails to create.
        assets.open("app_config.properties").use { settings.load(it) }
        preference = Preference(this)
    }

    override fun putStringState(key: String, value: String) {
        state[key] = value
    }

    override fun putAnyState(key: String, value: Any?) {
        state[key] = value
    }

    override fun getAnyState(key: String): Any? = state[key]

    companion object {
        /**
         * Static, so code without the application object can reach it through getPreference; it is
         * null until onCreate.
         */
        private var preference: Preference? = null

        fun getPreference(): Preference? = preference
    }
}
