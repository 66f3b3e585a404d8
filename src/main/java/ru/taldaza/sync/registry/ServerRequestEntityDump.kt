/*
 * Holds one server request entity's fields as raw nullable strings and turns them into named
 * StatusEntityElement pairs in one fixed order, so callers can emit them without repeating the
 * field list.
 */
package ru.taldaza.sync.registry

import ru.taldaza.sync.codec.StatusEntityElement

data class ServerRequestEntityDump(
    val isChangeable: String?,
    val isDeleted: String?,
    val isDeletedByOtherSide: String?,
    val isModified: String?,
    val isNew: String?,
    val type: String?,
    val request: String?,
    val result: String?,
    val isResultComplete: String?,
    val resultCount: String?,
    val isCompleted: String?,
    val isError: String?,
    val executedOn: String?,
) {
    /**
     * Built anew on each read. Element names and their order are set only here, so a new
     * constructor field is left out of the output until it is added to this list. Null values pass
     * through unchanged.
     */
    val orderedElements: List<StatusEntityElement>
        get() = listOf(
            StatusEntityElement("IsChangeable", isChangeable),
            StatusEntityElement("IsDeleted", isDeleted),
            StatusEntityElement("IsDeletedByOtherSide", isDeletedByOtherSide),
            StatusEntityElement("IsModified", isModified),
            StatusEntityElement("IsNew", isNew),
            StatusEntityElement("Type", type),
            StatusEntityElement("Request", request),
            StatusEntityElement("Result", result),
            StatusEntityElement("IsResultComplete", isResultComplete),
            StatusEntityElement("ResultCount", resultCount),
            StatusEntityElement("IsCompleted", isCompleted),
            StatusEntityElement("IsError", isError),
            StatusEntityElement("ExecutedOn", executedOn),
        )
}
