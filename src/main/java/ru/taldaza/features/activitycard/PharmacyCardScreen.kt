/*
 * Renders a pharmacy card editor as a Compose screen driven by PharmacyCardViewModel state. The
 * screen has a header with cancel and save, optional read-only and stock-counter bars, a body
 * chosen by load state, and save error and success feedback. The loaded body is a horizontally
 * scrollable table whose columns come from state, and each column's inputKind picks both its fixed
 * width and the cell composable that draws it. Edits flow back through toggle, setInt and
 * commitPrice, keyed by skuID and by a field enum mapped from the column's kind string; prices are
 * held locally and committed only when the field loses focus. The screen calls load once on entry
 * and calls onClose on back, on cancel, or 1.2 s after a successful save.
 */
package ru.taldaza.features.activitycard

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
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
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowLeft
import androidx.compose.material.icons.filled.CheckBox
import androidx.compose.material.icons.filled.CheckBoxOutlineBlank
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import ru.taldaza.core.generated.A11yId
import ru.taldaza.domain.pharmacycard.PharmacyBoolField
import ru.taldaza.domain.pharmacycard.PharmacyColumn
import ru.taldaza.domain.pharmacycard.PharmacyDraftRow
import ru.taldaza.domain.pharmacycard.PharmacyInputKind
import ru.taldaza.domain.pharmacycard.PharmacyIntField
import ru.taldaza.uikit.theme.LocalWBPalette

/**
 * Collects view-model state, starts loading and lays out the header, bars, body and feedback. The
 * saved banner and the validation dialog are emitted after the main Column rather than inside it,
 * so where the banner lands depends on the caller's parent layout.
 */
