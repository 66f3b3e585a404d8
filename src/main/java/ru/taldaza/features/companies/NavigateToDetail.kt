/*
 * Shows the detail pane for the given company id through the list-detail navigator; because it is
 * a suspend function, it must be called from a coroutine.
 */
package ru.taldaza.features.companies

import androidx.compose.material3.adaptive.layout.ListDetailPaneScaffoldRole
import androidx.compose.material3.adaptive.navigation.ThreePaneScaffoldNavigator

suspend fun navigateToDetail(
    navigator: ThreePaneScaffoldNavigator<Long>,
    id: Long,
) {
    navigator.navigateTo(ListDetailPaneScaffoldRole.Detail, id)
}
