/*
 * Shows the contacts list and a contact preview side by side or one at a time, using an adaptive
 * list-detail scaffold. The first ContactsListScreen is stateless: it receives state and
 * callbacks, and a row tap both reports the selection and moves the scaffold to the detail pane.
 * The ViewModel overload collects the ViewModel's flows and forwards them to the stateless
 * version, passing the ViewModel's handlers as callbacks. The list pane stacks a header with a
 * counter, a search field, tool buttons and an optional create button above a body chosen from the
 * sealed ui state. A sync overlay is drawn over the whole scaffold.
 */
package ru.taldaza.features.contacts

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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf
import kotlinx.coroutines.launch
import ru.taldaza.domain.SyncProgress
import ru.taldaza.domain.entity.ColumnSpec
import ru.taldaza.domain.quiz.QuizContext
import ru.taldaza.domain.quiz.QuizDescriptor
import ru.taldaza.domain.quiz.QuizEntityRef
import ru.taldaza.features.clients.sync.SyncIndicatorOverlay
import ru.taldaza.uikit.components.ToolButton
import ru.taldaza.uikit.theme.LocalWBPalette
import ru.taldaza.uikit.theme.WBSpacing
import ru.taldaza.uikit.theme.WBTypography

/**
 * Selection drives navigation on two paths: an external change to selectedEntryId via the effect
 * below, and a direct row tap via the wrapped onSelect. Either path opens the detail pane with
 * that entry id as the navigator's content key. Callbacks left at their defaults do nothing, and a
 * null optional host or ViewModel is passed to the panes unchanged.
 */
@Suppress("LongMethod")
@Composable
public fun ContactsListScreen(
    uiState: ContactsListUiState,
    selectedEntryId: String?,
    query: String,
    onQueryChange: (String) -> Unit,
    onSelect: (String) -> Unit,
    onResetFilters: () -> Unit,
    modifier: Modifier = Modifier,
    visibleColumns: ImmutableList<ColumnSpec> = persistentListOf(),
    onColumnsRequested: () -> Unit = {},
    onSortRequested: () -> Unit = {},
    onFiltersRequested: () -> Unit = {},
    contactPreviewVm: ContactPreviewViewModel? = null,
    contactQuizHost: (
        @Composable (QuizDescriptor, QuizEntityRef, QuizContext, () -> Unit, Modifier) -> Unit
    )? = null,
    contactActivityHost: (
        @Composable (Long, () -> Unit) -> Unit
    )? = null,
    contactCardVm: ContactCardViewModel? = null,
    onCreateContact: (() -> Unit)? = null,
    syncProgress: SyncProgress? = null,
    onSyncBadgeTap: (() -> Unit)? = null,
    isSyncing: Boolean = false,
    onRefreshRequested: () -> Unit = {},
    presenterPhaseActive: Boolean = false,
) {
    // The navigator's content type is String because it stores the selected entry id. It is
    // remembered, so the current pane and its back stack survive recomposition.
    val scaffoldNavigator = rememberListDetailPaneScaffoldNavigator<String>()
    // Click handlers are not coroutines, so this scope launches the navigator calls made from row
    // taps.
    val scope = rememberCoroutineScope()

    // Navigate to the detail pane whenever the selected entry changes
    LaunchedEffect(selectedEntryId) {
        // A null selection does nothing, so clearing the selection leaves the scaffold on whatever
        // pane it shows. The effect restarts only when the key changes, so selecting the same id
        // again does not navigate here.
        if (selectedEntryId != null) {
            scaffoldNavigator.navigateTo(ListDetailPaneScaffoldRole.Detail, selectedEntryId)
        }
    }

    // The overlay is the last child of this Box, so it draws on top of both panes.
    Box(
        modifier = modifier.testTag("screen.contacts_list"),
        contentAlignment = Alignment.TopStart,
    ) {
        // The scaffold decides from the window size whether to show both panes or only one. It
        // uses the shared navigator for pane changes and back handling.
        NavigableListDetailPaneScaffold(
            navigator = scaffoldNavigator,
            listPane = {
                AnimatedPane {
                    // onSelect is wrapped so a tap reports the id to the caller and also navigates
                    // at once.
                    ContactsMasterPane(
                        uiState = uiState,
                        selectedEntryId = selectedEntryId,
                        query = query,
                        visibleColumns = visibleColumns,
                        onQueryChange = onQueryChange,
                        onSelect = { entryId ->
                            onSelect(entryId)
                            scope.launch {
                                // This navigates even when the id matches the current selection.
                                // An example is tapping the same row again after going back to the
                                // list on a single-pane layout, where the keyed effect above would
                                // not fire.
                                scaffoldNavigator.navigateTo(ListDetailPaneScaffoldRole.Detail, entryId)
                            }
                        },
                        onResetFilters = onResetFilters,
                        onColumnsRequested = onColumnsRequested,
                        onSortRequested = onSortRequested,
                        onFiltersRequested = onFiltersRequested,
                        onCreateContact = onCreateContact,
                        isSyncing = isSyncing,
                        onRefreshRequested = onRefreshRequested,
                    )
                }
            },
            detailPane = {
                AnimatedPane {
                    // The detail pane receives only the preview and card ViewModels and hosts, not
                    // selectedEntryId. What it shows therefore comes from those ViewModels.
                    ContactPreviewPane(
                        contactPreviewVm = contactPreviewVm,
                        contactQuizHost = contactQuizHost,
                        contactActivityHost = contactActivityHost,
                        contactCardVm = contactCardVm,
                    )
                }
            },
        )

        // Placed 8 dp below the top centre, the overlay sits above the header. Progress, the
        // presenter flag and the tap handler are passed straight through.
        SyncIndicatorOverlay(
            progress = syncProgress,
            modifier = Modifier
                .align(Alignment.TopCenter)
                .padding(top = 8.dp),
            presenterPhaseActive = presenterPhaseActive,
            onTap = onSyncBadgeTap,
        )
    }
}

