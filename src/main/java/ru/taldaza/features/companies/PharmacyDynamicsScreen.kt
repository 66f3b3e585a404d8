/*
 * Shows a pharmacy's stock-check history as a grid of products against checkpoints. The screen
 * always shows a nav bar, a counter and a legend, then picks one body from the view model's load
 * state: a spinner, an error with retry, an empty message, or the table. It collects vm.state with
 * lifecycle awareness and calls vm.load() on entry and again on retry. In the table, the header
 * row and the lazy list of brand and SKU rows share one horizontal ScrollState, so they scroll
 * sideways together. The shared fixed widths keep each cell under its header. Tapping a header
 * resolves its checkpoint through the view model and passes it to the caller.
 */
package ru.taldaza.features.companies

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChevronLeft
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import kotlinx.coroutines.launch
import ru.taldaza.core.generated.A11yId
import ru.taldaza.domain.pharmacycard.PharmacyDynamicsCellState
import ru.taldaza.domain.pharmacycard.PharmacyDynamicsCheckpoint
import ru.taldaza.domain.pharmacycard.PharmacyDynamicsColumn
import ru.taldaza.domain.pharmacycard.PharmacyDynamicsRow
import ru.taldaza.uikit.theme.WBPalette
import ru.taldaza.uikit.theme.LocalWBPalette

/**
 * Width of the name column at the start of the header and of each SKU row. Brand rows add it to
 * the total column width so their band spans the whole grid.
 */
private val LEFT_COLUMN_WIDTH: Dp = 280.dp

/**
 * Width of every checkpoint column. Headers and cells must use this same value, or the cells drift
 * out from under their headers as the grid scrolls.
 */
private val COLUMN_WIDTH: Dp = 148.dp

/**
 * A tap on a column header calls [onOpenCheckpoint] with the checkpoint of that column.
 */
@Composable
public fun PharmacyDynamicsScreen(
    vm: PharmacyDynamicsViewModel,
    onOpenCheckpoint: (PharmacyDynamicsCheckpoint) -> Unit,
    onClose: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val palette = LocalWBPalette.current
    // collectAsStateWithLifecycle collects only while the lifecycle is at least STARTED, so state
    // updates are not read while the screen is in the background.
    val state by vm.state.collectAsStateWithLifecycle()
    // This scope is tied to the composition, so a retry coroutine launched from it is cancelled
    // when the screen leaves composition.
    val scope = rememberCoroutineScope()

    // Keyed on Unit, so the load starts once when this call enters composition, not on each
    // recomposition. The retry button in the ERROR branch is the only other place here that calls
    // load.
    LaunchedEffect(Unit) { vm.load() }

    Column(
        modifier
            .fillMaxSize()
            .background(palette.bgSurface)
            .testTag("pharmacy_dynamics.screen"),
    ) {
        NavBar(companyName = vm.companyName, palette = palette, onClose = onClose)
        // The counter reads state.grid.count in every load state, including loading and error, so
        // it shows whatever count the current grid holds.
        CounterBar(count = state.grid.count, palette = palette)
        Legend(palette)

        // Only the body below the legend depends on the load state; the nav bar, counter and
        // legend stay in place.
        when (state.loadState) {
            PharmacyDynamicsLoadState.LOADING -> CenteredBox(palette) {
                CircularProgressIndicator(color = palette.accent)
            }
            PharmacyDynamicsLoadState.ERROR -> ErrorState(
                palette = palette,
                onRetry = { scope.launch { vm.load() } },
            )
            PharmacyDynamicsLoadState.EMPTY -> EmptyState(palette)
            PharmacyDynamicsLoadState.LOADED -> DynamicsTable(
                columns = state.grid.columns,
                rows = state.grid.rows,
                palette = palette,
                onOpenColumn = { column ->
                    vm.checkpoint(column.checkpointID)?.let(onOpenCheckpoint)
                },
            )
        }
    }
}

// MARK: - Nav bar

