package ru.taldaza.network

/**
 * What the server-commands endpoint answered: nothing to run, commands switched off
 * (a body that is neither a JSON array nor an object), or the commands to run in order.
 */
sealed class ServerCommandResult {
    object Empty : ServerCommandResult()

    object Disabled : ServerCommandResult()

    class Commands(val commands: List<RawServerCommand>) : ServerCommandResult()
}
