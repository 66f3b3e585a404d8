/*
 * Wraps a navigation step as a suspending function of a coroutine scope. Invoking it opens the
 * Detail pane of the list-detail navigator for one change request.
 */
package ru.taldaza.features.changes

import androidx.compose.material3.adaptive.layout.ListDetailPaneScaffoldRole
import androidx.compose.material3.adaptive.navigation.ThreePaneScaffoldNavigator

import kotlinx.coroutines.CoroutineScope

internal class ChangeRequestDetailNavigation(
    private val navigator: ThreePaneScaffoldNavigator<Long>,
    private val id: Long,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The request id becomes the content key of the detail destination.
        this.navigator.navigateTo(
            pane = ListDetailPaneScaffoldRole.Detail,
            contentKey = this.id,
        )
    }
}
