/*
 * Renders the calendar's planning side panel in Compose. A container overload reads the view
 * model's flows and forwards plain values and callbacks to a stateless overload, which stacks a
 * header, a search field, a divider and a body chosen by the UI state. In the Ready state each row
 * is a PlanningPanelRowView that records its root position on every layout. When a
 * PlanningDragState is supplied, the row turns a long-press drag into begin, move, finish and
 * cancel calls on that shared drag state, and drops the resulting payloads at the pointer in root
 * coordinates. Selection, expansion and query state live in the view model; the panel only renders
 * them and reports user actions back.
 */
package ru.taldaza.features.calendar

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectDragGesturesAfterLongPress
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
import androidx.compose.material.icons.filled.CheckBox
import androidx.compose.material.icons.filled.CheckBoxOutlineBlank
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material.icons.filled.ExpandMore
import androidx.compose.material.icons.filled.Inbox
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.WarningAmber
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf
import ru.taldaza.core.generated.A11yId
import ru.taldaza.domain.entity.ColumnSpec
import ru.taldaza.domain.planning.PlanningPanelMode
import ru.taldaza.domain.usecase.MasterRowMappingHelper
import ru.taldaza.uikit.components.EmptyState
import ru.taldaza.uikit.theme.LocalWBPalette
import ru.taldaza.uikit.theme.WBSpacing
import ru.taldaza.uikit.theme.WBTypography

/**
 * Fixed panel width. It is applied before fillMaxSize, so the panel keeps exactly this width and
 * fills only the available height.
 */
val PLANNING_PANEL_WIDTH = 340.dp

/**
 * Start padding used instead of WBSpacing.md for rows whose isChild is true, so they sit indented
 * under their parent row.
 */
private val PLANNING_ROW_CHILD_INDENT = 32.dp

/**
 * Shared empty column list, typed as the immutable list that the column parameters of the
 * stateless panel expect.
 */
val EMPTY_COLUMNS: ImmutableList<ColumnSpec> = persistentListOf()

/**
 * Container bridge: collects the [vm] flows and delegates to the stateless
 * [PlanningPanel] presentation.
 */
@Composable
fun PlanningPanel(
    vm: PlanningPanelViewModel,
    modifier: Modifier = Modifier,
    dragState: PlanningDragState? = null,
    onDrop: (List<PlanningDragPayload>, Offset) -> Unit = { _, _ -> },
    onNoPlannableTargets: () -> Unit = {},
) {
    // Each flow is collected only while the lifecycle is at least STARTED. Any emission recomposes
    // this container, which then passes fresh values down; the stateless panel never touches the
    // view model itself.
    val uiState by vm.uiState.collectAsStateWithLifecycle()
    val mode by vm.mode.collectAsStateWithLifecycle()
    val query by vm.query.collectAsStateWithLifecycle()
    val columns by vm.visibleColumns.collectAsStateWithLifecycle()
    val clientColumns by vm.visibleClientColumns.collectAsStateWithLifecycle()
    val isAllExpanded by vm.isAllExpanded.collectAsStateWithLifecycle()
    val multiSelectAvailable by vm.multiSelectAvailable.collectAsStateWithLifecycle()
    val isSelecting by vm.isSelecting.collectAsStateWithLifecycle()
    val selectedRowIds by vm.selectedRowIds.collectAsStateWithLifecycle()
    // The expand-all callback reads the isAllExpanded value captured in this composition. A tap
    // while that value is true collapses everything; a tap while it is false expands everything.
    PlanningPanel(
        uiState = uiState,
        mode = mode,
        query = query,
        columns = columns,
        clientColumns = clientColumns,
        modifier = modifier,
        isAllExpanded = isAllExpanded,
        onQueryChange = vm::onQueryChange,
        onToggleExpandAll = {
            if (isAllExpanded) vm.collapseAll() else vm.expandAll()
        },
        // Tap routing: a tap right after a drag release is ignored; in selection
        // mode a tap toggles the row, otherwise a Company row toggles its
        // expansion and other rows are inert.
        onRowTap = { row ->
            if (dragState?.suppressTap == true) {
                // A drag was just released — suppress the tap.
            } else if (isSelecting) {
                // Selection is keyed by row.id, the same key the list checks against
                // selectedRowIds to draw the checkbox state.
                vm.toggleSelection(row.id)
            } else {
                (row.kind as? PlanningPanelRowKind.Company)?.let { vm.toggleExpanded(it.companyId) }
            }
        },
        multiSelectAvailable = multiSelectAvailable,
        isSelecting = isSelecting,
        selectedRowIds = selectedRowIds,
        onToggleSelectMode = { vm.toggleSelectionMode() },
        dragState = dragState,
        onDragBegin = { row, offset ->
            val payloads = vm.dragPayloads(row)
            if (payloads.isEmpty()) {
                // Nothing to drag: tell the host when the row has no plannable targets.
                if (vm.hasNoPlannableTargets(row)) onNoPlannableTargets()
            } else {
                // Payloads are computed even when dragState is null, but begin only runs if a drag
                // state exists. For example, a row with one or more payloads starts the drag here,
                // using its title, badge count and the root offset reported by the row. A row with
                // no payloads and plannable targets does nothing.
                dragState?.begin(payloads, vm.dragTitle(row), vm.dragBadgeCount(row), offset)
            }
        },
        onDrop = onDrop,
        onRetry = { vm.retry() },
    )
}