@Composable
fun PharmacyCardScreen(
    vm: PharmacyCardViewModel,
    onClose: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val palette = LocalWBPalette.current
    // Collection pauses while the lifecycle is below STARTED; every read of state below recomposes
    // when a new value arrives.
    val state by vm.state.collectAsStateWithLifecycle()
    val scope = rememberCoroutineScope()
    val focus = LocalFocusManager.current
    // Keyed on Unit, so load runs once each time the screen enters composition, not on every
    // recomposition; the retry button calls load again directly.
    LaunchedEffect(Unit) { vm.load() }

    // После успешного сохранения экран закрывается через 1.2 с.
    LaunchedEffect(state.didSave) {
        // The effect restarts whenever didSave changes. If the screen leaves composition during
        // the 1200 ms delay, the coroutine is cancelled and onClose is not called from here.
        if (state.didSave) { delay(1200); onClose() }
    }
    // Back closes right away, with no save, whatever edits are pending.
    BackHandler(onBack = onClose)

    Column(
        modifier = modifier
            .fillMaxSize()
            .background(palette.bgSurface)
            .testTag("pharmacy_card.screen"),
    ) {
        // ───────────── Header ─────────────
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(56.dp)
                .padding(horizontal = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The whole row is the tap target, with a 44 dp minimum height, and it closes without
            // saving.
            Row(
                modifier = Modifier
                    .heightIn(min = 44.dp)
                    .clickable(onClick = onClose)
                    .testTag("pharmacy_card.cancel"),
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(
                    Icons.AutoMirrored.Filled.KeyboardArrowLeft,
                    null,
                    modifier = Modifier.size(20.dp),
                    tint = palette.accent,
                )
                Text(
                    stringResource(R.string.activity_card_title_edit),
                    color = palette.accent,
                    fontSize = 13.sp,
                )
            }
            Text(
                stringResource(R.string.pharmacy_card_title),
                color = palette.text,
                fontSize = 17.sp,
                fontWeight = FontWeight.W600,
            )
            // The weighted spacer pushes the save button to the end of the header.
            Box(Modifier.weight(1f))
            if (!state.isReadOnly) {
                // clearFocus runs before save is launched, so a focused price cell gets its
                // focus-loss commit through commitPrice first. Without it, the last typed price
                // would still be only in that cell's local text when saving starts.
                Button(
                    onClick = { focus.clearFocus(); scope.launch { vm.save() } },
                    modifier = Modifier.testTag("pharmacy_card.save"),
                ) {
                    Text(stringResource(R.string.pharmacy_card_save))
                }
            }
        }
        Box(
            Modifier
                .fillMaxWidth()
                .height(1.dp)
                .background(palette.border),
        )

        // ───────────── Read-only badge ─────────────
        if (state.isReadOnly) {
            // Shown in place of the save button whenever isReadOnly is true.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(palette.warningSoft)
                    .padding(horizontal = 18.dp, vertical = 8.dp)
                    .testTag("pharmacy_card.readonly_badge"),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(Icons.Filled.Lock, null, modifier = Modifier.size(12.dp), tint = palette.warning)
                Text(
                    stringResource(R.string.pharmacy_card_readonly),
                    color = palette.warning,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.W600,
                )
            }
        }

        // ───────────── Counter bar ─────────────
        state.inStockSummary?.let { (inStock, skuTotal) ->
            Text(
                stringResource(R.string.pharmacy_card_in_stock_counter, inStock, skuTotal),
                modifier = Modifier
                    .fillMaxWidth()
                    .background(palette.bgSurfaceAlt)
                    .padding(horizontal = 18.dp, vertical = 8.dp)
                    .testTag("pharmacy_card.counter"),
                color = palette.textSec,
                fontSize = 13.sp,
            )
        }

        // Takes all height left between the header bars and the error strip. The when covers all
        // four load states, so exactly one body is shown.
        Box(modifier = Modifier.weight(1f).fillMaxWidth()) {
            when (state.loadState) {
                PharmacyLoadState.LOADING -> CircularProgressIndicator(Modifier.align(Alignment.Center))
                // Retry reuses load, so it goes through the same LOADING path as the first entry.
                PharmacyLoadState.ERROR -> ErrorState(onRetry = { scope.launch { vm.load() } })
                PharmacyLoadState.EMPTY -> Text(
                    stringResource(R.string.pharmacy_card_empty),
                    modifier = Modifier
                        .align(Alignment.Center)
                        .testTag("pharmacy_card.empty"),
                    color = palette.textMuted,
                    fontSize = 13.sp,
                )
                // The table gets the whole state so rows can read both columns and isReadOnly.
                PharmacyLoadState.LOADED -> PharmacyTable(vm = vm, state = state)
            }
        }

        // The save error strip stays inside the Column under the body, so it shrinks the table
        // rather than covering it.
        if (state.saveError) {
            Text(
                stringResource(R.string.pharmacy_card_save_error),
                modifier = Modifier
                    .fillMaxWidth()
                    .background(palette.dangerSoft)
                    .padding(horizontal = 18.dp, vertical = 8.dp),
                color = palette.danger,
                fontSize = 13.sp,
            )
        }
    }

    // Visible only for the 1.2 s that the didSave effect waits before calling onClose.
    if (state.didSave) {
        Text(
            stringResource(R.string.pharmacy_card_saved_banner),
            modifier = Modifier
                .fillMaxWidth()
                .background(palette.accent)
                .padding(horizontal = 18.dp, vertical = 10.dp)
                .testTag("pharmacy_card.banner"),
            color = Color.White,
            fontSize = 13.sp,
            fontWeight = FontWeight.W600,
        )
    }

    // Both the outside dismiss and the OK button call dismissValidationAlert. The dialog stays up
    // as long as showValidationAlert remains true.
    if (state.showValidationAlert) {
        AlertDialog(
            onDismissRequest = { vm.dismissValidationAlert() },
            confirmButton = {
                TextButton(onClick = { vm.dismissValidationAlert() }) {
                    Text(stringResource(R.string.activity_card_validation_ok))
                }
            },
            text = { Text(validationMessage(state)) },
        )
    }
}

/**
 * Builds the dialog text from two flags, one line per flag, with order first and price second.
 * With both set you get two lines joined by a newline; with neither set the result is an empty
 * string.
 */
@Composable
private fun validationMessage(state: PharmacyCardUiState): String {
    val lines = buildList {
        if (state.validationOrderMissing) add(stringResource(R.string.pharmacy_card_validation_order_required))
        if (state.validationPriceMissing) add(stringResource(R.string.pharmacy_card_validation_price_required))
    }
    return lines.joinToString("\n")
}

