/*
 * Table, operation kind and field map reported back from one import.
 */
package ru.taldaza.sync.registry

import ru.taldaza.sync.codec.SyncOpKind

public data class ImportResult(
    public val table: String,
    public val operation: SyncOpKind,
    public val fields: SyncRecord,
)