/**
 * Adapter from a ContactsListViewModel to the stateless screen. Only uiState, selection, query and
 * columns come from the ViewModel; every other argument is forwarded as given.
 */
@Composable
public fun ContactsListScreen(
    vm: ContactsListViewModel,
    modifier: Modifier = Modifier,
    onColumnsRequested: () -> Unit = {},
    onSortRequested: () -> Unit = {},
    onFiltersRequested: () -> Unit = {},
    contactPreviewVm: ContactPreviewViewModel? = null,
    contactQuizHost: (
        @Composable (QuizDescriptor, QuizEntityRef, QuizContext, () -> Unit, Modifier) -> Unit
    )? = null,
    contactActivityHost: (
        @Composable (Long, () -> Unit) -> Unit
    )? = null,
    contactCardVm: ContactCardViewModel? = null,
    onCreateContact: (() -> Unit)? = null,
    syncProgress: SyncProgress? = null,
    onSyncBadgeTap: (() -> Unit)? = null,
    isSyncing: Boolean = false,
    onRefreshRequested: () -> Unit = {},
    presenterPhaseActive: Boolean = false,
) {
    // Collection pauses while the lifecycle is below STARTED, and each collected value recomposes
    // the screen.
    val uiState by vm.uiState.collectAsStateWithLifecycle()
    val selectedEntryId by vm.selectedEntryId.collectAsStateWithLifecycle()
    val query by vm.query.collectAsStateWithLifecycle()
    val visibleColumns by vm.visibleColumns.collectAsStateWithLifecycle()

    // Method references bind the ViewModel's own handlers, so query edits, selection and filter
    // resets go straight back to it.
    ContactsListScreen(
        uiState = uiState,
        selectedEntryId = selectedEntryId,
        query = query,
        onQueryChange = vm::onQueryChange,
        onSelect = vm::onSelect,
        onResetFilters = vm::resetFilters,
        modifier = modifier,
        visibleColumns = visibleColumns,
        onColumnsRequested = onColumnsRequested,
        onSortRequested = onSortRequested,
        onFiltersRequested = onFiltersRequested,
        contactPreviewVm = contactPreviewVm,
        contactQuizHost = contactQuizHost,
        contactActivityHost = contactActivityHost,
        contactCardVm = contactCardVm,
        onCreateContact = onCreateContact,
        syncProgress = syncProgress,
        onSyncBadgeTap = onSyncBadgeTap,
        isSyncing = isSyncing,
        onRefreshRequested = onRefreshRequested,
        presenterPhaseActive = presenterPhaseActive,
    )
}