/**
 * Fixed-width planning side panel: header, search field and the row list,
 * with a trailing 1dp border line.
 */
@Composable
@Suppress("LongParameterList")
fun PlanningPanel(
    uiState: PlanningPanelUiState,
    mode: PlanningPanelMode,
    query: String,
    columns: ImmutableList<ColumnSpec>,
    clientColumns: ImmutableList<ColumnSpec>,
    modifier: Modifier = Modifier,
    isAllExpanded: Boolean = false,
    onQueryChange: (String) -> Unit = {},
    onToggleExpandAll: () -> Unit = {},
    onRowTap: (PlanningPanelRow) -> Unit = {},
    multiSelectAvailable: Boolean = false,
    isSelecting: Boolean = false,
    selectedRowIds: List<String> = emptyList(),
    onToggleSelectMode: () -> Unit = {},
    dragState: PlanningDragState? = null,
    onDragBegin: (PlanningPanelRow, Offset) -> Unit = { _, _ -> },
    onDrop: (List<PlanningDragPayload>, Offset) -> Unit = { _, _ -> },
    onRetry: () -> Unit = {},
) {
    // Palette read at composition; every colour in this panel comes from it, so a palette change
    // recomposes the whole panel.
    val wb = LocalWBPalette.current
    // The outer Box lets the trailing border overlay the column's right edge, instead of taking
    // space in the layout.
    Box(
        modifier = modifier
            .width(PLANNING_PANEL_WIDTH)
            .fillMaxSize()
            .background(wb.bgSurface)
            .testTag("calendar.planning_panel.root"),
    ) {
        // The column lays out header, search, divider and body top to bottom; the body receives
        // the remaining height.
        Column(modifier = Modifier.fillMaxSize()) {
            PlanningPanelHeader(
                mode = mode,
                isAllExpanded = isAllExpanded,
                onToggleExpandAll = onToggleExpandAll,
                multiSelectAvailable = multiSelectAvailable,
                isSelecting = isSelecting,
                onToggleSelectMode = onToggleSelectMode,
            )
            // The horizontal padding aligns the search field with the header's start and end
            // padding. The bottom padding separates it from the divider below.
            PlanningPanelSearchField(
                mode = mode,
                query = query,
                onQueryChange = onQueryChange,
                modifier = Modifier
                    .padding(horizontal = WBSpacing.md)
                    .padding(bottom = WBSpacing.sm),
            )
            // 1dp divider between the search area and the list body.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(1.dp)
                    .background(wb.borderSoft),
            )
            // The body switches on uiState; every selection, drag and retry input is passed
            // straight through.
            PlanningPanelContent(
                uiState = uiState,
                columns = columns,
                clientColumns = clientColumns,
                onRowTap = onRowTap,
                isSelecting = isSelecting,
                selectedRowIds = selectedRowIds,
                dragState = dragState,
                onDragBegin = onDragBegin,
                onDrop = onDrop,
                onRetry = onRetry,
            )
        }
        // Trailing vertical border line.
        Box(
            modifier = Modifier
                .width(1.dp)
                .fillMaxSize()
                .align(Alignment.CenterEnd)
                .background(wb.border),
        )
    }
}

