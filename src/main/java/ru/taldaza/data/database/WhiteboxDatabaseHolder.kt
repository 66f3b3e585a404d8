package ru.taldaza.data.database

import app.cash.sqldelight.db.SqlDriver
import ru.taldaza.data.WhiteboxDatabase
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Holds the live shared [WhiteboxDatabase], opening it lazily on first access.
 */
@Singleton
open class WhiteboxDatabaseHolder @Inject constructor(
    private val opener: SqlDelightDatabaseOpener,
) {
    @Volatile
    private var current: WhiteboxDatabase? = null

    /**
     * Synchronized so concurrent first callers get one database rather than each opening its own
     * connection.
     */
    @Synchronized
    open fun get(): WhiteboxDatabase =
        current ?: opener.open().also { current = it }

    /** Closes the underlying connection (reflectively, see [extractDriver]), ignoring close failures,
     *  and forgets the instance. */
    @Synchronized
    open fun closeForReset() {
        current?.let { runCatching { extractDriver(it).close() } }
        // Cleared even when close failed, so the next get opens a fresh database instead of
        // returning the closed one.
        current = null
        opener.forget()
    }

    /**
     * Walks superclasses because the driver field may be declared above the concrete database
     * class; its IllegalStateException is swallowed by runCatching in closeForReset.
     */
    private fun extractDriver(database: WhiteboxDatabase): SqlDriver {
        var c: Class<*>? = database.javaClass
        while (c != null) {
            try {
                val f = c.getDeclaredField("driver")
                f.isAccessible = true
                return f.get(database) as SqlDriver
            } catch (_: NoSuchFieldException) {
                c = c.superclass
            }
        }
        error("WhiteboxDatabaseHolder.closeForReset: could not extract driver via reflection")
    }
}