// ───────────── Error state ─────────────

@Composable
private fun ErrorState(onRetry: () -> Unit) {
    val palette = LocalWBPalette.current
    // Fills the body Box and centres the icon, message and retry button vertically.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .testTag("pharmacy_card.error"),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Icon(Icons.Filled.Warning, null, modifier = Modifier.size(28.dp), tint = palette.warning)
        Text(
            stringResource(R.string.pharmacy_card_error),
            modifier = Modifier.padding(vertical = 12.dp),
            color = palette.textSec,
            fontSize = 13.sp,
        )
        Button(onClick = onRetry, modifier = Modifier.testTag("pharmacy_card.retry")) {
            Text(stringResource(R.string.pharmacy_card_retry))
        }
    }
}

// ───────────── Таблица (горизонтальный scroll шапки и строк, LazyColumn строк) ─────────────

@Composable
private fun PharmacyTable(vm: PharmacyCardViewModel, state: PharmacyCardUiState) {
    val palette = LocalWBPalette.current
    // A single ScrollState on the whole Column, so the header and every row scroll sideways
    // together.
    val scroll = rememberScrollState()
    // Table width is the sum of column widths. For example, TEXT 220 plus CHECKBOX 72 plus two
    // INT_FIELD at 110 each gives 512 dp. The header, divider and list all use this value so their
    // columns line up.
    val tableWidth = state.columns.fold(0.dp) { total, col -> total + columnWidth(col.inputKind) }
    // Flattens the brand groups into one list: each brand's header item followed by that brand's
    // SKU rows. The list is rebuilt only when brandGroups changes by equality; other state changes
    // reuse it.
    val items = remember(state.brandGroups) {
        buildList {
            state.brandGroups.forEach { brand ->
                add(PharmacyTableItem.BrandHeader(brand.brandID, brand.brandName))
                brand.rows.forEach { add(PharmacyTableItem.SkuRow(it)) }
            }
        }
    }
    // horizontalScroll gives children unbounded width, which is why each child below sets an
    // explicit width instead of filling.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .horizontalScroll(scroll)
            .testTag("pharmacy_card.table"),
    ) {
        // Шапка таблицы.
        Row(
            modifier = Modifier
                .width(tableWidth)
                .background(palette.bgSurfaceAlt)
                .testTag("pharmacy_card.header"),
        ) {
            // Header cells use the same columnWidth as body cells so titles sit over their
            // columns; long titles wrap to at most two lines.
            state.columns.forEach { col ->
                Text(
                    col.title,
                    modifier = Modifier
                        .width(columnWidth(col.inputKind))
                        .padding(horizontal = 6.dp, vertical = 8.dp),
                    color = palette.textSec,
                    fontSize = 11.sp,
                    fontWeight = FontWeight.W700,
                    maxLines = 2,
                )
            }
        }
        Box(
            Modifier
                .width(tableWidth)
                .height(1.dp)
                .background(palette.border),
        )

        // weight(1f) gives the list the remaining height of the Column, so rows scroll vertically
        // inside the horizontally scrolled area.
        LazyColumn(modifier = Modifier.width(tableWidth).weight(1f)) {
            // Keys combine a type prefix, the position and the ID. For example, "h-0-5" is a
            // first-item header for brand 5 and "s-1-42" is the SKU 42 row after it. The prefix
            // keeps a brand and a SKU with equal IDs apart, and the index keeps keys distinct if
            // an ID repeats.
            itemsIndexed(
                items,
                key = { idx, item ->
                    when (item) {
                        is PharmacyTableItem.BrandHeader -> "h-$idx-${item.brandID}"
                        is PharmacyTableItem.SkuRow -> "s-$idx-${item.row.skuID}"
                    }
                },
            ) { _, item ->
                when (item) {
                    is PharmacyTableItem.BrandHeader -> BrandHeaderRow(header = item, totalWidth = tableWidth)
                    is PharmacyTableItem.SkuRow -> SkuTableRow(vm = vm, state = state, row = item.row)
                }
            }
        }
    }
}