/** Header: mode title plus the optional select-mode and expand/collapse-all actions. */
@Composable
private fun PlanningPanelHeader(
    mode: PlanningPanelMode,
    isAllExpanded: Boolean,
    onToggleExpandAll: () -> Unit,
    multiSelectAvailable: Boolean = false,
    isSelecting: Boolean = false,
    onToggleSelectMode: () -> Unit = {},
) {
    // Palette used for the title and the accent-coloured action labels.
    val wb = LocalWBPalette.current
    // The top padding is a literal 14dp, while the other sides use spacing tokens.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = WBSpacing.md, top = 14.dp, end = WBSpacing.md, bottom = WBSpacing.sm),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // CLIENTS mode picks the clients title; every other mode value falls back to the companies
        // title.
        val title = stringResource(
            if (mode == PlanningPanelMode.CLIENTS) {
                R.string.calendar_planning_title_clients
            } else {
                R.string.calendar_planning_title_companies
            },
        )
        Text(
            text = title,
            color = wb.text,
            style = WBTypography.wbHeadingSm,
            modifier = Modifier.testTag("calendar.planning_panel.title"),
        )
        // The weighted spacer takes all free width, pushing the action labels to the end of the
        // row.
        Spacer(modifier = Modifier.weight(1f))
        // The select-mode toggle is shown only when multi-select is available.
        if (multiSelectAvailable) {
            // The label reads "done" while selection mode is on, and "select" otherwise.
            val selectLabel = stringResource(
                if (isSelecting) {
                    R.string.calendar_planning_select_done
                } else {
                    R.string.calendar_planning_select
                },
            )
            // The end padding comes after clickable, so the gap before the expand label is still
            // part of this label's tap area.
            Text(
                text = selectLabel,
                color = wb.accent,
                style = WBTypography.wbCaption,
                modifier = Modifier
                    .clickable(onClick = onToggleSelectMode)
                    .testTag("calendar.planning_panel.select_mode")
                    .padding(end = WBSpacing.sm),
            )
        }
        // Expand/collapse-all is offered only in Companies mode; the label follows `isAllExpanded`.
        if (mode == PlanningPanelMode.COMPANIES) {
            // The label flips with isAllExpanded. The callback passed in, not this composable,
            // decides whether to collapse or expand.
            val expandLabel = stringResource(
                if (isAllExpanded) {
                    R.string.calendar_planning_collapse_all
                } else {
                    R.string.calendar_planning_expand_all
                },
            )
            // No padding is applied here, so the tap area is exactly the text bounds.
            Text(
                text = expandLabel,
                color = wb.accent,
                style = WBTypography.wbCaption,
                modifier = Modifier
                    .clickable(onClick = onToggleExpandAll)
                    .testTag("calendar.planning_panel.expand_all"),
            )
        }
    }
}

/** Search field with a decorative leading magnifier and a placeholder shown while empty. */
@Composable
private fun PlanningPanelSearchField(
    mode: PlanningPanelMode,
    query: String,
    onQueryChange: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Palette for the field's surface, border, icon and text colours.
    val wb = LocalWBPalette.current
    // The placeholder text depends on mode. It uses the same CLIENTS-versus-other split as the
    // header title.
    val label = stringResource(
        if (mode == PlanningPanelMode.CLIENTS) {
            R.string.calendar_planning_search_clients
        } else {
            R.string.calendar_planning_search_companies
        },
    )
    // clip runs before background, so the fill is rounded. The border uses the same 8dp shape, and
    // the horizontal padding insets the content inside both.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .height(32.dp)
            .clip(RoundedCornerShape(8.dp))
            .background(wb.bgSurfaceAlt)
            .border(1.dp, wb.border, RoundedCornerShape(8.dp))
            .padding(horizontal = 10.dp)
            .testTag("calendar.planning_panel.search"),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Only the width is set to 14dp, so the icon is constrained horizontally and keeps its
        // aspect ratio vertically.
        Icon(
            imageVector = Icons.Filled.Search,
            contentDescription = null,
            tint = wb.textMuted,
            modifier = Modifier.width(14.dp),
        )
        // Fixed gap between the magnifier and the text area.
        Spacer(modifier = Modifier.width(WBSpacing.sm))
        // The Box stacks the placeholder and the text field at the same origin, so the placeholder
        // shows through while the field is empty.
        Box(modifier = Modifier.fillMaxWidth()) {
            // Placeholder, replaced by the value when non-empty.
            if (query.isEmpty()) {
                Text(
                    text = label,
                    color = wb.textMuted,
                    style = WBTypography.wbBodySm,
                    maxLines = 1,
                )
            }
            // The field is controlled by query. Typed text appears only after onQueryChange leads
            // to a new query value being passed back in. With the default no-op callback, input is
            // discarded.
            BasicTextField(
                value = query,
                onValueChange = onQueryChange,
                singleLine = true,
                textStyle = WBTypography.wbBodySm.copy(color = wb.text),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Text),
                modifier = Modifier.fillMaxWidth(),
            )
        }
    }
}

