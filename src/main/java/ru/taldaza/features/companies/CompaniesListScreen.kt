/*
 * Draws the companies list with a detail pane and a sync badge laid over both. The overload that
 * takes a ViewModel collects its flows and passes the values to the stateless overload, which
 * holds the pane scaffold. Selecting a row goes two ways: the selection callback runs first, then
 * the pane navigator moves to the detail pane for that id. The master pane stacks, from top to
 * bottom, a header, the search field, the tool buttons, an optional create button, the chips bar
 * and a divider, then content chosen by the list state. Column, sort and filter requests are only
 * passed on to callbacks; this screen opens no editors itself.
 */
package ru.taldaza.features.companies

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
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
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.ArrowDownward
import androidx.compose.material.icons.filled.FilterList
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.ViewColumn
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.adaptive.layout.AnimatedPane
import androidx.compose.material3.adaptive.layout.ListDetailPaneScaffoldRole
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import kotlinx.collections.immutable.ImmutableList
import kotlinx.coroutines.launch
import ru.taldaza.domain.SyncProgress
import ru.taldaza.domain.entity.ColumnSpec
import ru.taldaza.domain.quiz.QuizContext
import ru.taldaza.domain.quiz.QuizDescriptor
import ru.taldaza.domain.quiz.QuizEntityRef
import ru.taldaza.features.editors.filters.AppliedChipsBar
import ru.taldaza.features.editors.filters.AppliedFilterChip
import ru.taldaza.uikit.components.ToolButton
import ru.taldaza.uikit.theme.LocalWBPalette
import ru.taldaza.uikit.theme.WBSpacing
import ru.taldaza.uikit.theme.WBTypography

/**
 * List+detail screen for `companies.list`.
 */
@Composable
@OptIn(androidx.compose.material3.adaptive.ExperimentalMaterial3AdaptiveApi::class)
public fun CompaniesListScreen(
    uiState: CompaniesListUiState,
    selectedID: Long?,
    query: String,
    onQueryChange: (String) -> Unit,
    onSelect: (Long) -> Unit,
    onResetFilters: () -> Unit,
    modifier: Modifier = Modifier,
    visibleColumns: ImmutableList<ColumnSpec> = kotlinx.collections.immutable.persistentListOf(),
    appliedChips: ImmutableList<AppliedFilterChip> = kotlinx.collections.immutable.persistentListOf(),
    onColumnsRequested: () -> Unit = {},
    onSortRequested: () -> Unit = {},
    onFiltersRequested: () -> Unit = {},
    onChipRemove: (String) -> Unit = {},
    onChipsClearAll: () -> Unit = {},
    isSyncing: Boolean = false,
    onRefreshRequested: () -> Unit = {},
    syncProgress: SyncProgress? = null,
    onSyncBadgeTap: (() -> Unit)? = null,
    presenterPhaseActive: Boolean = false,
    companyCardVM: CompanyCardViewModel? = null,
    companyQuizHost: (
        @Composable (
            descriptor: QuizDescriptor,
            entity: QuizEntityRef,
            ctx: QuizContext,
            onDismissed: () -> Unit,
            modifier: Modifier,
        ) -> Unit
    )? = null,
    pharmacyDynamicsHost: (
        @Composable (
            pharmacyID: Long,
            contractCode: String?,
            onDismiss: () -> Unit,
            modifier: Modifier,
        ) -> Unit
    )? = null,
    onCreateCompany: (() -> Unit)? = null,
) {
    // The navigator stores the current pane destination, and its Long content key carries the
    // company id passed to navigateTo. Remembering it keeps the pane position across
    // recompositions.
    val navigator = androidx.compose.material3.adaptive.navigation.rememberListDetailPaneScaffoldNavigator<Long>()
    // navigateTo is a suspend function, so row taps launch it in this scope. The scope is tied to
    // this composition and is cancelled when the screen leaves it.
    val scope = rememberCoroutineScope()
    // A Box lets the sync overlay, declared after the scaffold, be drawn on top of both panes. The
    // test tag is the screen-level anchor for UI tests.
    Box(modifier.testTag("screen.companies_list")) {
        // The navigable scaffold routes system back through the navigator, so back from the detail
        // pane returns to the list where only one pane fits.
        androidx.compose.material3.adaptive.navigation.NavigableListDetailPaneScaffold(
            navigator = navigator,
            listPane = {
                AnimatedPane {
                    // Every callback is forwarded unchanged except onSelect and onChipTap.
                    // onChipTap drops the chip key it receives and always opens the filter editor.
                    CompaniesMasterPane(
                        state = uiState,
                        selectedId = selectedID,
                        query = query,
                        visibleColumns = visibleColumns,
                        appliedChips = appliedChips,
                        onQueryChange = onQueryChange,
                        // Selecting a row also opens it in the detail pane.
                        onSelect = { id ->
                            onSelect(id)
                            scope.launch {
                                // This line runs after onSelect(id) has already returned, so the
                                // caller records the selection before the pane switch is even
                                // launched.
                                navigator.navigateTo(ListDetailPaneScaffoldRole.Detail, id)
                            }
                        },
                        onResetFilters = onResetFilters,
                        onColumnsRequested = onColumnsRequested,
                        onSortRequested = onSortRequested,
                        onFiltersRequested = onFiltersRequested,
                        onChipTap = { onFiltersRequested() },
                        onChipRemove = onChipRemove,
                        onChipsClearAll = onChipsClearAll,
                        isSyncing = isSyncing,
                        onRefreshRequested = onRefreshRequested,
                        onCreateCompany = onCreateCompany,
                    )
                }
            },
            detailPane = {
                AnimatedPane {
                    // The detail pane reads neither selectedID nor the navigator's content key.
                    // What it shows comes from companyCardVM, which may be null when the caller
                    // supplies no card.
                    CompanyDetailScreen(
                        viewModel = companyCardVM,
                        quizHost = companyQuizHost,
                        pharmacyDynamicsHost = pharmacyDynamicsHost,
                    )
                }
            },
        )
        // The badge is aligned top-centre with 8dp of top padding. It gets progress, the tap
        // handler and presenterPhaseActive exactly as the caller passed them.
        ru.taldaza.features.clients.sync.SyncIndicatorOverlay(
            progress = syncProgress,
            onTap = onSyncBadgeTap,
            modifier = Modifier.align(Alignment.TopCenter).padding(top = 8.dp),
            presenterPhaseActive = presenterPhaseActive,
        )
    }
}

