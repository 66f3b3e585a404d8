/*
 * Renders the placeholder for an empty Companies list. Each CompaniesEmptyReason maps to one
 * EmptyState call with its own icon, title, subtitle and test tag. Only the FILTERED_OUT branch
 * uses onReset, so for the other reasons the callback is never invoked.
 */
package ru.taldaza.features.companies

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AttachMoney
import androidx.compose.material.icons.filled.Inbox
import androidx.compose.material.icons.filled.Search
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import ru.taldaza.uikit.components.EmptyState

@Composable
fun CompaniesEmptyStateUi(
    reason: CompaniesEmptyReason,
    onReset: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The when over reason is exhaustive, so adding a value to CompaniesEmptyReason fails to
    // compile until a matching branch is added here.
    when (reason) {
        // Each branch adds a distinct test tag to the caller's modifier, so UI tests can tell
        // which reason is on screen.
        CompaniesEmptyReason.NO_DATA ->
            EmptyState(
                icon = Icons.Filled.Inbox,
                title = stringResource(R.string.companies_list_empty_no_data_title),
                modifier = modifier.testTag("companies_list.empty.no_data"),
                subtitle = stringResource(R.string.companies_list_empty_no_data_subtitle),
            )

        // This is the only branch that passes a reset button title and forwards onReset to
        // EmptyState.
        CompaniesEmptyReason.FILTERED_OUT ->
            EmptyState(
                icon = Icons.Filled.Search,
                title = stringResource(R.string.companies_list_empty_filtered_out_title),
                modifier = modifier.testTag("companies_list.empty.filtered_out"),
                subtitle = stringResource(R.string.companies_list_empty_filtered_out_subtitle),
                resetButtonTitle = stringResource(R.string.companies_list_empty_filtered_out_reset),
                onReset = onReset,
            )

        CompaniesEmptyReason.ADVANCED_SEARCH_STUB ->
            EmptyState(
                icon = Icons.Filled.AttachMoney,
                title = stringResource(R.string.companies_list_empty_advanced_stub_title),
                modifier = modifier.testTag("companies_list.empty.advanced_stub"),
                subtitle = stringResource(R.string.companies_list_empty_advanced_stub_subtitle),
            )
    }
}
