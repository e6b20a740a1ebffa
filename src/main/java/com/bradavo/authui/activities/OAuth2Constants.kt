/*
 * Holds the fixed values of a web-based OAuth2 sign-in: the intent extra names that carry them,
 * and the authorization-code request's response type, client id, scope and grant type.
 */
package com.bradavo.authui.activities

/** Extra names of the intent that opens the web-based (OAuth2) sign-in. */
object IntentExtraConstants {
    const val OAUTH2_RESPONSE_TYPE = "oauth2_response_type"
    const val OAUTH2_CLIENT_ID = "oauth2_client_id"
    const val OAUTH2_SCOPE = "oauth2_scope"
    const val OAUTH2_GRANT_TYPE = "oauth2_grant_type"
}

/** The fixed parameters the web-based sign-in is asked with. */
object OAuth2Constants {
    const val RESPONSE_TYPE_STR = "code"
    const val CLIENT_ID = "bradavo-android-client"
    const val SCOPE_STR = "openid profile"
    const val GRANT_TYPE_STR = "authorization_code"
}