/**
 * Spans the full table width so the brand name is not cut into one column. Its test tag is built
 * from brandID converted to Int.
 */
@Composable
internal fun BrandHeaderRow(header: PharmacyTableItem.BrandHeader, totalWidth: Dp) {
    val palette = LocalWBPalette.current
    // The half-alpha alternate background sets brand rows apart from the SKU rows under them.
    Text(
        header.brandName,
        modifier = Modifier
            .width(totalWidth)
            .background(palette.bgSurfaceAlt.copy(alpha = 0.5f))
            .padding(horizontal = 6.dp, vertical = 8.dp)
            .testTag(A11yId.PharmacyCard.brandRow(header.brandID.toInt())),
        color = palette.text,
        fontSize = 13.sp,
        fontWeight = FontWeight.W600,
    )
}

/**
 * Draws one cell per column in column order, each in a fixed-width box matching the header, then a
 * 1 dp divider.
 */
@Composable
internal fun SkuTableRow(vm: PharmacyCardViewModel, state: PharmacyCardUiState, row: PharmacyDraftRow) {
    val palette = LocalWBPalette.current
    // The test tag comes from skuID converted to Int, the same conversion the cell tags use.
    Column(modifier = Modifier.testTag(A11yId.PharmacyCard.skuRow(row.skuID.toInt()))) {
        Row(
            modifier = Modifier.heightIn(min = 48.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            state.columns.forEach { col ->
                Box(
                    modifier = Modifier
                        .width(columnWidth(col.inputKind))
                        .padding(horizontal = 6.dp, vertical = 4.dp),
                ) {
                    // The read-only flag is passed down and each cell kind decides how to refuse
                    // input.
                    PharmacyCell(vm = vm, column = col, row = row, isReadOnly = state.isReadOnly)
                }
            }
        }
        // fillMaxWidth here resolves to the LazyColumn width, which is tableWidth.
        Box(
            Modifier
                .fillMaxWidth()
                .height(1.dp)
                .background(palette.borderSoft),
        )
    }
}

@Composable
private fun PharmacyCell(
    vm: PharmacyCardViewModel,
    column: PharmacyColumn,
    row: PharmacyDraftRow,
    isReadOnly: Boolean,
) {
    val palette = LocalWBPalette.current
    // Dispatch is by inputKind; the kind string only selects which row field a cell reads or
    // writes.
    when (column.inputKind) {
        // A TEXT column always shows skuName, whatever its kind string.
        PharmacyInputKind.TEXT -> Text(
            row.skuName,
            modifier = Modifier.testTag(A11yId.PharmacyCard.cell(row.skuID.toInt(), column.kind)),
            color = palette.text,
            fontSize = 13.sp,
            maxLines = 2,
        )

        PharmacyInputKind.CHECKBOX -> {
            val field = boolField(column.kind)
            // An unknown kind gives a null field. Such a cell draws unchecked and gets no tap
            // handler.
            val value = field?.let { boolValue(it, row) } ?: false
            val tint = if (value) palette.accent else palette.textMuted
            // A tap is only attached when the screen is editable and the kind is known; otherwise
            // an empty Modifier is chained in.
            val tapModifier = if (!isReadOnly && field != null) {
                // The icon is not flipped locally. It redraws from the row once toggle updates
                // state.
                Modifier.clickable { vm.toggle(field, row.skuID) }
            } else Modifier
            Icon(
                if (value) Icons.Filled.CheckBox else Icons.Filled.CheckBoxOutlineBlank,
                null,
                modifier = Modifier
                    .size(20.dp)
                    .then(tapModifier)
                    .testTag(A11yId.PharmacyCard.cell(row.skuID.toInt(), column.kind)),
                tint = tint,
            )
        }

        PharmacyInputKind.INT_FIELD -> IntCell(vm = vm, kind = column.kind, row = row, isReadOnly = isReadOnly)

        PharmacyInputKind.DECIMAL_FIELD -> PriceCell(vm = vm, kind = column.kind, row = row, isReadOnly = isReadOnly)

        // Only two kinds are known here. Any other kind, or a null previous value, shows a dash.
        PharmacyInputKind.PREV_INT -> {
            val text = when (column.kind) {
                "StockValuePrev" -> row.stockValuePrev?.toString() ?: "—"
                "OrderValuePrev" -> row.salesValuePrev?.toString() ?: "—"
                else -> "—"
            }
            Text(
                text,
                modifier = Modifier.testTag(A11yId.PharmacyCard.cell(row.skuID.toInt(), column.kind)),
                color = palette.textMuted,
                fontSize = 13.sp,
            )
        }

        PharmacyInputKind.PREV_IN_STOCK -> {
            // The three-state value maps yes, no and unknown to two strings and a dash.
            val text = when (row.prevIsInStock) {
                true -> stringResource(R.string.pharmacy_card_prev_yes)
                false -> stringResource(R.string.pharmacy_card_prev_no)
                null -> "—"
            }
            Text(
                text,
                modifier = Modifier.testTag(A11yId.PharmacyCard.cell(row.skuID.toInt(), column.kind)),
                color = palette.textMuted,
                fontSize = 13.sp,
            )
        }
    }
}

// Целочисленная ячейка: OutlinedTextField, в значение идут только цифры.

@Composable
private fun IntCell(vm: PharmacyCardViewModel, kind: String, row: PharmacyDraftRow, isReadOnly: Boolean) {
    // Holds no local state: the field always shows the row's value, so the display changes only
    // after setInt updates the row.
    val field = intField(kind)
    val value = field?.let { intValue(it, row) }
    // A null value or an unknown kind shows empty text.
    val text = value?.toString() ?: ""
    // Input is reduced to digits before parsing. For example, "1a2" becomes "12" and then 12,
    // while "" becomes null and clears the value. A digit run beyond the Int range also gives null
    // from toIntOrNull. With an unknown kind, input is ignored.
    EditableCell(
        value = text,
        isReadOnly = isReadOnly,
        keyboardType = KeyboardType.Number,
        skuID = row.skuID,
        kind = kind,
    ) { newValue ->
        if (field != null) vm.setInt(field, row.skuID, newValue.filter { it.isDigit() }.toIntOrNull())
    }
}

// Локальный (сохраняемый) state + commit в ViewModel только при потере фокуса.

@Composable
private fun PriceCell(vm: PharmacyCardViewModel, kind: String, row: PharmacyDraftRow, isReadOnly: Boolean) {
    // rememberSaveable keyed on skuID keeps typed text across configuration changes and resets it
    // when the cell is reused for another SKU. The starting text is display(priceValue).
    var text by rememberSaveable(row.skuID) { mutableStateOf(PharmacyPriceInput.display(row.priceValue)) }
    // Focus is kept with plain remember, so it is not restored after recreation and starts as
    // false.
    var focused by remember { mutableStateOf(false) }
    // Вне фокуса текст следует за значением из строки.
    LaunchedEffect(row.priceValue, focused) {
        // Keyed on both the price and focus. While focused, outside price changes do not overwrite
        // what the user is typing. When focus is lost, the text resyncs.
        if (!focused) text = PharmacyPriceInput.display(row.priceValue)
    }
    Box {
        OutlinedTextField(
            value = text,
            onValueChange = { if (!isReadOnly) text = it },
            modifier = Modifier
                .fillMaxWidth()
                .testTag(A11yId.PharmacyCard.cell(row.skuID.toInt(), kind))
                .onFocusChanged { state ->
                    val wasFocused = focused
                    // focused is updated before the check, which also restarts the resync effect
                    // above with the new focus value.
                    focused = state.isFocused
                    // The commit happens only on a focused-to-unfocused transition. The first
                    // callback, which arrives unfocused, does not commit because wasFocused is
                    // false.
                    if (wasFocused && !state.isFocused && !isReadOnly) {
                        // Потеря фокуса: commit и приведение отображения к разобранному значению.
                        vm.commitPrice(row.skuID, text)
                        // The text is normalised to display(parse(text)) right away instead of
                        // waiting for the row to change. For example, whatever parse accepts is
                        // shown in display form at once.
                        text = PharmacyPriceInput.display(PharmacyPriceInput.parse(text))
                    }
                },
            readOnly = isReadOnly,
            textStyle = TextStyle(
                fontSize = 13.sp,
                textAlign = TextAlign.Start,
            ),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
            singleLine = true,
        )
        // The overlay covers the field so taps land on it, with no ripple, instead of on the
        // read-only field.
        if (isReadOnly) {
            // Только чтение: нажатия перехватываются без индикации.
            Box(
                modifier = Modifier
                    .matchParentSize()
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                    ) {},
            )
        }
    }
}

