package ru.taldaza.data.database.migration

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import ru.taldaza.data.database.DatabaseError

/** Carries migration failures to observers. Replays the last error (replay 1, one extra buffer
 *  slot) so a subscriber that arrives after the failure still receives it. */
object MigrationErrorBus {
    private val _flow = MutableSharedFlow<DatabaseError>(1, 1)
    val flow: SharedFlow<DatabaseError> = _flow.asSharedFlow()
    /**
     * Never suspends. With no subscribers it always succeeds and replaces the replayed error.
     * False means a slow subscriber still holds both slots.
     */
    fun emit(error: DatabaseError): Boolean = _flow.tryEmit(error)
}
