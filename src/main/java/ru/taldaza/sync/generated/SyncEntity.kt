package ru.taldaza.sync.generated

/**
 * A sync entity: its table, [kind] and [level].
 */
data class SyncEntity(
    val table: String,
    val kind: SyncEntityKind,
    val level: Int,
)
