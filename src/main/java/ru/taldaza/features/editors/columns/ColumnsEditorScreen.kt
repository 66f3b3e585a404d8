/*
 * Renders the column editor modal and connects it to a view model. The stateful overload collects
 * the model's UI state and apply-error flows, logs a screen-enter event, and passes stable
 * callbacks to the stateless overload. The stateless overload draws a header, a list of visible
 * columns with toggle and move controls, a list of hidden columns with toggle only, an optional
 * apply-failure message and a footer. Each row action sends the row's dbFieldName to the matching
 * callback, and the new ordering and visibility come back through the next state.
 */
package ru.taldaza.features.editors.columns

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ru.taldaza.diagnostics.resolveDiagnosticLogger
import ru.taldaza.uikit.components.ModalFooter
import ru.taldaza.uikit.components.ModalShell
import ru.taldaza.uikit.theme.LocalWBPalette

/**
 * Maximum heights in dp for the two scrollable sections. The visible list may grow to 280dp and
 * the hidden list to 180dp before it scrolls inside its section.
 */
private const val HIDDEN_SECTION_MAX_HEIGHT_DP = 180
private const val VISIBLE_SECTION_MAX_HEIGHT_DP = 280

/**
 * Stateful entry point: it reads flows from the view model and delegates all drawing to the
 * stateless overload below.
 */
@Composable
public fun ColumnsEditorScreen(
    model: ColumnsEditorViewModel,
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The context is read during composition because LocalContext.current cannot be read inside
    // the LaunchedEffect coroutine.
    val context = LocalContext.current
    // Keyed on Unit, so the enter event is logged once each time the screen enters composition,
    // not on each recomposition.
    LaunchedEffect(Unit) {
        resolveDiagnosticLogger(context).info("screen.enter", "Screen", mapOf("screen" to "columns.editor"))
    }
    val state by model.uiState.collectAsState()
    // Only whether an apply error is present matters here, so the error value is reduced to a
    // boolean.
    val applyError by model.applyError.collectAsState()
    // remember(model) keeps the same function references across recompositions, so the stateless
    // screen receives equal lambdas while the model is unchanged. onApply is rebuilt when either
    // model or onDismiss changes, and it passes onDismiss into model.onApply instead of calling it
    // directly.
    ColumnsEditorScreen(
        state = state,
        canApply = model.canApply,
        hasApplyError = applyError != null,
        onToggle = remember(model) { model::onToggle },
        onMoveUp = remember(model) { model::onMoveUp },
        onMoveDown = remember(model) { model::onMoveDown },
        onApply = remember(model, onDismiss) { { model.onApply(onDismiss) } },
        onDismiss = onDismiss,
        modifier = modifier,
    )
}

/**
 * Stateless renderer for the columns editor modal — в outer `ModalShell`,
 * width 560 / maxHeight 540. `testTag("screen.modal.columns_editor")` — header контейнер.
 *
 * Header flush full-bleed: title left + close right + 1px bottom divider.
 * Две секции — Visible (toggle + move up / move down) и Hidden (toggle only).
 *
 * Every visible / hidden list stays compositionally keyed by
 * `ColumnEdit.dbFieldName` через `items(list, key = { it.dbFieldName })`. Cell move
 * / toggle только меняет позицию + visible flag; stable keys сохраняют
 * row state на reorder.
 */
