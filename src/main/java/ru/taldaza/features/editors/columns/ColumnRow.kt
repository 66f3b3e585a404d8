package ru.taldaza.features.editors.columns

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ru.taldaza.domain.entity.ColumnEdit
import ru.taldaza.uikit.components.ReorderFallbackButtons
import ru.taldaza.uikit.components.ToggleSwitch
import ru.taldaza.uikit.theme.LocalWBPalette

/**
 * Строка редактора колонок: название, переключатель видимости и (в секции «Видимые»)
 * стрелки перемещения вверх/вниз.
 */
@Composable
fun ColumnRow(
    column: ColumnEdit,
    isVisibleSection: Boolean,
    canMoveUp: Boolean,
    canMoveDown: Boolean,
    onToggle: () -> Unit,
    onMoveUp: () -> Unit,
    onMoveDown: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val palette = LocalWBPalette.current
    val context = LocalContext.current
    // The caption is a key like "companies.field.name"; a string named after it (dots as
    // underscores) is shown when one exists, the raw key otherwise.
    val caption = remember(column.columnName, context.packageName) {
        val resId = context.resources.getIdentifier(
            column.columnName.replace('.', '_'),
            "string",
            context.packageName,
        )
        if (resId != 0) context.getString(resId) else column.columnName
    }
    // The switch is described by the action a tap takes: hide a shown column, show a hidden one.
    val toggleLabel = stringResource(
        if (column.isShown) {
            R.string.modal_columns_row_toggle_off
        } else {
            R.string.modal_columns_row_toggle_on
        },
    )
    Row(
        modifier = modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 2.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(text = caption, color = palette.text, fontSize = 13.sp, modifier = Modifier.weight(1f))
        if (isVisibleSection) {
            ReorderFallbackButtons(
                canMoveUp = canMoveUp,
                canMoveDown = canMoveDown,
                onMoveUp = onMoveUp,
                onMoveDown = onMoveDown,
            )
        }
        ToggleSwitch(
            checked = column.isShown,
            onCheckedChange = { onToggle() },
            modifier = Modifier
                .testTag("modal.columns.row.toggle")
                .semantics { contentDescription = toggleLabel },
        )
    }
}
