/*
 * Moves a three-pane scaffold navigator to its detail pane and passes the client id as that pane's
 * content key.
 */
package ru.taldaza.features.clients

import androidx.compose.material3.adaptive.layout.ListDetailPaneScaffoldRole
import androidx.compose.material3.adaptive.navigation.ThreePaneScaffoldNavigator

/** Открывает detail-панель для клиента с id [clientId]. */
internal suspend fun navigateToDetail(
    navigator: ThreePaneScaffoldNavigator<Long>,
    clientId: Long,
) {
    // This call suspends, so the caller needs a coroutine.
    navigator.navigateTo(ListDetailPaneScaffoldRole.Detail, clientId)
}
