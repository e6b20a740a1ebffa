/*
 * Stores the chosen language code in Preference and turns it into a Locale, using the device
 * default when no code is stored or the stored code is empty. onAttach returns a context whose
 * resources use that locale.
 */
package com.bradavo.storage

import android.content.Context
import android.content.res.Configuration
import java.util.Locale

/**
 * Keeps the language the user's organisation chose in [Preference] and applies it to the
 * contexts the activities attach to.
 */
object LocaleHelper {

    fun getLanguage(context: Context): String? = Preference(context).getString(Constants.KEY_LOCALE)

    fun getLocale(context: Context): Locale =
        getLanguage(context)?.takeIf { it.isNotEmpty() }?.let { Locale(it) } ?: Locale.getDefault()

    /**
     * Passing null removes the key, so the locale falls back to the default.
     */
    fun setLocale(context: Context, language: String?) {
        Preference(context).putString(Constants.KEY_LOCALE, language)
        Locale.setDefault(getLocale(context))
    }

    /** The context wrapped with the stored locale, for attachBaseContext. */
    fun onAttach(context: Context): Context {
        // Works on a copy, so the incoming context's own configuration is left unchanged.
        val configuration = Configuration(context.resources.configuration)
        configuration.setLocale(getLocale(context))
        return context.createConfigurationContext(configuration)
    }
}
