/*
 * Picks an EmptyState layout per ContactsEmptyReason: each branch sets its own icon, a localized
 * title and subtitle from string resources, and a test tag appended to the caller's modifier, so
 * any modifier passed in still applies.
 */
package ru.taldaza.features.contacts

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AttachMoney
import androidx.compose.material.icons.filled.Inbox
import androidx.compose.material.icons.filled.Search
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import ru.taldaza.uikit.components.EmptyState

/** Empty state по [reason]. */
@Composable
fun ContactsEmptyStateUi(
    reason: ContactsEmptyReason,
    onReset: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // A new ContactsEmptyReason needs its own branch here, with its own strings and test tag.
    when (reason) {
        ContactsEmptyReason.NO_DATA -> EmptyState(
            icon = Icons.Filled.Inbox,
            title = stringResource(R.string.contacts_empty_noData_title),
            modifier = modifier.testTag("contacts_list.empty.no_data"),
            subtitle = stringResource(R.string.contacts_empty_noData_subtitle),
        )
        // Only this branch supplies resetButtonTitle and onReset, so onReset has no effect for the
        // other reasons.
        ContactsEmptyReason.FILTERED_OUT -> EmptyState(
            icon = Icons.Filled.Search,
            title = stringResource(R.string.contacts_empty_filteredOut_title),
            modifier = modifier.testTag("contacts_list.empty.filtered_out"),
            subtitle = stringResource(R.string.contacts_empty_filteredOut_subtitle),
            resetButtonTitle = stringResource(R.string.contacts_empty_filteredOut_reset),
            onReset = onReset,
        )
        // Like NO_DATA, this case shows no action button.
        ContactsEmptyReason.ADVANCED_SEARCH_STUB -> EmptyState(
            icon = Icons.Filled.AttachMoney,
            title = stringResource(R.string.contacts_empty_advancedStub_title),
            modifier = modifier.testTag("contacts_list.empty.advanced_stub"),
            subtitle = stringResource(R.string.contacts_empty_advancedStub_subtitle),
        )
    }
}
