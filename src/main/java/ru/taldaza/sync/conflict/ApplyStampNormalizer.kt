package ru.taldaza.sync.conflict

/**
 * Нормализует служебные флаги записи перед записью в БД по типу применения
 * (`writeOp`) и флагу `resetIsModified` из [ConflictDecision.Apply].
 *
 * - [WriteOp.INSERT]: `IsNew`, `IsDeleted`, `IsDeletedByOtherSide`, `IsModified`
 *   сбрасываются независимо от `resetIsModified`.
 * - [WriteOp.UPDATE]: при `resetIsModified == true` сбрасывается только `IsModified`.
 * - [WriteOp.DELETE]: поля не меняются.
 */
object ApplyStampNormalizer {
    private const val TAG_IS_NEW = "IsNew"
    private const val TAG_IS_DELETED = "IsDeleted"
    private const val TAG_IS_DELETED_BY_OTHER_SIDE = "IsDeletedByOtherSide"
    private const val TAG_IS_MODIFIED = "IsModified"

    fun normalize(
        fields: Map<String, String?>,
        writeOp: WriteOp,
        resetIsModified: Boolean,
    ): Map<String, String?> {
        // Works on a copy, so the caller's map is never changed; on INSERT the four flags are
        // added even if fields lacked them.
        val result = fields.toMutableMap()
        when (writeOp) {
            WriteOp.INSERT -> {
                result[TAG_IS_NEW] = "0"
                result[TAG_IS_DELETED] = "0"
                result[TAG_IS_DELETED_BY_OTHER_SIDE] = "0"
                result[TAG_IS_MODIFIED] = "0"
            }

            WriteOp.UPDATE -> {
                // Other flags, IsNew and IsDeleted included, keep whatever values the incoming
                // fields carry.
                if (resetIsModified) result[TAG_IS_MODIFIED] = "0"
            }

            WriteOp.DELETE -> {
            }
        }
        return result
    }
}
