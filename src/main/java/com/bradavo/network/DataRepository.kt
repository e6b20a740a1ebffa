package com.bradavo.network

import com.bradavo.storage.Constants
import com.bradavo.storage.Preference
import com.bradavo.storage.UserDetails
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * The app's one data layer: the user details stored on the device.
 */
class DataRepository(private val preference: Preference) {

    /** Emits the stored user details as they are at the moment of collection. */
    val userDetailFlow: Flow<UserDetails> = flow {
        emit(
            UserDetails(
                accessToken = preference.getString(Constants.KEY_JWT_ACCESS_TOKEN).orEmpty(),
                isBradavoDevice = preference.getBoolean(Constants.KEY_IS_BRADAVO_DEVICE, true),
                serialNumber = preference.getString(Constants.KEY_SERIAL_NUMBER).orEmpty(),
                orgId = preference.getString(Constants.KEY_ORGANIZATION_ID).orEmpty(),
                id = preference.getString(Constants.KEY_USER_ID).orEmpty(),
                spid = preference.getString(Constants.KEY_SPID),
                email = preference.getString(Constants.KEY_EMAIL).orEmpty()
            )
        )
    }
}
