/*
 * Renders the detail pane for one change request as a single scrolling column: a header, optional
 * reason and notes sections, then a body. The body shows the field deltas if there are any.
 * Otherwise it shows a flattened view of the original JSON snapshot, and if that yields no rows it
 * shows an "unavailable" placeholder. flattenSnapshot turns nested JSON into sorted label/value
 * pairs. The Yes/No strings it needs are resolved in Body, because the function itself is not
 * composable. Each zone carries a tag from TestTags so UI tests can find it.
 */
package ru.taldaza.features.changes

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowForward
import androidx.compose.material.icons.automirrored.filled.HelpOutline
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import ru.taldaza.domain.changerequest.ChangeRequestDelta
import ru.taldaza.domain.changerequest.ChangeRequestDetails
import ru.taldaza.domain.changerequest.ChangeRequestValueFormatter
import ru.taldaza.uikit.components.DetailSection
import ru.taldaza.uikit.components.KVRow
import ru.taldaza.uikit.theme.LocalWBPalette
import ru.taldaza.uikit.theme.WBSpacing
import ru.taldaza.uikit.theme.WBTypography

/**
 * Трёхзонный detail-pane:
 * 1) шапка (объект + бейдж статуса);
 * 2) обоснование (если есть) и комментарий — между шапкой и телом;
 * 3) тело — дельты ИЛИ снимок, или помеченное "данные недоступны" состояние.
 */
@Composable
fun ChangeRequestDetailPane(
    details: ChangeRequestDetails,
    modifier: Modifier = Modifier,
) {
    // The palette comes from the composition local, so the page background follows whichever theme
    // is provided above this pane.
    val palette = LocalWBPalette.current
    // The padding comes after verticalScroll, so it sits inside the scrolled content and moves
    // with it. The test tag is placed on the whole scrolling column.
    Column(
        modifier =
            modifier.fillMaxSize()
                .background(palette.bgPage)
                .verticalScroll(rememberScrollState())
                .padding(WBSpacing.md)
                .testTag(TestTags.DETAIL_PANEL),
        verticalArrangement = Arrangement.spacedBy(WBSpacing.lg),
    ) {
        // 1. Шапка
        Header(details)

        // 2. Обоснование и комментарий
        val reason = reasonText(details)
        // The reason section appears only when reasonText returns a value, which requires a
        // non-empty reasonName.
        if (reason != null) {
            DetailSection(
                title = stringResource(R.string.changes_detail_reason),
                modifier = Modifier.testTag(TestTags.DETAIL_REASON),
            ) { TextRow(reason) }
        }
        val notes = details.notes
        // A null notes value and an empty one both hide the section. A notes value made only of
        // whitespace is still shown.
        if (!notes.isNullOrEmpty()) {
            DetailSection(
                title = stringResource(R.string.changes_detail_notes),
                modifier = Modifier.testTag(TestTags.DETAIL_NOTES),
            ) { TextRow(notes) }
        }

        // 3. Тело: дельты / снимок / недоступно
        Body(details)
    }
}

/**
 * Shows the entity name and status badge in one row, an optional subtitle, and a bordered card
 * with status stage, type and creation date rows.
 */
@Composable
private fun Header(details: ChangeRequestDetails) {
    val palette = LocalWBPalette.current
    Column(
        modifier = Modifier.fillMaxWidth().testTag(TestTags.DETAIL_HEADER),
        verticalArrangement = Arrangement.spacedBy(WBSpacing.sm),
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.Top,
        ) {
            // weight(1f) gives the name all width left over after the badge, so a long name wraps
            // instead of pushing the badge out of the row.
            Text(
                text = ChangeRequestDisplayText.entityName(details.item),
                color = palette.text,
                style = WBTypography.wbHeadingMd,
                modifier = Modifier.weight(1f),
            )
            ChangeRequestStatusBadge(details.item.statusAggregate)
        }
        // The subtitle line is omitted when it is null or empty.
        details.item.subtitle?.takeIf { it.isNotEmpty() }?.let { sub ->
            Text(text = sub, color = palette.textSec, style = WBTypography.wbBodySm)
        }
        // Метаданные
        Column(
            modifier =
                Modifier.fillMaxWidth()
                    .clip(RoundedCornerShape(10.dp))
                    .background(palette.bgSurface)
                    .border(1.dp, palette.border, RoundedCornerShape(10.dp)),
        ) {
            // The three rows sit inside a card where clip comes before background, so the surface
            // colour follows the 10 dp rounded corners.
            KVRow(
                stringResource(R.string.changes_detail_status),
                ChangeRequestDisplayText.stageLabel(details.item.statusStage),
            )
            KVRow(
                stringResource(R.string.changes_filter_type),
                ChangeRequestDisplayText.typeLabel(details.item.type),
            )
            KVRow(
                stringResource(R.string.changes_detail_created),
                ChangeRequestDisplayText.date(details.item.createdOn),
            )
        }
    }
}

