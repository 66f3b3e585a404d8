package ru.taldaza.features.quiz

/**
 * A parsed `questor://` bridge request.
 *
 * Shape: `questor://<host>/<initFn>/<callbackFn>` — the host segment, then the two JS
 * identifiers. The page uses `initFn` to install its message receiver, and `callbackFn` names the
 * reply callback it invokes.
 */
data class QuizBridgeRequest(
    /** The URL host segment (first path segment after the scheme). */
    val host: String,
    /** JS identifier the page uses to receive messages. */
    val initFn: String,
    /** JS identifier the host invokes to reply. */
    val callbackFn: String,
)
