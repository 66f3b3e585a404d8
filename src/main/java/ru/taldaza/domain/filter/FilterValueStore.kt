package ru.taldaza.domain.filter

import kotlinx.coroutines.flow.Flow
import ru.taldaza.domain.entity.ListName

/**
 * Протокол хранения и наблюдения пользовательских значений фильтров per-list.
 */
interface FilterValueStore {
    /** Наблюдает значения [list] как [Flow]. */
    fun observe(list: ListName): Flow<List<Filter>>

    /** Одноразово читает список фильтров [list]. */
    fun load(list: ListName): List<Filter>

    /** Сохраняет список фильтров [list] в per-list хранилище. */
    fun save(filters: List<Filter>, list: ListName)

    /** Сбрасывает состояние хранилища. */
    fun reset()
}