/**
 * Picks exactly one body variant. Deltas take priority over the snapshot, and the snapshot takes
 * priority over the unavailable state.
 */
@Composable
private fun Body(details: ChangeRequestDetails) {
    // The Yes/No labels are resolved here because stringResource is composable and flattenSnapshot
    // is not. Booleans in the snapshot are rendered with them.
    val yes = stringResource(R.string.changes_value_yes)
    val no = stringResource(R.string.changes_value_no)
    // The snapshot is flattened on every recomposition, even when deltas win and the pairs are
    // never shown.
    val pairs = flattenSnapshot(details.originalSnapshot, yes = yes, no = no)
    when {
        // When at least one delta exists, the snapshot is ignored entirely.
        details.deltas.isNotEmpty() ->
            DetailSection(
                title = stringResource(R.string.changes_detail_deltas),
                modifier = Modifier.testTag(TestTags.DETAIL_DELTAS),
            ) {
                // Deltas are rendered in list order, one DeltaRow each, with no sorting.
                details.deltas.forEach { delta -> DeltaRow(delta) }
            }
        // A snapshot holding only objectId, nulls, arrays or empty strings flattens to an empty
        // list, so it falls through to Unavailable.
        pairs.isNotEmpty() ->
            DetailSection(
                title = stringResource(R.string.changes_detail_snapshot),
                modifier = Modifier.testTag(TestTags.DETAIL_SNAPSHOT),
            ) {
                pairs.forEach { (label, value) -> KVRow(label, value) }
            }
        else -> Unavailable()
    }
}

/**
 * Formats each side through ChangeRequestValueFormatter using the delta's kind, then through
 * ChangeRequestDisplayText.deltaValue, and shows "old → new" under the field label.
 */
@Composable
private fun DeltaRow(delta: ChangeRequestDelta) {
    val palette = LocalWBPalette.current
    val oldValue =
        ChangeRequestDisplayText.deltaValue(
            ChangeRequestValueFormatter.format(delta.oldValue, delta.kind),
        )
    val newValue =
        ChangeRequestDisplayText.deltaValue(
            ChangeRequestValueFormatter.format(delta.newValue, delta.kind),
        )
    Column(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 9.dp),
        verticalArrangement = Arrangement.spacedBy(3.dp),
    ) {
        Text(
            text = ChangeRequestDisplayText.fieldLabel(delta.dataType),
            color = palette.textMuted,
            style = WBTypography.wbCaptionSm,
        )
        Row(
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Старое — зачёркнутым; "—" без зачёркивания.
            val oldStyle =
                WBTypography.wbCaption.copy(
                    textDecoration =
                        if (oldValue != "—") TextDecoration.LineThrough else null,
                )
            // The old value uses the secondary text colour, while the new value uses the main
            // colour and the emphasis style, so the result stands out.
            Text(text = oldValue, color = palette.textSec, style = oldStyle)
            // The arrow is decorative, with a null contentDescription, so accessibility services
            // read only the two values. Being auto-mirrored, it flips direction in right-to-left
            // layouts.
            Icon(
                imageVector = Icons.AutoMirrored.Filled.ArrowForward,
                contentDescription = null,
                tint = palette.textMuted,
                modifier = Modifier.padding(top = 1.dp),
            )
            Text(text = newValue, color = palette.text, style = WBTypography.wbCaptionEmphasis)
        }
    }
}

/**
 * Shown by Body when there are no deltas and the snapshot produced no displayable rows.
 */