/**
 * A controlled field: the caller owns the value, and onChange runs only when editable. Rejected or
 * filtered input therefore snaps back to the caller's value.
 */
@Composable
private fun EditableCell(
    value: String,
    isReadOnly: Boolean,
    keyboardType: KeyboardType,
    skuID: Long,
    kind: String,
    onChange: (String) -> Unit,
) {
    Box {
        OutlinedTextField(
            value = value,
            onValueChange = { if (!isReadOnly) onChange(it) },
            modifier = Modifier
                .fillMaxWidth()
                .testTag(A11yId.PharmacyCard.cell(skuID.toInt(), kind)),
            readOnly = isReadOnly,
            textStyle = TextStyle(
                fontSize = 13.sp,
                textAlign = TextAlign.Start,
            ),
            keyboardOptions = KeyboardOptions(keyboardType = keyboardType),
            singleLine = true,
        )
        // The same tap-swallowing overlay as in PriceCell, sized to the field by matchParentSize.
        if (isReadOnly) {
            Box(
                modifier = Modifier
                    .matchParentSize()
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                    ) {},
            )
        }
    }
}

// ───────────── Ширины колонок ─────────────

private fun columnWidth(inputKind: PharmacyInputKind): Dp = when (inputKind) {
    // These fixed widths feed the header cells, the body cells and the tableWidth sum, so changing
    // one width moves all three together.
    PharmacyInputKind.TEXT -> 220.dp
    PharmacyInputKind.CHECKBOX -> 72.dp
    PharmacyInputKind.INT_FIELD -> 110.dp
    PharmacyInputKind.DECIMAL_FIELD -> 110.dp
    PharmacyInputKind.PREV_INT -> 110.dp
    PharmacyInputKind.PREV_IN_STOCK -> 110.dp
}