/**
 * Builds the list column from top to bottom. The header, search, tool buttons, optional create
 * button and divider are always laid out, and only the part below the divider changes with
 * uiState.
 */
@Suppress("LongMethod")
@Composable
private fun ContactsMasterPane(
    uiState: ContactsListUiState,
    selectedEntryId: String?,
    query: String,
    visibleColumns: ImmutableList<ColumnSpec>,
    onQueryChange: (String) -> Unit,
    onSelect: (String) -> Unit,
    onResetFilters: () -> Unit,
    onColumnsRequested: () -> Unit,
    onSortRequested: () -> Unit,
    onFiltersRequested: () -> Unit,
    onCreateContact: (() -> Unit)? = null,
    isSyncing: Boolean = false,
    onRefreshRequested: () -> Unit = {},
) {
    val palette = LocalWBPalette.current
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(palette.bgSurface),
    ) {
        // Title header
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = WBSpacing.md, end = WBSpacing.md, top = 14.dp, bottom = WBSpacing.sm),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = stringResource(R.string.contacts_title),
                color = palette.text,
                style = WBTypography.wbHeadingSm,
                modifier = Modifier.testTag("contacts_list.title"),
            )
            // The weighted spacer takes the leftover width, pushing the counter to the right edge.
            Spacer(modifier = Modifier.weight(1f))
            CounterLabel(uiState = uiState)
        }

        // Search field
        SearchField(
            query = query,
            onQueryChange = onQueryChange,
            modifier = Modifier
                .padding(horizontal = WBSpacing.md)
                .padding(bottom = WBSpacing.sm),
        )

        // Tool buttons Columns / Filter / Sort
        Row(
            modifier = Modifier
                .padding(horizontal = WBSpacing.md)
                .padding(bottom = WBSpacing.sm),
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // Equal weights split the row width into three equal buttons, with 6 dp gaps between
            // them.
            ToolButton(
                label = stringResource(R.string.contacts_button_columns),
                icon = Icons.Filled.ViewColumn,
                modifier = Modifier.weight(1f).testTag("contacts_list.button.columns"),
                onClick = onColumnsRequested,
            )
            ToolButton(
                label = stringResource(R.string.contacts_button_filters),
                icon = Icons.Filled.FilterList,
                modifier = Modifier.weight(1f).testTag("contacts_list.button.filters"),
                onClick = onFiltersRequested,
            )
            ToolButton(
                label = stringResource(R.string.contacts_button_sort),
                icon = Icons.Filled.ArrowDownward,
                modifier = Modifier.weight(1f).testTag("contacts_list.button.sort"),
                onClick = onSortRequested,
            )
        }

        // A null onCreateContact removes the create button entirely instead of showing a disabled
        // one.
        if (onCreateContact != null) {
            Row(
                modifier = Modifier
                    .padding(horizontal = WBSpacing.md)
                    .padding(bottom = WBSpacing.sm)
                    .fillMaxWidth()
                    .height(34.dp)
                    .clip(RoundedCornerShape(8.dp))
                    .background(palette.accent)
                    .testTag("contact_card.create_button")
                    .clickable(onClick = onCreateContact),
                horizontalArrangement = Arrangement.spacedBy(7.dp, Alignment.CenterHorizontally),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(
                    imageVector = Icons.Filled.Add,
                    contentDescription = null,
                    modifier = Modifier.width(14.dp),
                    tint = Color.White,
                )
                Text(
                    text = stringResource(R.string.contact_card_create_button),
                    color = Color.White,
                    style = WBTypography.wbCaption,
                )
            }
        }

        // A 1 dp divider separates the fixed controls from the state-dependent body.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(1.dp)
                .background(palette.borderSoft),
        )

        // Each branch fills the remaining space, so switching states swaps the whole body below
        // the divider.
        when (uiState) {
            is ContactsListUiState.Loading -> Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center,
            ) {
                CircularProgressIndicator(color = palette.accent)
            }

            is ContactsListUiState.Ready -> {
                // Smart-casting to Ready gives access to items, which are captured once for the
                // lazy list below.
                val readyItems = uiState.items
                // The refresh indicator follows isSyncing rather than the gesture, so it stays
                // visible until the caller reports that syncing has finished.
                PullToRefreshBox(
                    isRefreshing = isSyncing,
                    onRefresh = onRefreshRequested,
                    modifier = Modifier.fillMaxSize(),
                ) {
                    LazyColumn(modifier = Modifier.fillMaxSize()) {
                        // Keying rows by entryId keeps each row's state attached to its entry when
                        // the list reorders. LazyColumn requires keys to be unique, so a repeated
                        // entryId makes it throw. A null selectedEntryId matches no row, so no row
                        // is highlighted.
                        itemsIndexed(
                            items = readyItems,
                            key = { _, item -> item.entryId },
                        ) { index, item ->
                            ContactListRow(
                                item = item,
                                index = index,
                                isSelected = item.entryId == selectedEntryId,
                                visibleColumns = visibleColumns,
                                onClick = { onSelect(item.entryId) },
                            )
                        }
                    }
                }
            }

            is ContactsListUiState.Empty -> ContactsEmptyStateUi(
                reason = uiState.reason,
                onReset = onResetFilters,
            )

            is ContactsListUiState.Error -> Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center,
            ) {
                // The error state shows only a fixed localized title; no details from the state
                // are rendered.
                Text(
                    text = stringResource(R.string.contacts_error_title),
                    color = palette.danger,
                    style = WBTypography.wbBody,
                    modifier = Modifier.testTag("contacts_list.error"),
                )
            }
        }
    }
}

