/*
 * Renders one filter-editor row per filter variant, each wrapped in FilterBlock with a label from
 * rowLabel and a count from appliedCountFor or an inline equivalent. Text and number rows keep the
 * raw typed text locally and show it only while it still parses to the current draft, so the
 * caller must pass the updated draft back after each onChange. Date rows show read-only fields
 * that open a Material3 date picker dialog and format the chosen UTC millis as yyyy-MM-dd.
 * Reference rows resolve ids to names through refOptions and hand selection to onOpenPicker
 * instead of editing in place.
 */
package ru.taldaza.features.editors.filters

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import ru.taldaza.domain.filter.Filter
import ru.taldaza.domain.filter.FilterRowSpec
import ru.taldaza.domain.reference.ReferenceOption
import ru.taldaza.uikit.components.FilterBlock

// Resolves a string resource named after the column key (dots replaced by underscores),
// falling back to the raw key when no such resource exists.
@Composable
fun rowLabel(spec: FilterRowSpec): String {
    val context = LocalContext.current
    // Keyed on the column key and package so the reflective getIdentifier lookup runs once per key
    // rather than on every recomposition; a key such as "order.date" is looked up as the resource
    // "order_date".
    return remember(spec.columnNameKey, context.packageName) {
        val resId = context.resources.getIdentifier(
            spec.columnNameKey.replace('.', '_'), "string", context.packageName,
        )
        // getIdentifier returns 0 when no resource matches, which is why 0 selects the raw-key
        // fallback.
        if (resId != 0) context.getString(resId) else spec.columnNameKey
    }
}

/**
 * Count for the block header, with null meaning no count: multi-selects give their entry count
 * ({"a","b"} gives 2, empty gives null), ranges give 1 when either bound is set, and every other
 * variant, including StringF and SingleSelect, gives null.
 */
fun appliedCountFor(draft: Filter): Int? = when (draft) {
    is Filter.MultiSelect -> draft.values.size.takeIf { it > 0 }
    is Filter.MultiSelectId -> draft.ids.size.takeIf { it > 0 }
    is Filter.NumberF -> if (draft.from != null || draft.to != null) 1 else null
    is Filter.DateF -> if (draft.from != null || draft.to != null) 1 else null
    else -> null
}

@Composable
fun StringFilterRow(
    spec: FilterRowSpec,
    draft: Filter.StringF,
    onChange: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    FilterBlock(rowLabel(spec), modifier, appliedCountFor(draft)) {
        // The field is driven straight from draft.pattern with no local copy, so typed text only
        // sticks if the caller feeds the changed draft back.
        OutlinedTextField(
            value = draft.pattern,
            onValueChange = onChange,
            modifier = Modifier
                .fillMaxWidth()
                .testTag("filters_editor_block.string_input"),
            placeholder = { },
            keyboardOptions = TextInputKeyboard.text,
            singleLine = true,
        )
    }
}

@Composable
fun NumberRangeFilterRow(
    spec: FilterRowSpec,
    draft: Filter.NumberF,
    onChange: (from: Double?, to: Double?) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Holds the raw input so text like "1." or "1.50", whose Double prints differently, survives
    // recomposition; it is seeded once and not re-keyed on the draft.
    var fromText by remember { mutableStateOf(draft.from?.toString() ?: "") }
    var toText by remember { mutableStateOf(draft.to?.toString() ?: "") }
    FilterBlock(rowLabel(spec), modifier, appliedCountFor(draft)) {
        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // Local text is shown only while it parses to the same value as draft.from; otherwise
            // the draft changed from outside and its own toString is shown. Typing "1.50" keeps
            // "1.50" because 1.5 equals 1.5, but a reset to null makes the field show "".
            OutlinedTextField(
                value = if (fromText.toDoubleOrNull() == draft.from) fromText else draft.from?.toString() ?: "",
                onValueChange = { v ->
                    fromText = v
                    onChange(v.toDoubleOrNull(), draft.to)
                },
                modifier = Modifier.weight(1f).testTag("filters_editor_block.number_from"),
                label = { },
                placeholder = { },
                keyboardOptions = TextInputKeyboard.decimal,
                singleLine = true,
            )
            // Mirrors the lower-bound field, with local text compared against draft.to and only
            // the upper bound replaced on change.
            OutlinedTextField(
                value = if (toText.toDoubleOrNull() == draft.to) toText else draft.to?.toString() ?: "",
                onValueChange = { v ->
                    toText = v
                    onChange(draft.from, v.toDoubleOrNull())
                },
                modifier = Modifier.weight(1f).testTag("filters_editor_block.number_to"),
                label = { },
                placeholder = { },
                keyboardOptions = TextInputKeyboard.decimal,
                singleLine = true,
            )
        }
    }
}