@Composable
public fun ColumnsEditorScreen(
    state: ColumnsEditorState,
    canApply: Boolean,
    hasApplyError: Boolean = false,
    onToggle: (String) -> Unit,
    onMoveUp: (String) -> Unit,
    onMoveDown: (String) -> Unit,
    onApply: () -> Unit,
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val palette = LocalWBPalette.current

    // The modal has default dimensions of 560 by 540 dp. Its content is stacked as header, body,
    // optional error and footer, and the body's weight lets it take the height the other parts
    // leave.
    ModalShell(
        onDismiss = onDismiss,
        widthDefault = 560.dp,
        heightDefault = 540.dp,
    ) {
        // Header — flush, with title left + close right + bottom divider.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(48.dp)
                .testTag("screen.modal.columns_editor"),
        ) {
            // The title is pinned to the start edge of the 48dp header, and the close button is
            // pinned to the end edge.
            Text(
                text = stringResource(R.string.modal_columns_title),
                color = palette.text,
                fontSize = 15.sp,
                fontWeight = FontWeight.W600,
                modifier = Modifier
                    .align(Alignment.CenterStart)
                    .padding(start = 18.dp)
                    .testTag("modal.columns.title"),
            )
            // The close button calls the same onDismiss as the footer's Cancel button.
            IconButton(
                onClick = onDismiss,
                modifier = Modifier
                    .align(Alignment.CenterEnd)
                    .padding(end = 18.dp)
                    .testTag("modal.button.close"),
            ) {
                // The icon's 7dp padding sits inside the clipped circle, so the circular
                // background extends past the glyph.
                Box(
                    modifier = Modifier
                        .clip(CircleShape)
                        .background(palette.bgSurfaceAlt),
                ) {
                    Icon(
                        imageVector = Icons.Filled.Close,
                        contentDescription = stringResource(R.string.modal_button_close),
                        tint = palette.textSec,
                        modifier = Modifier.padding(7.dp),
                    )
                }
            }
            // The divider is aligned to the bottom inside the 48dp header box, so it overlays the
            // header instead of adding height below it.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(1.dp)
                    .background(palette.border)
                    .align(Alignment.BottomCenter),
            )
        }

        // Body — weight 1, внутренний max bounds per-section.
        Column(
            modifier = modifier
                .weight(1f)
                .fillMaxWidth(),
        ) {
            // «Видимые» (Visible) section
            SectionEyebrow(
                text = stringResource(R.string.modal_columns_section_visible),
                a11yId = "modal.columns.section.visible",
            )
            // An empty visible list is shown in the danger colour. An empty hidden list, shown
            // below, uses the secondary text colour.
            if (state.visibleColumns.isEmpty()) {
                Text(
                    text = stringResource(R.string.modal_columns_empty_visible),
                    color = palette.danger,
                    fontSize = 13.sp,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp, vertical = 16.dp)
                        .testTag("modal.columns.empty.visible"),
                )
            } else {
                // heightIn(max) together with weight(fill = false) lets the list size to its
                // content up to 280dp. The list can also shrink when the body has less room, and
                // then it scrolls.
                LazyColumn(
                    modifier = Modifier
                        .fillMaxWidth()
                        .heightIn(max = VISIBLE_SECTION_MAX_HEIGHT_DP.dp)
                        .weight(1f, fill = false),
                ) {
                    // Keys must be unique within the list, so each dbFieldName can appear only
                    // once. Because rows are keyed by name and not position, a row keeps its state
                    // when it is moved.
                    items(
                        items = state.visibleColumns,
                        key = { it.dbFieldName },
                    ) { col ->
                        val index = state.visibleColumns.indexOf(col)
                        // For three visible columns, the first has index 0 and cannot move up. The
                        // last has index 2, which equals size - 1, so it cannot move down. The
                        // middle row can move both ways.
                        val canMoveUp = index > 0
                        val canMoveDown = index < state.visibleColumns.size - 1
                        // Each callback is remembered per column and per parent callback, and it
                        // binds that column's dbFieldName. A row therefore receives the same
                        // lambda until the column or the callback changes.
                        ColumnRow(
                            column = col,
                            isVisibleSection = true,
                            canMoveUp = canMoveUp,
                            canMoveDown = canMoveDown,
                            onToggle = remember(onToggle, col) {
                                { onToggle(col.dbFieldName) }
                            },
                            onMoveUp = remember(onMoveUp, col) {
                                { onMoveUp(col.dbFieldName) }
                            },
                            onMoveDown = remember(onMoveDown, col) {
                                { onMoveDown(col.dbFieldName) }
                            },
                            modifier = Modifier.testTag("modal.columns.row"),
                        )
                    }
                }
            }

            // A fixed 12dp gap separates the visible section from the hidden section's label.
            Spacer(Modifier.height(12.dp))

            // «Скрытые» (Hidden) section
            SectionEyebrow(
                text = stringResource(R.string.modal_columns_section_hidden),
                a11yId = "modal.columns.section.hidden",
            )
            // The hidden section uses the same empty/list switch as the visible section, with a
            // secondary-colour message instead of a danger-colour one.
            if (state.hiddenColumns.isEmpty()) {
                Text(
                    text = stringResource(R.string.modal_columns_empty_hidden),
                    color = palette.textSec,
                    fontSize = 13.sp,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp, vertical = 16.dp)
                        .testTag("modal.columns.empty.hidden"),
                )
            } else {
                // The hidden list follows the same size rule as the visible list but is capped at
                // 180dp.
                LazyColumn(
                    modifier = Modifier
                        .fillMaxWidth()
                        .heightIn(max = HIDDEN_SECTION_MAX_HEIGHT_DP.dp)
                        .weight(1f, fill = false),
                ) {
                    // Hidden rows cannot be reordered: both move flags are false and the move
                    // callbacks do nothing, so toggle is the only action that reaches the model.
                    items(
                        items = state.hiddenColumns,
                        key = { it.dbFieldName },
                    ) { col ->
                        ColumnRow(
                            column = col,
                            isVisibleSection = false,
                            canMoveUp = false,
                            canMoveDown = false,
                            onToggle = remember(onToggle, col) {
                                { onToggle(col.dbFieldName) }
                            },
                            onMoveUp = {},
                            onMoveDown = {},
                        )
                    }
                }
            }
        }

        // The failure message appears between the body and the footer only while hasApplyError is
        // true. It does not block the user from pressing Apply again.
        if (hasApplyError) {
            Text(
                text = stringResource(R.string.modal_error_apply_failed),
                color = palette.danger,
                fontSize = 13.sp,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 18.dp, vertical = 8.dp),
            )
        }

        // Cancel dismisses the modal just as the close icon does. Apply is enabled according to
        // canApply, and the test tag is set on the whole footer.
        ModalFooter(
            canApply = canApply,
            cancelLabel = stringResource(R.string.modal_button_cancel),
            applyLabel = stringResource(R.string.modal_button_apply),
            onCancel = onDismiss,
            onApply = onApply,
            modifier = Modifier.testTag("modal.button.apply"),
        )
    }
}

/** Section label — uppercase 10sp bold muted. */
@Composable
private fun SectionEyebrow(text: String, a11yId: String) {
    // Eyebrow labels take their colour from the same palette composition local as the screen.
    val palette = LocalWBPalette.current
    // Kotlin's uppercase() uses the invariant locale, so the label is upper-cased the same way on
    // every device locale. The a11yId parameter becomes the label's test tag.
    Text(
        text = text.uppercase(),
        color = palette.textMuted,
        fontSize = 10.sp,
        fontWeight = FontWeight.W700,
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 16.dp, end = 16.dp, top = 6.dp, bottom = 4.dp)
            .testTag(a11yId),
    )
}
