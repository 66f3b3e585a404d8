package ru.taldaza.features.activitycard

import ru.taldaza.core.strings.normalizeCyrillic

/**
 * Состояние выбора из справочника: набор опций и ранее выбранное значение.
 */
class ActivityRefPickerState(
    /** Полный набор опций справочника. */
    val options: List<ActivityRefOption>,
    /** id уже выбранного значения (если было выбрано ранее). */
    val initialSelectedId: Long? = null,
) {
    /**
     * Опции после фильтра поиска; пустой запрос = все. Сравнение после
     * кириллической нормализации запроса и названий.
     */
    fun filtered(query: String): List<ActivityRefOption> {
        // A blank or whitespace-only query returns the options list itself, unfiltered.
        val q = query.trim()
        if (q.isEmpty()) return options
        // The query is normalized once, but names are normalized again on every call.
        val needle = normalizeCyrillic(q)
        return options.filter { normalizeCyrillic(it.name).contains(needle) }
    }
}