/**
 * Shows the filtered contact count in the header, using the platform's plural rules.
 */
@Composable
private fun CounterLabel(uiState: ContactsListUiState) {
    val palette = LocalWBPalette.current
    // Only Ready carries counts, so nothing is shown while loading, empty or in error.
    if (uiState !is ContactsListUiState.Ready) return
    val resources = LocalContext.current.resources
    // filtered is passed twice, once to pick the plural form and once as the format argument. With
    // filtered = 5, the form for 5 is chosen and 5 is put into it.
    val label = resources.getQuantityString(
        R.plurals.contacts_counter,
        uiState.filtered,
        uiState.filtered,
    )
    Text(
        text = label,
        color = palette.textSec,
        style = WBTypography.wbCaption,
        modifier = Modifier.testTag("contacts_list.count_badge"),
    )
}

/**
 * Draws a compact search bar: a rounded 32 dp row with a search icon and a single-line text input.
 */
@Suppress("LongMethod")
@Composable
private fun SearchField(
    query: String,
    onQueryChange: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    val palette = LocalWBPalette.current
    Row(
        modifier = modifier
            .fillMaxWidth()
            .height(32.dp)
            .clip(RoundedCornerShape(8.dp))
            .background(palette.bgSurfaceAlt)
            .padding(horizontal = 10.dp)
            .testTag("contacts_list.search_field"),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(
            imageVector = Icons.Filled.Search,
            contentDescription = null,
            modifier = Modifier.width(14.dp),
            tint = palette.textMuted,
        )
        Spacer(modifier = Modifier.width(WBSpacing.sm))
        // The field is controlled: it always shows the query passed in, and every edit only calls
        // onQueryChange. Typing therefore appears only after the caller feeds the new value back,
        // as the ViewModel overload does through its query flow.
        BasicTextField(
            value = query,
            onValueChange = onQueryChange,
            modifier = Modifier.fillMaxWidth(),
            singleLine = true,
            textStyle = WBTypography.wbBodySm.copy(color = palette.text),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Text),
        )
    }
}
