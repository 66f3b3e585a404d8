package ru.taldaza.features.quiz

/**
 * Parses a `questor://...` navigation into a [QuizBridgeRequest], or null when the URL is
 * not a bridge request.
 *
 * Shape: `questor://<host>/<initFn>/<callbackFn>`. A valid request needs the scheme (case-
 * insensitive), a host segment, and the two JS identifiers — the identifiers are reflected into
 * JavaScript, so they are validated as safe identifiers to rule out injection.
 */
object QuizBridgeRouter {

    /** The only scheme the bridge listens on. */
    const val SCHEME: String = "questor"

    private const val PREFIX = "$SCHEME://"

    /**
     * Strict, fully anchored JS-identifier shape used to validate the `initFn`/`callbackFn` path
     * segments before they are reflected into the host page.
     */
    private val SAFE_JS_IDENTIFIER = Regex("^[A-Za-z_\$][A-Za-z0-9_\$]*$")

    internal fun isSafeJsIdentifier(s: String): Boolean = SAFE_JS_IDENTIFIER.matches(s)

    /** Parses [urlString] into a [QuizBridgeRequest], or null when it is not a valid bridge request. */
    fun parse(urlString: String): QuizBridgeRequest? {
        // Lowercasing is only for the scheme check; segments are cut from the original string, so
        // identifier case is kept.
        val lowered = urlString.lowercase()
        if (!lowered.startsWith(PREFIX)) return null
        // Split the rest into host + path segments on "/", dropping empty segments.
        val rest = urlString.substring(PREFIX.length)
        // Empty segments are dropped, so doubled slashes are tolerated; segments past the third
        // are ignored.
        val seg = rest.split("/").filter { it.isNotEmpty() }
        if (seg.size < 3) return null
        val host = seg[0]
        val initFn = seg[1]
        val callbackFn = seg[2]
        // The host is not checked; only the two reflected identifiers are.
        if (!isSafeJsIdentifier(initFn) || !isSafeJsIdentifier(callbackFn)) return null
        return QuizBridgeRequest(host, initFn, callbackFn)
    }
}
