/*
 * Result codes for operations the server processed, each carrying its integer value in code.
 */
package ru.taldaza.sync.resolve

/**
 * Коды результата обработки операции сервером.
 */
enum class SyncResultCode(val code: Int) {
    Ok(200),
    /**
     * The companion's RECORD_IS_OLD is this same constant, so comparisons against either name
     * match.
     */
    RecordAlreadyExists(0xC9),
    NoParentOwnership(0xCB),
    IdNotFound(0x3E8),
    ActionNotFound(0x44C),
    RecordNotFound(0x4B0),
    ReadXmlFailed(0x514),
    CreateFailed(0x578),
    UpdateFailed(0x5DC),
    ServerIdNotFound(0x708),
    UpdateFKFailed(0x76C),
    UnknownError(0x7D0);

    companion object {
        /** Alias для [RecordAlreadyExists]. */
        val RECORD_IS_OLD = RecordAlreadyExists
    }
}
