package ru.taldaza.features.presentations

/**
 * Events passed from the presentation JS bridge to the UI layer.
 */
sealed interface BridgeEvent {
    /** A request to open [url]. */
    data class OpenUrl(val url: String) : BridgeEvent

    /** A request to open the file at [path], with an optional [title]. */
    data class OpenFile(val path: String, val title: String?) : BridgeEvent

    /** The quiz was cancelled. */
    data object QuizCancelled : BridgeEvent

    /** The presenter asks to be closed. */
    data object ClosePresenter : BridgeEvent

    /** A video-related request carrying a single [flag]. */
    data class ViewVideo(val flag: Boolean) : BridgeEvent

    /** A presentation-lifecycle command for presentation [id]; [name] is the command name. */
    data class PresentationStart(val id: Long, val name: String) : BridgeEvent

    /** Log data as a JSON string. */
    data class LogData(val json: String) : BridgeEvent

    /** A known command whose argument lies outside the allowed scope. */
    data class OutOfScope(val name: String) : BridgeEvent

    /** An unknown command. */
    data class Unknown(val name: String) : BridgeEvent
}
