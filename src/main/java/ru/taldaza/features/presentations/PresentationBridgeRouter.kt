/*
 * Turns a page navigation URL into a BridgeEvent. The scheme before the first colon is lowercased
 * and must be js-frame or src-frame. The first &-separated piece picks the event, and the rest are
 * URI-decoded arguments; an argument that fails its check gives OutOfScope.
 */
package ru.taldaza.features.presentations

import android.net.Uri

/**
 * Parses the bridge navigations of the presentation page, `js-frame:<verb>&<encodeURIComponent(arg)>`
 * (or `src-frame:`), into [BridgeEvent]s. Further `&`-separated arguments follow the first.
 */
internal class PresentationBridgeRouter {

    fun parse(url: String): BridgeEvent {
        val colon = url.indexOf(':')
        // With no colon, or one at index 0, the scheme is empty and gives Unknown("");
        // "JS-FRAME:logData&a%20b" gives scheme "js-frame" and arg "a b".
        val scheme = if (colon > 0) url.substring(0, colon).lowercase() else ""
        if (scheme != "js-frame" && scheme != "src-frame") return BridgeEvent.Unknown(scheme)
        val parts = url.substring(colon + 1).split('&')
        // split always returns at least one piece, and the verb itself is not decoded.
        val verb = parts[0]
        val args = parts.drop(1).map { Uri.decode(it) }
        // A missing argument becomes "", so openFile gives OutOfScope and presentationStart fails
        // toLongOrNull.
        val arg = args.firstOrNull().orEmpty()
        return when (verb) {
            "logData" -> BridgeEvent.LogData(arg)
            "openUrl" -> {
                // A relative or non-web argument has no http or https scheme, so it gives
                // OutOfScope.
                val target = Uri.parse(arg).scheme?.lowercase()
                if (target == "http" || target == "https") BridgeEvent.OpenUrl(arg) else BridgeEvent.OutOfScope(verb)
            }
            "openFile" ->
                if (arg.isEmpty()) BridgeEvent.OutOfScope(verb)
                else BridgeEvent.OpenFile(arg, args.getOrNull(1)?.takeIf { it.isNotEmpty() })
            "presentationStart" ->
                arg.toLongOrNull()?.let { BridgeEvent.PresentationStart(it, verb) } ?: BridgeEvent.OutOfScope(verb)
            "closePresenter" -> BridgeEvent.ClosePresenter
            "quizCancelled" -> BridgeEvent.QuizCancelled
            "viewVideo" -> BridgeEvent.ViewVideo(arg == "1" || arg.equals("true", ignoreCase = true))
            else -> BridgeEvent.Unknown(verb)
        }
    }
}
