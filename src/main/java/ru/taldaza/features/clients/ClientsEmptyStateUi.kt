/*
 * Maps each EmptyReason to one EmptyState call, which gets its own icon, localized title and
 * subtitle, and a test tag added to the caller's modifier. Only the FILTERED_OUT branch passes a
 * reset button title and forwards onReset. The other branches show no button and ignore the
 * callback.
 */
package ru.taldaza.features.clients

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AttachMoney
import androidx.compose.material.icons.filled.Inbox
import androidx.compose.material.icons.filled.Search
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import ru.taldaza.uikit.components.EmptyState

/**
 * Empty state для Clients List. Семантика содержимого/кнопки — [EmptyReason]; визуал —
 * универсальный [EmptyState] из `:uikit:components`.
 *
 *  - [EmptyReason.NO_DATA]            — список пуст, кнопка не нужна
 *  - [EmptyReason.FILTERED_OUT]       — фильтры/search убрали все строки → кнопка
 *    вызывает [onReset]
 *  - [EmptyReason.ADVANCED_SEARCH_STUB] — заглушка для Advanced Search
 */
@Composable
fun ClientsEmptyStateUi(
    reason: EmptyReason,
    onReset: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The when covers every enum constant with no else branch, so adding an EmptyReason value
    // fails compilation until a branch is added here.
    when (reason) {
        // Each branch tags the modifier with its own id, so UI tests can tell which reason was
        // rendered.
        EmptyReason.NO_DATA -> EmptyState(
            icon = Icons.Filled.Inbox,
            title = stringResource(R.string.clients_list_empty_no_data_title),
            subtitle = stringResource(R.string.clients_list_empty_no_data_subtitle),
            modifier = modifier.testTag("clients_list.empty.no_data"),
        )
        // This is the only branch with an action, because here the data exists and clearing the
        // filters or search brings the rows back.
        EmptyReason.FILTERED_OUT -> EmptyState(
            icon = Icons.Filled.Search,
            title = stringResource(R.string.clients_list_empty_filtered_out_title),
            subtitle = stringResource(R.string.clients_list_empty_filtered_out_subtitle),
            resetButtonTitle = stringResource(R.string.clients_list_empty_filtered_out_reset),
            onReset = onReset,
            modifier = modifier.testTag("clients_list.empty.filtered_out"),
        )
        EmptyReason.ADVANCED_SEARCH_STUB -> EmptyState(
            icon = Icons.Filled.AttachMoney,
            title = stringResource(R.string.clients_list_empty_advanced_stub_title),
            subtitle = stringResource(R.string.clients_list_empty_advanced_stub_subtitle),
            modifier = modifier.testTag("clients_list.empty.advanced_stub"),
        )
    }
}