/** Renders the panel body for each [PlanningPanelUiState]. */
@Composable
@Suppress("LongParameterList")
private fun PlanningPanelContent(
    uiState: PlanningPanelUiState,
    columns: ImmutableList<ColumnSpec>,
    clientColumns: ImmutableList<ColumnSpec>,
    onRowTap: (PlanningPanelRow) -> Unit,
    isSelecting: Boolean = false,
    selectedRowIds: List<String> = emptyList(),
    dragState: PlanningDragState? = null,
    onDragBegin: (PlanningPanelRow, Offset) -> Unit = { _, _ -> },
    onDrop: (List<PlanningDragPayload>, Offset) -> Unit = { _, _ -> },
    onRetry: () -> Unit = {},
) {
    // In Ready, rows are keyed by index plus id. A row that moves to a different index gets a new
    // key, so state remembered inside it, such as its drag origin, is recreated. Selection is
    // checked with a linear lookup in the selectedRowIds list for each row.
    when (uiState) {
        // Loading shows a centred spinner filling the body.
        PlanningPanelUiState.Loading -> Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center,
        ) {
            CircularProgressIndicator()
        }

        is PlanningPanelUiState.Empty -> if (uiState.reason == PlanningPanelEmptyReason.NO_DATA) {
            // The NO_DATA reason shows the inbox variant. Every other Empty reason shows the
            // filtered-out search variant below.
            EmptyState(
                icon = Icons.Filled.Inbox,
                title = stringResource(R.string.calendar_planning_empty_no_data_title),
                subtitle = stringResource(R.string.calendar_planning_empty_no_data_subtitle),
                modifier = Modifier.testTag("calendar.planning_panel.empty"),
            )
        } else {
            EmptyState(
                icon = Icons.Filled.Search,
                title = stringResource(R.string.calendar_planning_empty_filtered_out_title),
                subtitle = stringResource(R.string.calendar_planning_empty_filtered_out_subtitle),
                modifier = Modifier.testTag("calendar.planning_panel.empty"),
            )
        }

        // Error reuses EmptyState with a retry button wired to onRetry. All three EmptyState
        // variants share one test tag and differ only in icon and text.
        PlanningPanelUiState.Error -> EmptyState(
            icon = Icons.Filled.WarningAmber,
            title = stringResource(R.string.calendar_error_title),
            subtitle = stringResource(R.string.calendar_error_subtitle),
            modifier = Modifier.testTag("calendar.planning_panel.empty"),
            resetButtonTitle = stringResource(R.string.calendar_planning_retry),
            onReset = onRetry,
        )

        is PlanningPanelUiState.Ready -> LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .testTag("calendar.planning_panel.list"),
        ) {
            // Keys combine the view index with the row id, so repeated row ids
            // never collide.
            itemsIndexed(
                items = uiState.rows,
                key = { index, row -> "$index-${row.id}" },
            ) { index, row ->
                PlanningPanelRowView(
                    row = row,
                    // Company rows use the panel columns, other rows the client columns.
                    columns = if (row.kind is PlanningPanelRowKind.Company) columns else clientColumns,
                    index = index,
                    onTap = { onRowTap(row) },
                    isSelecting = isSelecting,
                    isSelected = row.id in selectedRowIds,
                    dragState = dragState,
                    onDragBegin = onDragBegin,
                    onDrop = onDrop,
                )
            }
        }
    }
}

/**
 * One planning row. Tapping runs [onTap]; a drag gesture starts a drag via
 * [onDragBegin] and ends in [onDrop]. Unavailable rows are dimmed.
 */