@Composable
fun SingleSelectFilterRow(
    spec: FilterRowSpec,
    draft: Filter.SingleSelect,
    onChange: (String?) -> Unit,
    modifier: Modifier = Modifier,
) {
    FilterBlock(rowLabel(spec), modifier, appliedCountFor(draft)) {
        // Blank input, empty or whitespace only, is reported as null so a cleared field never
        // stores an empty value.
        OutlinedTextField(
            value = draft.value ?: "",
            onValueChange = { v -> onChange(v.ifBlank { null }) },
            modifier = Modifier
                .fillMaxWidth()
                .testTag("filters_editor_block.dropdown_trigger"),
            placeholder = { },
            singleLine = true,
        )
    }
}

@Composable
fun MultiSelectFilterRow(
    spec: FilterRowSpec,
    draft: Filter.MultiSelect,
    onChange: (Set<String>) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Splits on commas, trims, drops empty pieces and removes duplicates, so " a, b,,a " becomes
    // {"a","b"}.
    val parse = { v: String -> v.split(',').map { it.trim() }.filter { it.isNotEmpty() }.toSet() }
    var text by remember { mutableStateOf(draft.values.joinToString(", ")) }
    FilterBlock(rowLabel(spec), modifier, appliedCountFor(draft)) {
        // Raw text is kept while it parses to draft.values, so a trailing separator survives
        // typing: "a, " parses to {"a"}, matches, and stays as typed. Any mismatch re-renders the
        // draft joined with ", ".
        OutlinedTextField(
            value = if (parse(text) == draft.values) text else draft.values.joinToString(", "),
            onValueChange = { v ->
                text = v
                onChange(parse(v))
            },
            modifier = Modifier
                .fillMaxWidth()
                .testTag("filters_editor_block.multi_select_chip"),
            placeholder = { },
            singleLine = false,
        )
    }
}

/**
 * Built anew on every access, so no SimpleDateFormat instance is shared between calls; UTC matches
 * the UTC-midnight millis the date picker reports, so 0 shows as "1970-01-01".
 */
private val dateTriggerFormatter: SimpleDateFormat
    get() = SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).apply {
        timeZone = TimeZone.getTimeZone("UTC")
    }

/**
 * A null bound shows the placeholder instead of a date.
 */
private fun formatTrigger(millis: Long?, placeholder: String): String =
    millis?.let { dateTriggerFormatter.format(Date(it)) } ?: placeholder

@Composable
fun DateRangeFilterRow(
    spec: FilterRowSpec,
    draft: Filter.DateF,
    onChange: (from: Long?, to: Long?) -> Unit,
    modifier: Modifier = Modifier,
) {
    val placeholder = stringResource(R.string.modal_filters_date_placeholder)
    // Saveable flags keep an open dialog open across activity recreation.
    var fromOpen by rememberSaveable { mutableStateOf(false) }
    var toOpen by rememberSaveable { mutableStateOf(false) }
    FilterBlock(rowLabel(spec), modifier, appliedCountFor(draft)) {
        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top,
        ) {
            ClickableReadOnlyField(
                text = formatTrigger(draft.from, placeholder),
                onClick = { fromOpen = true },
                tag = "filters_editor_block.date_from_picker",
                modifier = Modifier.weight(1f),
            )
            ClickableReadOnlyField(
                text = formatTrigger(draft.to, placeholder),
                onClick = { toOpen = true },
                tag = "filters_editor_block.date_to_picker",
                modifier = Modifier.weight(1f),
            )
        }
    }
    // Dialogs sit outside FilterBlock; confirming replaces only this bound, keeping the other from
    // the draft, and a null selection clears it.
    if (fromOpen) {
        WBDatePickerDialog(
            initialMillis = draft.from,
            onConfirm = { millis ->
                onChange(millis, draft.to)
                fromOpen = false
            },
            onDismiss = { fromOpen = false },
        )
    }
    if (toOpen) {
        WBDatePickerDialog(
            initialMillis = draft.to,
            onConfirm = { millis ->
                onChange(draft.from, millis)
                toOpen = false
            },
            onDismiss = { toOpen = false },
        )
    }
}

@Composable
private fun WBDatePickerDialog(
    initialMillis: Long?,
    onConfirm: (Long?) -> Unit,
    onDismiss: () -> Unit,
) {
    // The state is seeded only when the dialog enters composition, and it leaves composition on
    // close, so each opening starts from the current bound.
    val state = rememberDatePickerState(initialSelectedDateMillis = initialMillis)
    DatePickerDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = { onConfirm(state.selectedDateMillis) }) { Text(stringResource(R.string.modal_filters_date_picker_ok)) } },
        dismissButton = { TextButton(onClick = onDismiss) { Text(stringResource(R.string.modal_button_cancel)) } },
    ) {
        DatePicker(state = state)
    }
}

