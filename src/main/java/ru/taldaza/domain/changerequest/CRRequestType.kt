package ru.taldaza.domain.changerequest

/**
 * Тип изменения в заявке.
 */
sealed interface CRRequestType {
    /**
     * For the four objects this is the exact string from() maps to them, so from(x.rawValue) gives
     * back x.
     */
    val rawValue: String

    /** Создание новой сущности. */
    data object Insert : CRRequestType { override val rawValue = "Insert" }

    /** Изменение существующей сущности. */
    data object Update : CRRequestType { override val rawValue = "Update" }

    /** Прикрепление/привязка. */
    data object Attach : CRRequestType { override val rawValue = "Attach" }

    /** Удаление. */
    data object Delete : CRRequestType { override val rawValue = "Delete" }

    /** Значение, которого нет в перечислении — сохраняем сырьём ровно как пришло. */
    data class Unknown(override val rawValue: String) : CRRequestType

    companion object {
        /**
         * Matching is exact and case-sensitive. Any other string becomes Unknown holding the input
         * unchanged, so rawValue always returns what from() received.
         */
        fun from(raw: String): CRRequestType = when (raw) {
            "Insert" -> Insert
            "Update" -> Update
            "Attach" -> Attach
            "Delete" -> Delete
            else -> Unknown(raw)
        }
    }
}