@Composable
private fun NavBar(
    companyName: String,
    palette: WBPalette,
    onClose: () -> Unit,
) {
    Row(
        Modifier
            .fillMaxWidth()
            .height(56.dp)
            .padding(horizontal = 16.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Modifier order matters here: clip comes before clickable so the ripple has rounded
        // corners, and padding comes after clickable so the padded area is also tappable. The min
        // height of 44dp gives a larger touch target than the 18dp icon.
        Row(
            Modifier
                .heightIn(min = 44.dp)
                .clip(RoundedCornerShape(8.dp))
                .testTag("pharmacy_dynamics.back")
                .clickable(onClick = onClose)
                .padding(horizontal = 4.dp),
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(
                Icons.Default.ChevronLeft,
                contentDescription = null,
                modifier = Modifier.size(18.dp),
                tint = palette.accent,
            )
            Text(
                stringResource(R.string.pharmacy_dynamics_back),
                color = palette.accent,
                fontSize = 13.sp,
            )
        }
        Text(
            stringResource(R.string.pharmacy_dynamics_title),
            color = palette.text,
            fontSize = 16.sp,
            fontWeight = FontWeight.SemiBold,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
        // The "·" separator and the company name are left out together when the name is empty, so
        // no stray dot appears.
        if (companyName.isNotEmpty()) {
            Text(
                "· $companyName",
                color = palette.textSec,
                fontSize = 13.sp,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
    }
    // The divider is a second top-level node. It sits under the nav bar row because the caller
    // places both inside its Column.
    Box(Modifier.fillMaxWidth().height(1.dp).background(palette.border))
}

@Composable
private fun CounterBar(count: Int, palette: WBPalette) {
    // The count is passed as a format argument to the string resource, so the resource decides how
    // the number is worded.
    Text(
        stringResource(R.string.pharmacy_dynamics_counter, count),
        Modifier
            .fillMaxWidth()
            .background(palette.bgSurfaceAlt)
            .testTag("pharmacy_dynamics.counter")
            .padding(horizontal = 18.dp, vertical = 8.dp),
        color = palette.textSec,
        fontSize = 12.sp,
        fontWeight = FontWeight.SemiBold,
    )
}

@Composable
private fun Legend(palette: WBPalette) {
    Row(
        Modifier
            .fillMaxWidth()
            .testTag("pharmacy_dynamics.legend")
            .padding(horizontal = 18.dp, vertical = 6.dp),
        horizontalArrangement = Arrangement.spacedBy(16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Each legend entry draws its symbol with CellSymbol, the same function the grid cells
        // use, so the legend always matches the cells.
        LegendItem(PharmacyDynamicsCellState.IN_STOCK, R.string.pharmacy_dynamics_legend_in_stock, palette)
        LegendItem(PharmacyDynamicsCellState.NOT_ON_DISPLAY, R.string.pharmacy_dynamics_legend_not_on_display, palette)
        LegendItem(PharmacyDynamicsCellState.NOT_CHECKED, R.string.pharmacy_dynamics_legend_not_checked, palette)
    }
}

@Composable
private fun LegendItem(
    state: PharmacyDynamicsCellState,
    labelRes: Int,
    palette: WBPalette,
) {
    Row(
        horizontalArrangement = Arrangement.spacedBy(5.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        CellSymbol(state, palette)
        Text(stringResource(labelRes), color = palette.textSec, fontSize = 11.sp)
    }
}

// MARK: - States

@Composable
private fun CenteredBox(palette: WBPalette, content: @Composable () -> Unit) {
    // Used for the loading spinner. It fills the remaining height so the indicator is centred in
    // the body area below the legend.
    Box(
        Modifier.fillMaxSize().background(palette.bgSurface),
        contentAlignment = Alignment.Center,
    ) { content() }
}

@Composable
private fun EmptyState(palette: WBPalette) {
    Box(
        Modifier
            .fillMaxSize()
            .background(palette.bgSurface)
            .testTag("pharmacy_dynamics.empty"),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            stringResource(R.string.pharmacy_dynamics_empty),
            color = palette.textMuted,
            fontSize = 13.sp,
        )
    }
}

@Composable
private fun ErrorState(palette: WBPalette, onRetry: () -> Unit) {
    Column(
        Modifier
            .fillMaxSize()
            .background(palette.bgSurface)
            .testTag("pharmacy_dynamics.error"),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            stringResource(R.string.pharmacy_dynamics_error),
            color = palette.textSec,
            fontSize = 13.sp,
        )
        Spacer(Modifier.height(12.dp))
        // As in the back button, clip comes before background and clickable, giving both the fill
        // and the ripple rounded corners. Padding comes last, so the whole pill is tappable.
        Text(
            stringResource(R.string.pharmacy_dynamics_retry),
            Modifier
                .clip(RoundedCornerShape(9.dp))
                .background(palette.accent)
                .testTag("pharmacy_dynamics.retry")
                .clickable(onClick = onRetry)
                .padding(horizontal = 20.dp, vertical = 8.dp),
            color = Color.White,
            fontSize = 13.sp,
            fontWeight = FontWeight.SemiBold,
            textAlign = TextAlign.Center,
        )
    }
}

// MARK: - Table

@Composable
private fun DynamicsTable(
    columns: List<PharmacyDynamicsColumn>,
    rows: List<PharmacyDynamicsRow>,
    palette: WBPalette,
    onOpenColumn: (PharmacyDynamicsColumn) -> Unit,
) {
    // One scroll state is shared by the header row and the row list. Scrolling either one moves
    // the other, which keeps header dates above their cells.
    val hState = rememberScrollState()
    Column(
        Modifier
            .fillMaxSize()
            .testTag("pharmacy_dynamics.table"),
    ) {
        // The header sits outside the LazyColumn, so it stays pinned while rows scroll vertically.
        // It still scrolls horizontally through the shared state.
        HeaderRow(columns, palette, hState, onOpenColumn)
        // horizontalScroll wraps the whole lazy list. Every row scrolls sideways as one block
        // while rows are still composed lazily as they scroll vertically.
        LazyColumn(
            Modifier
                .fillMaxSize()
                .horizontalScroll(hState),
        ) {
            // The key joins kind, brand ID, SKU ID (0 when absent) and list index. For example, a
            // brand row with brandID 7 at index 0 gets its kind's text followed by "-7-0-0". The
            // index keeps keys distinct even if two rows share kind, brand and SKU, but it also
            // makes a row's key change when its position shifts.
            itemsIndexed(rows, key = { index, row -> "${row.kind}-${row.brandID}-${row.skuID ?: 0L}-$index" }) { _, row ->
                when (row.kind) {
                    PharmacyDynamicsRow.Kind.BRAND -> BrandHeaderRow(row, columns.size, palette)
                    PharmacyDynamicsRow.Kind.SKU -> SkuRow(row, columns, palette)
                }
            }
        }
    }
}

@Composable
private fun HeaderRow(
    columns: List<PharmacyDynamicsColumn>,
    palette: WBPalette,
    hState: androidx.compose.foundation.ScrollState,
    onOpenColumn: (PharmacyDynamicsColumn) -> Unit,
) {
    Column {
        Row(
            Modifier
                .background(palette.bgSurfaceAlt)
                .horizontalScroll(hState),
        ) {
            // The title cell has the same width as the name column of the SKU rows, so the first
            // checkpoint header starts exactly above the first cell.
            Text(
                stringResource(R.string.pharmacy_dynamics_title),
                Modifier
                    .width(LEFT_COLUMN_WIDTH)
                    .padding(horizontal = 10.dp, vertical = 8.dp),
                color = palette.textMuted,
                fontSize = 10.sp,
                fontWeight = FontWeight.Bold,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            columns.forEach { column ->
                ColumnHeader(column, palette, onOpenColumn)
            }
        }
        // This divider is outside the horizontally scrolled Row, so it spans the visible width
        // rather than the scrolled content.
        Box(Modifier.fillMaxWidth().height(1.dp).background(palette.border))
    }
}

@Composable
private fun ColumnHeader(
    column: PharmacyDynamicsColumn,
    palette: WBPalette,
    onOpenColumn: (PharmacyDynamicsColumn) -> Unit,
) {
    Column(
        Modifier
            .width(COLUMN_WIDTH)
            .testTag(A11yId.PharmacyDynamics.column(column.checkpointID.toInt()))
            .clickable { onOpenColumn(column) }
            .padding(horizontal = 8.dp, vertical = 8.dp),
    ) {
        Text(
            column.displayDate,
            color = palette.text,
            fontSize = 10.sp,
            fontWeight = FontWeight.Bold,
        )
        // A null author falls back to the localized "me" label, so every header shows an author
        // line.
        val author = column.author ?: stringResource(R.string.pharmacy_dynamics_author_me)
        Text(
            author,
            color = palette.textMuted,
            fontSize = 10.sp,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
    }
}

@Composable
internal fun BrandHeaderRow(
    row: PharmacyDynamicsRow,
    columnCount: Int,
    palette: WBPalette,
) {
    // The width matches an SKU row's full width. With 3 columns it is 280 + 148 × 3 = 724dp, so
    // the half-transparent band runs under every column.
    Text(
        row.name,
        Modifier
            .width(LEFT_COLUMN_WIDTH + COLUMN_WIDTH * columnCount)
            .background(palette.bgSurfaceAlt.copy(alpha = 0.5f))
            .testTag(A11yId.PharmacyDynamics.brandRow(row.brandID.toInt()))
            .padding(horizontal = 10.dp, vertical = 8.dp),
        color = palette.text,
        fontSize = 12.sp,
        fontWeight = FontWeight.SemiBold,
        maxLines = 1,
        overflow = TextOverflow.Ellipsis,
    )
}

@Composable
internal fun SkuRow(
    row: PharmacyDynamicsRow,
    columns: List<PharmacyDynamicsColumn>,
    palette: WBPalette,
) {
    // When skuID is null, this tag and each cell tag below use 0 as the SKU part.
    Column(
        Modifier.testTag(A11yId.PharmacyDynamics.skuRow((row.skuID ?: 0L).toInt())),
    ) {
        Row(
            Modifier.heightIn(min = 40.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                row.name,
                Modifier
                    .width(LEFT_COLUMN_WIDTH)
                    .padding(horizontal = 10.dp, vertical = 6.dp),
                color = palette.text,
                fontSize = 12.sp,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
            )
            // Cells are matched to columns by position: cells[i] belongs to columns[i]. The order
            // of row.cells must therefore follow the order of the column list.
            columns.forEachIndexed { index, column ->
                Box(
                    Modifier
                        .width(COLUMN_WIDTH)
                        .heightIn(min = 40.dp)
                        .testTag(
                            A11yId.PharmacyDynamics.cell(
                                (row.skuID ?: 0L).toInt(),
                                column.checkpointID.toInt(),
                            ),
                        ),
                    contentAlignment = Alignment.Center,
                ) {
                    // If a row has fewer cells than there are columns, the missing cells are drawn
                    // as not checked. For example, 2 cells and 3 columns give a dash in the third
                    // column.
                    CellSymbol(row.cells.getOrNull(index) ?: PharmacyDynamicsCellState.NOT_CHECKED, palette)
                }
            }
        }
        Box(Modifier.fillMaxWidth().height(1.dp).background(palette.borderSoft))
    }
}

@Composable
private fun CellSymbol(
    state: PharmacyDynamicsCellState,
    palette: WBPalette,
) {
    // Each cell state maps to a fixed glyph and palette colour. The dash for not checked is
    // slightly smaller and not bold, so it looks lighter than the two check results.
    when (state) {
        PharmacyDynamicsCellState.IN_STOCK -> Text(
            "✓",
            color = palette.success,
            fontSize = 15.sp,
            fontWeight = FontWeight.Bold,
        )
        PharmacyDynamicsCellState.NOT_ON_DISPLAY -> Text(
            "✗",
            color = palette.danger,
            fontSize = 15.sp,
            fontWeight = FontWeight.Bold,
        )
        PharmacyDynamicsCellState.NOT_CHECKED -> Text(
            "—",
            color = palette.textMuted,
            fontSize = 13.sp,
        )
    }
}
