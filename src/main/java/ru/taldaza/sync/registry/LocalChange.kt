/*
 * A pending local change to one table, tagged New, Modify or Delete.
 */
package ru.taldaza.sync.registry

public data class LocalChange(
    public val op: Op,
    public val table: String,
    public val fields: SyncRecord,
) {
    public enum class Op(public val tag: String) {
        NEW("New"),
        MODIFY("Modify"),
        DELETE("Delete"),
    }

    @Suppress("unused")
    public val isNew: Boolean get() = op == Op.NEW
    @Suppress("unused")
    public val isModified: Boolean get() = op == Op.MODIFY
    @Suppress("unused")
    public val isDeleted: Boolean get() = op == Op.DELETE
    /**
     * Always false; no op value marks a change as deleted by the other side.
     */
    @Suppress("unused")
    public val isDeletedByOtherSide: Boolean get() = false
}
