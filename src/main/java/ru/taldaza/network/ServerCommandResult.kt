package ru.taldaza.network

/** What the server-commands endpoint answered (see [KtorSyncTransport.parseServerCommands]). */
sealed class ServerCommandResult {
    /** Empty body or an empty JSON array. */
    object Empty : ServerCommandResult()

    /** A body that is neither a JSON array nor an object: commands are switched off. */
    object Disabled : ServerCommandResult()

    /** One entry per command element, in the server's order. */
    data class Commands(val commands: List<RawServerCommand>) : ServerCommandResult()
}
