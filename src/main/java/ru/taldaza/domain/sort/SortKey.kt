package ru.taldaza.domain.sort

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Одна запись параметров сортировки. Значение [direction] == 0 означает,
 * что сортировка по этому полю не активна.
 */
@Serializable
data class SortKey(
    @SerialName("field") val alias: String,
    val direction: Int,
    val position: Int,
) {
    /**
     * Any nonzero direction, negative included, counts as active; position is ignored here.
     */
    val isActive: Boolean get() = direction != 0
}
