/*
 * The key names shared by all the code that reads and writes Preference.
 */
package com.bradavo.storage

/** Keys of the values stored in [Preference]. */
object Constants {
    /**
     * These strings are the names on disk; renaming one leaves the values already saved under the
     * old name unread on existing installs.
     */
    const val KEY_SMARTHOME_ACCOUNT = "smarthome_account"
    const val KEY_JWT_ACCESS_TOKEN = "jwt_access_token"
    const val KEY_USER_ID = "user_id"
    const val KEY_IS_DELETED = "is_deleted"
    const val KEY_ORGANIZATION = "organization"
    const val KEY_ORGANIZATION_ID = "organization_id"
    const val KEY_PRIMARY_COLOR = "primary_color"
    const val KEY_SECONDARY_COLOR = "secondary_color"
    const val KEY_LOCALE = "locale"
    const val KEY_EMAIL = "email"
    const val KEY_SPID = "spid"
    const val KEY_SERIAL_NUMBER = "serial_number"
    const val KEY_IS_BRADAVO_DEVICE = "is_bradavo_device"
    const val KEY_STORAGE_PERMISSION_ASKED = "storage_permission_asked"
}
