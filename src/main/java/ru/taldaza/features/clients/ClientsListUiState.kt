package ru.taldaza.features.clients

import kotlinx.collections.immutable.ImmutableList
import ru.taldaza.data.database.DatabaseError
import ru.taldaza.domain.entity.ListItem

/**
 * Состояние основного списка — взаимоисключающие 4 ветки:
 *  - [Loading]  — данные ещё не получены.
 *  - [Error]    — ошибка БД.
 *  - [Empty]    — показывать нечего; причина — [EmptyReason].
 *  - [Ready]    — список готов к рендеру.
 */
sealed interface ClientsListUiState {

    data object Loading : ClientsListUiState

    data class Error(val error: DatabaseError) : ClientsListUiState

    /**
     * Empty carries its reason, so the UI can choose the right message and action.
     */
    data class Empty(val reason: EmptyReason) : ClientsListUiState

    /**
     * total counts clients before filters, filtered after; total 120 and filtered 8 means filters
     * hid 112.
     */
    data class Ready(
        val items: ImmutableList<ListItem>,
        /** Общее кол-во клиентов (до применения фильтров). */
        val total: Int,
        /** Сколько клиентов осталось после фильтров/search. */
        val filtered: Int,
    ) : ClientsListUiState
}
