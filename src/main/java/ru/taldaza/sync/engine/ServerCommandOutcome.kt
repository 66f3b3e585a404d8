package ru.taldaza.sync.engine

/** Outcome of processing the server command. */
sealed interface ServerCommandOutcome {
    /** Nothing queued — a quiet no-op. */
    data object Empty : ServerCommandOutcome

    /** A server command was executed [count] times. */
    data class Executed(val count: Int) : ServerCommandOutcome

    /** The server command executor is disabled. */
    data object Disabled : ServerCommandOutcome

    /** The current exchange failed with a network error. */
    data object NetworkError : ServerCommandOutcome
}
