/*
 * Chooses the empty-list message for the change request list from the reason it is empty. With no
 * data it shows an inbox icon. When filters hide every row it shows a search icon and a reset
 * action.
 */
package ru.taldaza.features.changes

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Inbox
import androidx.compose.material.icons.filled.Search
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource

import ru.taldaza.uikit.components.EmptyState

@Composable
fun ChangeRequestEmptyStateUi(
    reason: ChangeRequestEmptyReason,
    onReset: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Each branch gives the modifier its own test tag, so tests can tell the two empty states
    // apart.
    when (reason) {
        // There is nothing to reset here, so no reset button is shown.
        ChangeRequestEmptyReason.NO_DATA ->
            EmptyState(
                icon = Icons.Filled.Inbox,
                title = stringResource(R.string.changes_empty_noData_title),
                subtitle = stringResource(R.string.changes_empty_noData_subtitle),
                modifier = modifier.testTag("change_request_list.empty.no_data"),
            )

        // Only this branch passes onReset, together with the reset button title.
        ChangeRequestEmptyReason.FILTERED_OUT ->
            EmptyState(
                icon = Icons.Filled.Search,
                title = stringResource(R.string.changes_empty_filteredOut_title),
                subtitle = stringResource(R.string.changes_empty_filteredOut_subtitle),
                resetButtonTitle = stringResource(R.string.changes_empty_filteredOut_reset),
                onReset = onReset,
                modifier = modifier.testTag("change_request_list.empty.filtered_out"),
            )
    }
}
