/*
 * Renders the Clients tab as an adaptive list/detail layout. The view-model overload collects five
 * state flows and passes them, along with its action references, to the stateless overload. That
 * overload hosts a `NavigableListDetailPaneScaffold` with the master pane and
 * `ClientDetailScreen`, and stacks the sync overlay above it. The master pane stacks a header with
 * counter, a search field, three tool buttons, the applied chips and a divider, then picks a body
 * by `ClientsListUiState` variant. A row tap first calls `onSelect`, then launches navigation to
 * the detail pane. Sync inputs split by use: `isSyncing` drives the pull-to-refresh spinner, while
 * `syncProgress`, `onSyncBadgeTap` and `presenterPhaseActive` go to the overlay.
 */
package ru.taldaza.features.clients

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDownward
import androidx.compose.material.icons.filled.FilterList
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.ViewColumn
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.adaptive.layout.AnimatedPane
import androidx.compose.material3.adaptive.navigation.NavigableListDetailPaneScaffold
import androidx.compose.material3.adaptive.navigation.rememberListDetailPaneScaffoldNavigator
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf
import kotlinx.coroutines.launch
import ru.taldaza.diagnostics.resolveDiagnosticLogger
import ru.taldaza.domain.SyncProgress
import ru.taldaza.domain.entity.ColumnSpec
import ru.taldaza.features.clients.sync.SyncIndicatorOverlay
import ru.taldaza.features.editors.filters.AppliedChipsBar
import ru.taldaza.features.editors.filters.AppliedFilterChip
import ru.taldaza.uikit.components.ToolButton
import ru.taldaza.uikit.theme.LocalWBPalette
import ru.taldaza.uikit.theme.WBSpacing
import ru.taldaza.uikit.theme.WBTypography

/**
 * Master/detail layout for the Clients tab.
 *  - Master pane: title + count badge, search field, tool row
 *    (columns / filters / sort), applied filter chips and the list body
 *  - Detail pane: [ClientDetailScreen] for the selected client
 *
 * The panes are driven by the adaptive `ListDetailPaneScaffoldNavigator`;
 * selecting a row reports the id via [onSelect] and then navigates the
 * scaffold to the detail pane. A sync overlay is painted on top of the
 * scaffold.
 */
@Composable
fun ClientsListScreen(
    uiState: ClientsListUiState,
    selectedID: Long?,
    query: String,
    onQueryChange: (String) -> Unit,
    onSelect: (Long) -> Unit,
    onResetFilters: () -> Unit,
    modifier: Modifier = Modifier,
    visibleColumns: ImmutableList<ColumnSpec> = persistentListOf(),
    appliedChips: ImmutableList<AppliedFilterChip> = persistentListOf(),
    onColumnsRequested: () -> Unit = {},
    onSortRequested: () -> Unit = {},
    onFiltersRequested: () -> Unit = {},
    onChipRemove: (String) -> Unit = {},
    onChipsClearAll: () -> Unit = {},
    /**
     * Sync state drawn by [SyncIndicatorOverlay] above the scaffold;
     * [onSyncBadgeTap] is forwarded to the overlay.
     */
    syncProgress: SyncProgress? = null,
    onSyncBadgeTap: (() -> Unit)? = null,
    isSyncing: Boolean = false,
    onRefreshRequested: () -> Unit = {},
    /** Forwarded to [SyncIndicatorOverlay]. */
    presenterPhaseActive: Boolean = false,
) {
    // The navigator is typed by `Long`, the client id passed to `navigateToDetail`, and `remember`
    // keeps it across recompositions.
    val navigator = rememberListDetailPaneScaffoldNavigator<Long>()
    // Row taps run outside composition, so navigation needs this composition-bound scope to launch
    // in; its coroutines are cancelled when this composable leaves composition.
    val scope = rememberCoroutineScope()

    // `Box` so the sync overlay can paint above the
    // `ListDetailPaneScaffold`; the overlay itself is aligned to the top
    // center of the surface.
    Box(modifier = modifier.testTag("screen.clients_list")) {
        // The navigable variant of the scaffold routes back navigation through the same navigator,
        // so leaving the detail pane goes through it too.
        NavigableListDetailPaneScaffold(
            navigator = navigator,
            listPane = {
                AnimatedPane {
                    // The master pane gets a wrapped `onSelect` rather than the caller's own, so
                    // one tap both reports the id and moves the scaffold.
                    ClientsMasterPane(
                        uiState = uiState,
                        selectedID = selectedID,
                        query = query,
                        visibleColumns = visibleColumns,
                        appliedChips = appliedChips,
                        onQueryChange = onQueryChange,
                        onSelect = { id ->
                            onSelect(id)
                            scope.launch {
                                // `onSelect(id)` has already run synchronously before this launch.
                                // The detail pane reads `selectedID` from this composable's
                                // parameters, not from the navigator's content, so the caller's
                                // state must hold the new id for the detail to match the row.
                                navigateToDetail(navigator, id)
                            }
                        },
                        onResetFilters = onResetFilters,
                        onColumnsRequested = onColumnsRequested,
                        onSortRequested = onSortRequested,
                        onFiltersRequested = onFiltersRequested,
                        // Tapping a chip body reopens the filters editor.
                        onChipTap = { onFiltersRequested() },
                        onChipRemove = onChipRemove,
                        onChipsClearAll = onChipsClearAll,
                        isSyncing = isSyncing,
                        onRefreshRequested = onRefreshRequested,
                    )
                }
            },
            detailPane = {
                AnimatedPane {
                    // The detail gets the whole list state plus the caller's `selectedID`. When
                    // `selectedID` is null, what it shows is up to `ClientDetailScreen`.
                    ClientDetailScreen(uiState, selectedID)
                }
            },
        )

        // Declared after the scaffold inside the same `Box`, so it draws on top. `align` places it
        // at top center, and the following `padding` offsets it 8dp down from the edge.
        SyncIndicatorOverlay(
            progress = syncProgress,
            onTap = onSyncBadgeTap,
            presenterPhaseActive = presenterPhaseActive,
            modifier = Modifier.align(Alignment.TopCenter).padding(top = 8.dp),
        )
    }
}

