package ru.taldaza.sync.scan

import ru.taldaza.sync.generated.SyncEntity
import ru.taldaza.sync.generated.SyncEntityKind
import ru.taldaza.sync.generated.SyncEntityOrder
import ru.taldaza.sync.registry.LocalChange
import ru.taldaza.sync.registry.SyncRecordScanning

// Collects local changes for every MUTABLE entity of the registry, asking SyncRecordScanning
// for each table's changed rows. Iteration follows the registry order (SyncEntityOrder by
// default), so the output is deterministic; non-mutable entities are skipped.
class LocalChangeScanner(
    private val scanning: SyncRecordScanning,
    private val registry: List<SyncEntity> = SyncEntityOrder.entities,
) {

    /**
     * Result order is registry order, then each table's rows in the order scanning returns them.
     * An empty registry, or one with no MUTABLE entities, gives an empty list.
     */
    fun collect(): List<LocalChange> = registry
        .filter { it.kind == SyncEntityKind.MUTABLE }
        .flatMap { entity -> scanning.scanLocalChanges(entity.table) }

    companion object {
        // DELETE wins, then NEW; anything else is tagged MODIFY.
        fun commandTag(isDeleted: Boolean, isNew: Boolean, isModified: Boolean): LocalChange.Op = when {
            // A row flagged both deleted and new is tagged DELETE, so moving the NEW branch first
            // would change that.
            isDeleted -> LocalChange.Op.DELETE
            isNew -> LocalChange.Op.NEW
            else -> LocalChange.Op.MODIFY
        }
    }
}
