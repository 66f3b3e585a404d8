package ru.taldaza.domain.entity

/** One sort key being edited (domain entity). */
data class SortKeyEdit(
    val dbFieldName: String,
    /** One of -1, 0 or 1 */
    val direction: Int,
    /** 1-based order */
    val position: Int
) {
    /**
     * Checks run on construction and copy(); bad values throw IllegalArgumentException.
     */
    init {
        require(direction in -1..1) { "SortKeyEdit.direction must be -1, 0, or 1, was=$direction" }
        require(position >= 1) { "SortKeyEdit.position must be >= 1, was=$position" }
    }
}