/**
 * The stateful entry point. It reads all list state from the ViewModel and wires selection, query,
 * filter reset, chip removal and clear-all to ViewModel methods. The column, sort and filter
 * requests, sync state and the detail hosts still come from the caller.
 */
@Composable
public fun CompaniesListScreen(
    vm: CompaniesListViewModel,
    modifier: Modifier = Modifier,
    onColumnsRequested: () -> Unit = {},
    onSortRequested: () -> Unit = {},
    onFiltersRequested: () -> Unit = {},
    isSyncing: Boolean = false,
    onRefreshRequested: () -> Unit = {},
    syncProgress: SyncProgress? = null,
    onSyncBadgeTap: (() -> Unit)? = null,
    presenterPhaseActive: Boolean = false,
    companyCardVM: CompanyCardViewModel? = null,
    companyQuizHost: (
        @Composable (
            descriptor: QuizDescriptor,
            entity: QuizEntityRef,
            ctx: QuizContext,
            onDismissed: () -> Unit,
            modifier: Modifier,
        ) -> Unit
    )? = null,
    pharmacyDynamicsHost: (
        @Composable (
            pharmacyID: Long,
            contractCode: String?,
            onDismiss: () -> Unit,
            modifier: Modifier,
        ) -> Unit
    )? = null,
    onCreateCompany: (() -> Unit)? = null,
) {
    // The context is read during composition because the LaunchedEffect body is not a composable
    // scope and cannot read LocalContext itself.
    val logContext = androidx.compose.ui.platform.LocalContext.current
    // Keyed on Unit, the effect runs once each time this composable enters composition, not on
    // recomposition. Navigating away and back logs another screen.enter event.
    androidx.compose.runtime.LaunchedEffect(Unit) {
        ru.taldaza.diagnostics.resolveDiagnosticLogger(logContext).info(
            "screen.enter",
            "Screen",
            mapOf("screen" to "companies.list"),
        )
    }
    // collectAsStateWithLifecycle stops collecting while the lifecycle is below STARTED and
    // resumes with the latest value, so a backgrounded screen does no collection work.
    val state by vm.uiState.collectAsStateWithLifecycle()
    val selectedId by vm.selectedCompanyID.collectAsStateWithLifecycle()
    val query by vm.query.collectAsStateWithLifecycle()
    val visibleColumns by vm.visibleColumns.collectAsStateWithLifecycle()
    val appliedChips by vm.appliedChips.collectAsStateWithLifecycle()
    CompaniesListScreen(
        uiState = state,
        selectedID = selectedId,
        query = query,
        onQueryChange = vm::onQueryChange,
        onSelect = vm::onSelect,
        onResetFilters = vm::resetFilters,
        modifier = modifier,
        visibleColumns = visibleColumns,
        appliedChips = appliedChips,
        onChipRemove = vm::removeAppliedFilter,
        onChipsClearAll = vm::clearAllAppliedFilters,
        onColumnsRequested = onColumnsRequested,
        onSortRequested = onSortRequested,
        onFiltersRequested = onFiltersRequested,
        isSyncing = isSyncing,
        onRefreshRequested = onRefreshRequested,
        syncProgress = syncProgress,
        onSyncBadgeTap = onSyncBadgeTap,
        presenterPhaseActive = presenterPhaseActive,
        companyCardVM = companyCardVM,
        companyQuizHost = companyQuizHost,
        pharmacyDynamicsHost = pharmacyDynamicsHost,
        onCreateCompany = onCreateCompany,
    )
}