@Composable
fun SingleSelectIDFilterRow(
    spec: FilterRowSpec,
    draft: Filter.SingleSelectId,
    refOptions: List<ReferenceOption>,
    onOpenPicker: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // A null id or an id missing from refOptions both fall back to the placeholder.
    val selected = draft.id?.let { id -> refOptions.firstOrNull { it.id == id }?.name }
        ?: stringResource(R.string.modal_filters_select_placeholder)
    FilterBlock(rowLabel(spec), modifier, appliedCountFor(draft)) {
        ClickableReadOnlyField(
            text = selected,
            onClick = onOpenPicker,
            tag = "filters_editor_block.dropdown_trigger",
        )
    }
}

@Composable
fun MultiSelectIDFilterRow(
    spec: FilterRowSpec,
    draft: Filter.MultiSelectId,
    refOptions: List<ReferenceOption>,
    onOpenPicker: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Ids with no matching option are dropped, so if none resolve the field shows an empty string
    // rather than the placeholder: ids [1,2] with only 1 known show just that option's name.
    val display = if (draft.ids.isEmpty()) stringResource(R.string.modal_filters_select_placeholder)
    else draft.ids.mapNotNull { id -> refOptions.firstOrNull { it.id == id }?.name }
        .joinToString(", ")
    FilterBlock(rowLabel(spec), modifier, appliedCountFor(draft)) {
        ClickableReadOnlyField(
            text = display,
            onClick = onOpenPicker,
            tag = "filters_editor_block.multi_select_chip",
        )
    }
}

@Composable
fun SingleSelectRefFilterRow(
    spec: FilterRowSpec,
    draft: Filter?,
    refOptions: List<ReferenceOption>,
    onOpenPicker: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val placeholder = stringResource(R.string.modal_filters_select_placeholder)
    // Accepts either the string-valued or the id-valued variant, treating an empty string as
    // unset; any other variant or null shows the placeholder.
    val label = when (draft) {
        is Filter.SingleSelect -> draft.value?.takeIf { it.isNotEmpty() } ?: placeholder
        is Filter.SingleSelectId ->
            draft.id?.let { id -> refOptions.firstOrNull { it.id == id }?.name }
                ?: placeholder
        else -> placeholder
    }
    // This row passes null for the count regardless of the draft.
    FilterBlock(rowLabel(spec), modifier, null) {
        ClickableReadOnlyField(
            text = label,
            onClick = onOpenPicker,
            tag = "filters_editor_block.dropdown_trigger",
        )
    }
}

@Composable
fun MultiSelectRefFilterRow(
    spec: FilterRowSpec,
    draft: Filter?,
    refOptions: List<ReferenceOption>,
    onOpenPicker: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val placeholder = stringResource(R.string.modal_filters_select_placeholder)
    // Same resolution as MultiSelectIDFilterRow for ids, while string values are joined as they
    // are.
    val label = when (draft) {
        is Filter.MultiSelect ->
            if (draft.values.isEmpty()) placeholder else draft.values.joinToString(", ")
        is Filter.MultiSelectId ->
            if (draft.ids.isEmpty()) placeholder
            else draft.ids.mapNotNull { id -> refOptions.firstOrNull { it.id == id }?.name }
                .joinToString(", ")
        else -> placeholder
    }
    // The count includes ids that found no name, so with ids [1,2] and only 1 known the count is 2
    // while one name is shown.
    val appliedCount = when (draft) {
        is Filter.MultiSelect -> draft.values.size.takeIf { it > 0 }
        is Filter.MultiSelectId -> draft.ids.size.takeIf { it > 0 }
        else -> null
    }
    FilterBlock(rowLabel(spec), modifier, appliedCount) {
        ClickableReadOnlyField(
            text = label,
            onClick = onOpenPicker,
            tag = "filters_editor_block.multi_select_chip",
        )
    }
}

@Composable
private fun ClickableReadOnlyField(
    text: String,
    onClick: () -> Unit,
    tag: String,
    modifier: Modifier = Modifier,
) {
    // The outer Box sets the size, so the field and its overlay share the caller's modifier.
    Box(modifier = modifier.fillMaxWidth()) {
        OutlinedTextField(
            value = text,
            onValueChange = {},
            modifier = Modifier.fillMaxWidth().testTag(tag),
            readOnly = true,
            singleLine = true,
        )
        // Transparent overlay catches taps on the read-only field.
        val source = remember { MutableInteractionSource() }
        // matchParentSize makes the overlay cover the field exactly without enlarging the Box, and
        // a null indication means taps draw no ripple.
        Box(
            Modifier
                .matchParentSize()
                .clickable(interactionSource = source, indication = null, onClick = onClick),
        )
    }
}
