/*
 * Moves the list-detail scaffold navigator to the detail pane with entryId as its content key;
 * callable only from a coroutine.
 */
package ru.taldaza.features.contacts

import androidx.compose.material3.adaptive.layout.ListDetailPaneScaffoldRole
import androidx.compose.material3.adaptive.navigation.ThreePaneScaffoldNavigator

internal suspend fun NavigateToDetail(
    navigator: ThreePaneScaffoldNavigator<String>,
    entryId: String,
) {
    navigator.navigateTo(ListDetailPaneScaffoldRole.Detail, entryId)
}