@Composable
private fun Unavailable() {
    val palette = LocalWBPalette.current
    Column(
        modifier =
            Modifier.fillMaxWidth()
                .padding(vertical = WBSpacing.xl)
                .testTag(TestTags.DETAIL_UNAVAILABLE),
        verticalArrangement = Arrangement.spacedBy(WBSpacing.sm),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Icon(
            imageVector = Icons.AutoMirrored.Filled.HelpOutline,
            contentDescription = null,
            tint = palette.textMuted,
        )
        Text(
            text = stringResource(R.string.changes_entity_unavailable),
            color = palette.text,
            style = WBTypography.wbHeadingSm,
        )
        Text(
            text = stringResource(R.string.changes_detail_unavailable_subtitle),
            color = palette.textSec,
            style = WBTypography.wbCaptionSm,
            textAlign = TextAlign.Center,
        )
    }
}

/**
 * Uses the same 12/9 dp padding as DeltaRow, so the reason and notes text lines up with the delta
 * rows inside a DetailSection.
 */
@Composable
private fun TextRow(text: String) {
    val palette = LocalWBPalette.current
    Text(
        text = text,
        color = palette.text,
        style = WBTypography.wbCaption,
        modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 9.dp),
    )
}

/**
 * reasonName is required: without it the result is null, even when a group exists. With group "A"
 * and name "B" the result is "A · B". An empty or null group yields just "B".
 */
@Composable
private fun reasonText(details: ChangeRequestDetails): String? {
    val name = details.reasonName?.takeIf { it.isNotEmpty() } ?: return null
    val group = details.reasonGroupName?.takeIf { it.isNotEmpty() }
    return if (group != null) "$group · $name" else name
}

/** Строки (поле, значение) для снимка, в алфавитном порядке ключей. */
private fun flattenSnapshot(
    obj: JsonObject,
    prefix: String = "",
    yes: String,
    no: String,
): List<Pair<String, String>> {
    // Rows are collected in map iteration order and sorted once at the end.
    val result = mutableListOf<Pair<String, String>>()
    // objectId is skipped at every nesting level, not only at the top.
    for ((rawKey, value) in obj) {
        if (rawKey == "objectId") continue
        // Nested keys are joined with dots. For example, {"a":{"b":1}} produces the label "a.b"
        // with value "1".
        val key = if (prefix.isEmpty()) rawKey else "$prefix.$rawKey"
        when (value) {
            is JsonObject -> {
                // An object with a string "name" collapses to one row showing that name. If "name"
                // is missing or not a string, for example a number, the object is flattened field
                // by field instead.
                val name = (value["name"] as? JsonPrimitive)?.takeIf { it.isString }?.content
                if (name != null) {
                    result += key to name
                } else {
                    // The recursive result is already sorted, but it is merged and re-sorted with
                    // this level's rows below.
                    result += flattenSnapshot(value, key, yes, no)
                }
            }
            is JsonNull, is JsonArray -> Unit
            is JsonPrimitive -> {
                // Empty strings are dropped. Among non-string primitives, true and false become
                // the Yes/No labels and numbers keep their literal content.
                when {
                    value.isString ->
                        if (value.content.isNotEmpty()) result += key to value.content
                    else -> result += key to (value.booleanOrNull?.let { if (it) yes else no } ?: value.content)
                }
            }
        }
    }
    // The sort compares full dotted labels by character code. So "b" comes before "b.c", uppercase
    // sorts before lowercase, and nested rows interleave with top-level ones.
    return result.sortedBy { it.first }
}

/**
 * All tags share the "change_request_list.detail." prefix, and each one is attached to exactly one
 * element in this file.
 */
private object TestTags {
    const val DETAIL_PANEL = "change_request_list.detail.panel"
    const val DETAIL_HEADER = "change_request_list.detail.header"
    const val DETAIL_REASON = "change_request_list.detail.reason"
    const val DETAIL_NOTES = "change_request_list.detail.notes"
    const val DETAIL_DELTAS = "change_request_list.detail.deltas"
    const val DETAIL_SNAPSHOT = "change_request_list.detail.snapshot"
    const val DETAIL_UNAVAILABLE = "change_request_list.detail.unavailable"
}
