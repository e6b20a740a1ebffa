/*
 * Wraps one private SharedPreferences file with string and boolean access; every instance opens
 * the file by name, so all of them see the same data.
 */
package com.bradavo.storage

import android.content.Context

/**
 * The app's one key-value store on disk: the session, the organisation and its colours, the
 * locale and the values kept across runs all live in the same shared preferences file.
 */
class Preference(context: Context) {
    private val prefs = context.getSharedPreferences("bradavo_preferences", Context.MODE_PRIVATE)

    /**
     * apply writes to disk in the background, while reads made right after already see the new
     * value. A null value removes the key.
     */
    fun putString(key: String, value: String?) = prefs.edit().putString(key, value).apply()

    fun putBoolean(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()

    fun getString(key: String): String? = prefs.getString(key, null)

    fun getBoolean(key: String, default: Boolean): Boolean = prefs.getBoolean(key, default)

    fun remove(key: String) = prefs.edit().remove(key).apply()
}