/**
 * ViewModel binding overload. Forwards every state flow + action into the
 * stateless child. [onColumnsRequested] / [onSortRequested] / [onFiltersRequested]
 * are the entry points for the host's editor sheets; defaults are no-op.
 */
@Composable
fun ClientsListScreen(
    vm: ClientsListViewModel,
    modifier: Modifier = Modifier,
    onColumnsRequested: () -> Unit = {},
    onSortRequested: () -> Unit = {},
    onFiltersRequested: () -> Unit = {},
    syncProgress: SyncProgress? = null,
    onSyncBadgeTap: (() -> Unit)? = null,
    isSyncing: Boolean = false,
    onRefreshRequested: () -> Unit = {},
    presenterPhaseActive: Boolean = false,
) {
    // Read during composition because the effect below runs in a coroutine, where composition
    // locals cannot be read.
    val context = LocalContext.current
    // The `Unit` key makes this run once each time the screen enters composition, not on every
    // recomposition. Leaving and returning logs `screen.enter` again.
    LaunchedEffect(Unit) {
        resolveDiagnosticLogger(context).info(
            "screen.enter",
            "Screen",
            mapOf("screen" to "clients.list"),
        )
    }
    // Each flow is collected only while the lifecycle is at least STARTED. Any new value
    // recomposes this overload, which re-invokes the stateless one.
    val uiState by vm.uiState.collectAsStateWithLifecycle()
    val selectedID by vm.selectedClientID.collectAsStateWithLifecycle()
    val query by vm.query.collectAsStateWithLifecycle()
    val visibleColumns by vm.visibleColumns.collectAsStateWithLifecycle()
    val appliedChips by vm.appliedChips.collectAsStateWithLifecycle()
    // Editor, sync and refresh callbacks pass through from the host unchanged. Only query,
    // selection, reset, chip removal and clear-all are bound to view-model methods.
    ClientsListScreen(
        uiState = uiState,
        selectedID = selectedID,
        query = query,
        onQueryChange = vm::onQueryChange,
        onSelect = vm::onSelect,
        onResetFilters = vm::resetFilters,
        modifier = modifier,
        visibleColumns = visibleColumns,
        appliedChips = appliedChips,
        onColumnsRequested = onColumnsRequested,
        onSortRequested = onSortRequested,
        onFiltersRequested = onFiltersRequested,
        onChipRemove = vm::removeAppliedFilter,
        onChipsClearAll = vm::clearAllAppliedFilters,
        syncProgress = syncProgress,
        onSyncBadgeTap = onSyncBadgeTap,
        isSyncing = isSyncing,
        onRefreshRequested = onRefreshRequested,
        presenterPhaseActive = presenterPhaseActive,
    )
}

