package ru.taldaza.sync.registry

/**
 * Executes one server DDL statement.
 */
fun interface ServerCommandExecuting {
    /**
     * Suspending, so callable only from a coroutine or suspend function.
     */
    suspend fun execute(sql: String)
}