@Composable
@Suppress("LongParameterList")
internal fun PlanningPanelRowView(
    row: PlanningPanelRow,
    columns: ImmutableList<ColumnSpec>,
    index: Int,
    onTap: () -> Unit,
    isSelecting: Boolean = false,
    isSelected: Boolean = false,
    dragState: PlanningDragState? = null,
    onDragBegin: (PlanningPanelRow, Offset) -> Unit = { _, _ -> },
    onDrop: (List<PlanningDragPayload>, Offset) -> Unit = { _, _ -> },
) {
    // Palette for the row's checkbox, chevron, text and divider colours.
    val wb = LocalWBPalette.current
    // Here the flag drives only the 0.4 alpha. Unavailable rows still get the tap and long-press
    // drag handlers; whether a drag yields anything is left to the onDragBegin callback.
    val isAvailable = row.isAvailableForActivity

    // Up to three display lines mapped from the column specs.
    val lines = MasterRowMappingHelper.mapToLines(columns, row.values)

    // The row's position in root coordinates, updated on every layout and read
    // lazily by the drag gesture.
    val dragOrigin = remember { PlanningRowRootOffset() }

    // The latest row, read by the drag gesture when a drag starts.
    val currentRow by rememberUpdatedState(row)

    // The outer column holds the row and its divider, so the divider is neither dimmed nor part of
    // the tap or drag area.
    Column(modifier = Modifier) {
        // Modifier order matters here. onGloballyPositioned sits before the padding, so it records
        // the row's outer top-left corner. clickable and pointerInput also sit before the padding,
        // so the padded area responds to taps and drags.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .onGloballyPositioned { dragOrigin.offset = it.positionInRoot() }
                .clickable(onClick = onTap)
                .pointerInput(row.id, row.isAvailableForActivity, dragState) {
                    // With no drag state the block ends and the row only handles taps. Because
                    // dragState is one of the keys, supplying a drag state later restarts this
                    // block with drag detection.
                    if (dragState == null) return@pointerInput
                    // Pointer position in root coordinates, local to this gesture coroutine. It
                    // resets to zero whenever a key change restarts the block.
                    var pointer = Offset.Zero
                    // The start position is local to the row, so adding dragOrigin converts it to
                    // root coordinates. For example, a row at (0, 200) pressed at (40, 12) starts
                    // at (40, 212); moves of (10, 5) and (20, -3) then give (70, 214).
                    // change.consume keeps the list's scrolling from acting on the same movement.
                    // On end, the first component returned by finish is dropped at the last
                    // pointer; a null result drops nothing. A cancel notifies the drag state
                    // without any drop.
                    detectDragGesturesAfterLongPress(
                        onDragStart = { start ->
                            pointer = dragOrigin.offset + start
                            onDragBegin(currentRow, pointer)
                        },
                        onDrag = { change, dragAmount ->
                            change.consume()
                            pointer += dragAmount
                            dragState.move(pointer)
                        },
                        onDragEnd = {
                            dragState.finish()?.let { payloads -> onDrop(payloads.first, pointer) }
                        },
                        onDragCancel = { dragState.cancel() },
                    )
                }
                .testTag(A11yId.Calendar.PlanningPanel.row(index))
                .alpha(if (isAvailable) 1f else 0.4f)
                .padding(
                    start = if (row.isChild) PLANNING_ROW_CHILD_INDENT else WBSpacing.md,
                    top = 8.dp,
                    end = WBSpacing.md,
                    bottom = 8.dp,
                ),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // Selection-mode checkbox prefix.
            if (isSelecting) {
                // Selection checkbox, drawn only in selection mode. The filled, accent-tinted icon
                // marks a selected row.
                Icon(
                    imageVector = if (isSelected) Icons.Filled.CheckBox else Icons.Filled.CheckBoxOutlineBlank,
                    contentDescription = null,
                    tint = if (isSelected) wb.accent else wb.textMuted,
                    modifier = Modifier
                        .width(16.dp)
                        .testTag(A11yId.Calendar.PlanningPanel.rowSelect(index)),
                )
            }
            // Company-row disclosure chevron reflecting the expansion state.
            if (row.kind is PlanningPanelRowKind.Company) {
                // The chevron points down when row.isExpanded is true and right otherwise. Other
                // row kinds get no chevron, so their text starts earlier in the row.
                Icon(
                    imageVector = if (row.isExpanded) Icons.Filled.ExpandMore else Icons.Filled.ChevronRight,
                    contentDescription = null,
                    tint = wb.textMuted,
                    modifier = Modifier
                        .width(14.dp)
                        .testTag(A11yId.Calendar.PlanningPanel.rowExpand(index)),
                )
            }
            // Line 0 emphasised, line 1 secondary, line 2 muted; missing lines render nothing.
            Column(modifier = Modifier.fillMaxWidth()) {
                // getOrNull lets shorter line lists render fewer lines without index errors; any
                // lines beyond the third are never shown.
                lines.getOrNull(0)?.let { line ->
                    PlanningRowLine(line, WBTypography.wbBodySmEmphasis, wb.text)
                }
                lines.getOrNull(1)?.let { line ->
                    PlanningRowLine(line, WBTypography.wbCaptionSm, wb.textSec)
                }
                lines.getOrNull(2)?.let { line ->
                    PlanningRowLine(line, WBTypography.wbCaptionSm, wb.textMuted)
                }
            }
        }
        // Divider between rows.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(1.dp)
                .background(wb.borderSoft),
        )
    }
}

/** One single-line, ellipsized row text. */
@Composable
private fun PlanningRowLine(text: String, style: TextStyle, color: Color) {
    // A single line with ellipsis keeps each text line one row tall, however long the mapped value
    // is.
    Text(
        text = text,
        color = color,
        style = style,
        maxLines = 1,
        overflow = TextOverflow.Ellipsis,
    )
}