/**
 * A stateless column with fixed chrome at the top; only the body under the divider changes with
 * the ui state. All user actions leave through the callback parameters, and no state is held here.
 */
@Composable
private fun ClientsMasterPane(
    uiState: ClientsListUiState,
    selectedID: Long?,
    query: String,
    visibleColumns: ImmutableList<ColumnSpec>,
    appliedChips: ImmutableList<AppliedFilterChip>,
    onQueryChange: (String) -> Unit,
    onSelect: (Long) -> Unit,
    onResetFilters: () -> Unit,
    onColumnsRequested: () -> Unit,
    onSortRequested: () -> Unit,
    onFiltersRequested: () -> Unit,
    onChipTap: (columnId: String) -> Unit,
    onChipRemove: (columnId: String) -> Unit,
    onChipsClearAll: () -> Unit,
    isSyncing: Boolean,
    onRefreshRequested: () -> Unit,
) {
    // Colours come from the theme's composition local, so a different provided palette restyles
    // the whole pane.
    val palette = LocalWBPalette.current
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(palette.bgSurface),
    ) {
        // Header: title + count badge on a single line
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    start = WBSpacing.md,
                    end = WBSpacing.md,
                    top = 14.dp,
                    bottom = WBSpacing.sm,
                ),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = stringResource(R.string.clients_list_title),
                color = palette.text,
                style = WBTypography.wbHeadingSm,
            )
            // The weighted spacer takes all free width, pushing the counter to the end edge
            // whatever the title length.
            Spacer(Modifier.weight(1f))
            // Draws nothing unless the state is `Ready`, so during loading, empty or error the
            // header shows only the title.
            CounterLabel(uiState)
        }

        // The field is fully hoisted. It shows `query` as given, and each keystroke goes to
        // `onQueryChange`, so the text only changes once the caller feeds the new value back.
        SearchField(
            query = query,
            onQueryChange = onQueryChange,
            modifier = Modifier
                .padding(horizontal = WBSpacing.md)
                .padding(bottom = WBSpacing.sm),
        )

        // Inline tool row: columns / filters / sort. The buttons open the
        // host's editors via the supplied callbacks.
        Row(
            modifier = Modifier
                .padding(horizontal = WBSpacing.md)
                .padding(bottom = WBSpacing.sm),
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // All three buttons use `weight(1f)`, so they split the row width equally after the
            // two 6dp gaps. The test tags name each button for UI tests.
            ToolButton(
                label = stringResource(R.string.clients_list_button_columns),
                icon = Icons.Filled.ViewColumn,
                onClick = onColumnsRequested,
                modifier = Modifier
                    .weight(1f)
                    .testTag("clients_list.button.columns"),
            )
            ToolButton(
                label = stringResource(R.string.clients_list_button_filters),
                icon = Icons.Filled.FilterList,
                onClick = onFiltersRequested,
                modifier = Modifier
                    .weight(1f)
                    .testTag("clients_list.button.filters"),
            )
            ToolButton(
                label = stringResource(R.string.clients_list_button_sort),
                icon = Icons.Filled.ArrowDownward,
                onClick = onSortRequested,
                modifier = Modifier
                    .weight(1f)
                    .testTag("clients_list.button.sort"),
            )
        }

        // Applied filter chips.
        AppliedChipsBar(
            chips = appliedChips,
            onChipTap = onChipTap,
            onChipRemove = onChipRemove,
            onClearAll = onChipsClearAll,
        )

        // Hairline divider above the list body.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(1.dp)
                .background(palette.borderSoft),
        )

        // Exactly one of the four variants fills the rest of the column. Pull-to-refresh wraps
        // only the `Ready` list, so loading, empty and error offer no refresh gesture here.
        when (uiState) {
            is ClientsListUiState.Loading -> Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center,
            ) {
                // The indefinite spinner is centred in the full remaining area.
                CircularProgressIndicator(color = palette.accent)
            }

            is ClientsListUiState.Ready -> PullToRefreshBox(
                isRefreshing = isSyncing,
                onRefresh = onRefreshRequested,
                modifier = Modifier.fillMaxSize(),
            ) {
                // Only visible rows are composed, so long client lists are not laid out all at
                // once.
                LazyColumn(modifier = Modifier.fillMaxSize()) {
                    // Keying by `item.id` ties each row's composition to its client across
                    // reordering or filtering. Lazy lists reject duplicate keys, so ids in `items`
                    // must be unique. The index is unused. A row is highlighted only when its id
                    // equals `selectedID`, so a null selection highlights nothing.
                    itemsIndexed(
                        items = uiState.items,
                        key = { _, item -> item.id },
                    ) { _, item ->
                        MasterClientRow(
                            item = item,
                            visibleColumns = visibleColumns,
                            isSelected = selectedID == item.id,
                            onClick = { onSelect(item.id) },
                        )
                    }
                }
            }

            is ClientsListUiState.Empty -> ClientsEmptyStateUi(
                reason = uiState.reason,
                onReset = onResetFilters,
            )

            is ClientsListUiState.Error -> Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center,
            ) {
                // Shows a fixed localized title only. No error detail from the state is displayed.
                Text(
                    text = stringResource(R.string.clients_list_error_title),
                    color = palette.danger,
                    style = WBTypography.wbBody,
                    modifier = Modifier.testTag("clients_list.error"),
                )
            }
        }
    }
}