/**
 * Holds no state of its own. Everything it shows comes from its parameters, and every user action
 * is reported through a callback.
 */
@Composable
@OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)
private fun CompaniesMasterPane(
    state: CompaniesListUiState,
    selectedId: Long?,
    query: String,
    visibleColumns: ImmutableList<ColumnSpec>,
    appliedChips: ImmutableList<AppliedFilterChip>,
    onQueryChange: (String) -> Unit,
    onSelect: (Long) -> Unit,
    onResetFilters: () -> Unit,
    onColumnsRequested: () -> Unit,
    onSortRequested: () -> Unit,
    onFiltersRequested: () -> Unit,
    onChipTap: (String) -> Unit,
    onChipRemove: (String) -> Unit,
    onChipsClearAll: () -> Unit,
    isSyncing: Boolean,
    onRefreshRequested: () -> Unit,
    onCreateCompany: (() -> Unit)? = null,
) {
    val palette = LocalWBPalette.current
    Column(
        Modifier
            .fillMaxSize()
            .background(palette.bgSurface),
    ) {
        Row(
            Modifier
                .fillMaxWidth()
                .padding(start = WBSpacing.md, top = 14.dp, end = WBSpacing.md, bottom = WBSpacing.sm),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = stringResource(R.string.companies_list_title),
                style = WBTypography.wbHeadingSm,
                color = palette.text,
            )
            // A weighted spacer takes the leftover width, pushing the counter to the right edge of
            // the header row.
            Spacer(Modifier.weight(1f))
            // CounterLabel draws nothing unless the state is Ready, so the header shows only the
            // title while loading, after an error or when empty.
            CounterLabel(state)
        }
        SearchField(
            query = query,
            onQueryChange = onQueryChange,
            modifier = Modifier
                .padding(horizontal = WBSpacing.md)
                .padding(bottom = WBSpacing.sm),
        )
        // Each button has weight 1f, so the three share the row width equally, with 6dp gaps
        // between them.
        Row(
            Modifier
                .padding(horizontal = WBSpacing.md)
                .padding(bottom = WBSpacing.sm),
            horizontalArrangement = Arrangement.spacedBy(6.dp),
        ) {
            ToolButton(
                label = stringResource(R.string.companies_list_button_columns),
                icon = Icons.Filled.ViewColumn,
                onClick = onColumnsRequested,
                modifier = Modifier
                    .weight(1f)
                    .testTag("companies_list.button.columns"),
            )
            ToolButton(
                label = stringResource(R.string.companies_list_button_filters),
                icon = Icons.Filled.FilterList,
                onClick = onFiltersRequested,
                modifier = Modifier
                    .weight(1f)
                    .testTag("companies_list.button.filters"),
            )
            ToolButton(
                label = stringResource(R.string.companies_list_button_sort),
                icon = Icons.Filled.ArrowDownward,
                onClick = onSortRequested,
                modifier = Modifier
                    .weight(1f)
                    .testTag("companies_list.button.sort"),
            )
        }
        // Creation entry point, shown only when a handler is supplied.
        if (onCreateCompany != null) {
            // clip comes before background and clickable so that the fill and the touch ripple
            // both follow the 8dp rounded corners. The whole row is the touch target.
            Row(
                Modifier
                    .padding(horizontal = WBSpacing.md)
                    .padding(bottom = WBSpacing.sm)
                    .fillMaxWidth()
                    .height(34.dp)
                    .clip(RoundedCornerShape(8.dp))
                    .background(palette.accent)
                    .testTag("company.card.create_button")
                    .clickable(onClick = onCreateCompany),
                horizontalArrangement = Arrangement.spacedBy(7.dp, Alignment.CenterHorizontally),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The icon is decorative, so it has no content description; the caption text next
                // to it labels the button.
                Icon(
                    imageVector = Icons.Filled.Add,
                    contentDescription = null,
                    modifier = Modifier.width(14.dp),
                    tint = Color.White,
                )
                Text(
                    text = stringResource(R.string.company_card_create_button),
                    style = WBTypography.wbCaption,
                    color = Color.White,
                )
            }
        }
        // The chips bar gets the applied chips plus the tap, remove and clear-all callbacks; how
        // it treats an empty list is decided inside AppliedChipsBar.
        AppliedChipsBar(
            chips = appliedChips,
            onChipTap = onChipTap,
            onChipRemove = onChipRemove,
            onClearAll = onChipsClearAll,
        )
        // A 1dp divider in the soft border colour separates the fixed controls above from the
        // state-dependent content below.
        Box(
            Modifier
                .fillMaxWidth()
                .height(1.dp)
                .background(palette.borderSoft),
        )
        // Binding the state to safeState gives a stable local that is smart-cast in each branch,
        // so Empty.reason and Ready.items can be read directly.
        when (val safeState = state) {
            is CompaniesListUiState.Loading -> {
                Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator(color = palette.accent)
                }
            }
            is CompaniesListUiState.Error -> {
                // The error branch shows only a fixed localized title; nothing from the Error
                // state is read here.
                Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    Text(
                        text = stringResource(R.string.companies_list_error_title),
                        style = WBTypography.wbBody,
                        color = palette.danger,
                        modifier = Modifier.testTag("companies_list.error"),
                    )
                }
            }
            is CompaniesListUiState.Empty -> {
                // The empty view gets the reason from the state, and its reset action calls
                // onResetFilters, so it can clear the filters that left the list empty.
                CompaniesEmptyStateUi(
                    reason = safeState.reason,
                    onReset = onResetFilters,
                )
            }
            is CompaniesListUiState.Ready -> {
                // Pull-to-refresh exists only in the Ready state. Its spinner follows the caller's
                // isSyncing flag rather than the list state, so the spinner stays until the caller
                // clears that flag.
                PullToRefreshBox(
                    isRefreshing = isSyncing,
                    onRefresh = onRefreshRequested,
                    modifier = Modifier.fillMaxSize(),
                ) {
                    LazyColumn(Modifier.fillMaxSize()) {
                        // Keying rows by item.id keeps each row's identity and scroll position
                        // stable when the list is refiltered or reordered. LazyColumn requires
                        // keys to be unique, so duplicate ids in items would throw.
                        itemsIndexed(
                            items = safeState.items,
                            key = { _, item -> item.id },
                        ) { _, item ->
                            if (visibleColumns.isEmpty()) {
                                // With no visible columns configured, each row uses the compact
                                // CompanyRow layout. Any configured column switches every row to
                                // MasterCompanyRow, which renders those columns.
                                CompanyRow(
                                    item = item,
                                    isSelected = item.id == selectedId,
                                    onClick = { onSelect(item.id) },
                                )
                            } else {
                                MasterCompanyRow(
                                    item = item,
                                    visibleColumns = visibleColumns,
                                    isSelected = item.id == selectedId,
                                    onClick = { onSelect(item.id) },
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}


/**
 * Shows the shown-of count, and only in the Ready state. For example, filtered = 12 and total =
 * 40: the plural resource is chosen by 40 and formatted with 40, and that text is the second
 * argument of the shown-of string, after 12.
 */
@Composable
private fun CounterLabel(uiState: CompaniesListUiState) {
    val palette = LocalWBPalette.current
    if (uiState !is CompaniesListUiState.Ready) return
    // The total count is passed twice: once to pick the plural category and once as the format
    // argument inside the chosen plural text.
    val totalLabel = LocalContext.current.resources
        .getQuantityString(R.plurals.list_counter, uiState.total, uiState.total)
    Text(
        text = stringResource(
            R.string.companies_list_counter_shown_of,
            uiState.filtered,
            totalLabel,
        ),
        style = WBTypography.wbCaption,
        color = palette.textSec,
        modifier = Modifier.testTag("companies_list.count_badge"),
    )
}

/**
 * A controlled single-line input. Each edit goes to onQueryChange, and the field shows whatever
 * query the caller passes back, so it changes only when the caller updates query.
 */
@Composable
private fun SearchField(
    query: String,
    onQueryChange: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    val palette = LocalWBPalette.current
    // One shape value is used for the clip, so the background is drawn with the same 8dp rounded
    // corners.
    val borderShape = RoundedCornerShape(8.dp)
    Row(
        modifier = modifier
            .fillMaxWidth()
            .height(32.dp)
            .clip(borderShape)
            .background(palette.bgSurfaceAlt)
            .padding(horizontal = 10.dp)
            .testTag("companies_list.search_field"),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The search icon is decorative and has no content description; it is tinted with the
        // muted text colour.
        Icon(
            imageVector = Icons.Filled.Search,
            contentDescription = null,
            modifier = Modifier.width(14.dp),
            tint = palette.textMuted,
        )
        // A small gap separates the icon from the input.
        Spacer(Modifier.width(WBSpacing.sm))
        // singleLine keeps the text on one line inside the fixed 32dp row. fillMaxWidth lets the
        // input take the rest of the row after the icon and spacer.
        BasicTextField(
            value = query,
            onValueChange = onQueryChange,
            singleLine = true,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Text),
            textStyle = WBTypography.wbBodySm.copy(color = palette.text),
            modifier = Modifier.fillMaxWidth(),
        )
    }
}
