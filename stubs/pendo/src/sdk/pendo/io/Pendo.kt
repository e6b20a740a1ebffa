/*
 * Stand-in for the Pendo analytics SDK (sdk.pendo.io.Pendo), which no package registry serves.
 * It holds the called members only: it keeps the current visitor session and the events tracked
 * in it in memory, and sends nothing anywhere.
 */
package sdk.pendo.io

/**
 * Ignores the account id and both data maps, which the Pendo SDK attaches to the session.
 */
object Pendo {
    private var visitorId: String? = null
    private val events = mutableListOf<Pair<String?, Map<String, Any>>>()

    /** The events tracked in this session, oldest first: what would have been sent. */
    val trackedEvents: List<Pair<String?, Map<String, Any>>> get() = events.toList()

    @JvmStatic
    fun startSession(
        visitorId: String?,
        accountId: String?,
        visitorData: Map<String, Any?>?,
        accountData: Map<String, Any?>?
    ) {
        this.visitorId = visitorId
        events.clear()
    }

    @JvmStatic
    fun endSession() {
        visitorId = null
        events.clear()
    }

    @JvmStatic
    fun track(event: String?, properties: Map<String, Any>?) {
        events.add(event to properties.orEmpty())
    }
}
