package ru.taldaza.data.sync

/**
 * Merge operation on a list configuration row: update an existing row,
 * insert a new one, or hide one.
 */
sealed interface MergeOp {
    /**
     * Carries every editable field of the existing row identified by id.
     */
    data class Update(
        val id: Long,
        val columnName: String,
        val fieldType: Long,
        val fieldFormat: String,
        val position: Long,
        val width: Long,
        val isShown: Boolean,
        val alignment: Long,
    ) : MergeOp

    data class Insert(val item: ListConfigItem) : MergeOp

    /**
     * Hiding needs only the row id. No other field changes.
     */
    data class Hide(val id: Long) : MergeOp
}