/**
 * Shows "{filtered} of {total}" in caption style. It reads the counts only from the `Ready` state,
 * so other states produce no label.
 */
@Composable
private fun CounterLabel(uiState: ClientsListUiState) {
    val palette = LocalWBPalette.current
    // The smart cast after this check is what lets the code below read `total` and `filtered`.
    if (uiState !is ClientsListUiState.Ready) return
    // "{filtered} of {total}", with the unit noun pluralised for the total.
    val context = LocalContext.current
    // The locale's plural rules pick the form from `total`, and the same `total` is then formatted
    // into it. For example, a total of 1 and a total of 12 may select different plural entries,
    // each carrying its own number.
    val unit = context.resources.getQuantityString(
        R.plurals.list_counter,
        uiState.total,
        uiState.total,
    )
    // The filtered count and the pluralised total phrase fill the two arguments. With 3 shown out
    // of 12, the result combines 3 with the plural phrase built for 12, in whatever order the
    // localized string sets.
    val text = stringResource(
        R.string.clients_list_counter_shown_of,
        uiState.filtered,
        unit,
    )
    Text(
        text = text,
        color = palette.textSec,
        style = WBTypography.wbCaption,
        modifier = Modifier.testTag("clients_list.count_badge"),
    )
}

/**
 * A rounded 32dp row with a search icon and a bare text field. It has no placeholder or clear
 * button, and only the text itself is editable.
 */
@Composable
private fun SearchField(
    query: String,
    onQueryChange: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Palette colours set the field background, icon tint and text colour below.
    val palette = LocalWBPalette.current
    Row(
        modifier = modifier
            .fillMaxWidth()
            // Field height is pinned to 32dp with no inner vertical padding.
            .height(32.dp)
            .clip(RoundedCornerShape(8.dp))
            .background(palette.bgSurfaceAlt)
            .padding(horizontal = 10.dp)
            .testTag("clients_list.search_field"),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The `null` content description marks the icon as decorative, so accessibility services
        // skip it.
        Icon(
            imageVector = Icons.Filled.Search,
            contentDescription = null,
            tint = palette.textMuted,
            modifier = Modifier.width(14.dp),
        )
        // The spacer keeps a fixed gap between the icon and the start of the typed text.
        Spacer(Modifier.width(WBSpacing.sm))
        // `singleLine` stops the text from wrapping past the pinned 32dp height, and
        // `fillMaxWidth` makes the whole space after the icon tappable for input.
        BasicTextField(
            value = query,
            onValueChange = onQueryChange,
            textStyle = WBTypography.wbBodySm.copy(color = palette.text),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Text),
            singleLine = true,
            modifier = Modifier.fillMaxWidth(),
        )
    }
}