/**
 * The kind strings must match the column kinds exactly, case included. Any other string gives
 * null, and that cell becomes inert.
 */
private fun boolField(kind: String): PharmacyBoolField? = when (kind) {
    "IsInStock" -> PharmacyBoolField.IN_STOCK
    "IsPriceOk" -> PharmacyBoolField.PRICE_OK
    "IsAction" -> PharmacyBoolField.ACTION
    else -> null
}

/**
 * Exhaustive over the enum, so a new bool field fails to compile until it is mapped here.
 */
private fun boolValue(field: PharmacyBoolField, row: PharmacyDraftRow): Boolean = when (field) {
    PharmacyBoolField.IN_STOCK -> row.isInStock
    PharmacyBoolField.PRICE_OK -> row.isPriceOk
    PharmacyBoolField.ACTION -> row.isAction
}

/**
 * Same exact-match rule as boolField. A null result makes IntCell show empty text and ignore
 * input.
 */
private fun intField(kind: String): PharmacyIntField? = when (kind) {
    "ShowCaseValue" -> PharmacyIntField.SHOW_CASE
    "OrderValue" -> PharmacyIntField.ORDER
    "StockValue" -> PharmacyIntField.STOCK
    else -> null
}

/**
 * ORDER reads and shows salesValue, the same way the OrderValuePrev column reads salesValuePrev.
 */
private fun intValue(field: PharmacyIntField, row: PharmacyDraftRow): Int? = when (field) {
    PharmacyIntField.SHOW_CASE -> row.showCaseValue
    PharmacyIntField.ORDER -> row.salesValue
    PharmacyIntField.STOCK -> row.stockValue
}
