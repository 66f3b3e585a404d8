/*
 * Shows a dimmed full-screen backdrop with a 480dp panel on the right edge, where the user
 * searches and picks one client or company. The search text is local state. The option list is
 * wrapped in ActivityRefPickerState and filtered again on every recomposition. A tap on the
 * backdrop, a tap on the back link and the system back action all call onClose. Picking a row
 * calls onSelect with that row's id, and for clients a leading "no client" row calls onClear. The
 * panel does not close itself after a pick, so the caller decides whether it stays open.
 */
package ru.taldaza.features.activitycard

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowLeft
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ru.taldaza.core.generated.A11yId
import ru.taldaza.uikit.theme.localWBPalette

/**
 * Header title for each kind. Because this when is an expression it must cover every
 * ClientCompanyKind, so adding a kind to the enum needs a new branch here.
 */
private val ClientCompanyKind.titleRes: Int
    get() = when (this) {
        ClientCompanyKind.COMPANY -> R.string.activity_card_picker_company_title
        ClientCompanyKind.CLIENT -> R.string.activity_card_picker_client_title
    }

/**
 * Only CLIENT may be left empty. This flag alone decides whether the clearing row is shown, so a
 * company cannot be cleared from this panel.
 */
private val ClientCompanyKind.allowEmpty: Boolean
    get() = this == ClientCompanyKind.CLIENT

/** Right-side panel for picking a client or a company. */
@Composable
fun ClientCompanyPickerPanel(
    kind: ClientCompanyKind,
    options: List<ActivityRefOption>,
    selectedId: Long?,
    onSelect: (Long) -> Unit,
    onClear: () -> Unit,
    onClose: () -> Unit,
) {
    val palette = localWBPalette.current
    // remember keeps the query across recompositions but not across a configuration change.
    var query by remember { mutableStateOf("") }
    // Keyed on options, so a new list instance builds a new picker state, while the same instance
    // reuses the existing one.
    val pickerState = remember(options) { ActivityRefPickerState(options) }
    // Recomputed on each recomposition, so every keystroke in the search field updates the rows at
    // once.
    val visible = pickerState.filtered(query)
    // Sends the system back action to onClose for as long as the panel stays in composition.
    BackHandler(onBack = onClose)

    // A dedicated source with no indication, so a tap on the backdrop closes the panel without
    // showing a ripple.
    val dim = remember { MutableInteractionSource() }
    // Color(0x2E000000) is ARGB with a low alpha, which gives a translucent black scrim over the
    // content behind it.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0x2E000000))
            .clickable(
                interactionSource = dim,
                indication = null,
                onClick = onClose,
            )
            .testTag("activity_card.client_company_picker.panel_backdrop"),
    ) {
        // Fixed width and CenterEnd alignment pin the panel to the right edge at full height.
        Column(
            modifier = Modifier
                .fillMaxHeight()
                .width(480.dp)
                .align(Alignment.CenterEnd)
                .background(palette.bgSurface)
                .clickable(
                    enabled = false,
                    onClick = {},
                )
                .testTag("activity_card.client_company_picker.panel"),
        ) {
            // Header
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(56.dp)
                    .padding(horizontal = 16.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // clip comes before clickable, so the press ripple of the back link gets rounded
                // corners.
                Row(
                    modifier = Modifier
                        .clip(RoundedCornerShape(8.dp))
                        .clickable(onClick = onClose),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The icon has no content description because the Text next to it already
                    // labels the control.
                    Icon(
                        imageVector = Icons.AutoMirrored.Filled.KeyboardArrowLeft,
                        contentDescription = null,
                        modifier = Modifier.size(18.dp),
                        tint = palette.accent,
                    )
                    Text(
                        text = stringResource(R.string.activity_card_nav_back),
                        color = palette.accent,
                        fontSize = 13.sp,
                    )
                }
                // This spacer and the one after the title have equal weights, so the title is
                // centred in the space left after the back link, not across the whole header
                // width.
                Spacer(Modifier.weight(1f))
                Text(
                    text = stringResource(kind.titleRes),
                    color = palette.text,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.W700,
                )
                Spacer(Modifier.weight(1f))
            }
            // Divider under the header, drawn with the stronger border colour.
            Box(
                Modifier
                    .fillMaxWidth()
                    .height(1.dp)
                    .background(palette.border)
            )

            // Search
            OutlinedTextField(
                value = query,
                onValueChange = { query = it },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 12.dp)
                    .testTag("activity_card.client_company_picker.search"),
                placeholder = { Text(stringResource(R.string.activity_card_picker_search_hint)) },
                singleLine = true,
            )
            // Divider under the search field, drawn with the softer colour that the row dividers
            // also use.
            Box(
                Modifier
                    .fillMaxWidth()
                    .height(1.dp)
                    .background(palette.borderSoft)
            )

            // verticalScroll on a Column composes every visible row at once, with no lazy loading.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .verticalScroll(rememberScrollState()),
            ) {
                // Shown whatever the query is, so it stays available even when the search matches
                // nothing.
                if (kind.allowEmpty) {
                    NoClientRow(onClick = onClear)
                    RowDivider()
                }
                // A row is highlighted only when its id equals selectedId. A null selectedId
                // highlights no row, and repeated ids would each be highlighted.
                visible.forEach { option ->
                    val selected = selectedId != null && option.id == selectedId
                    // The test tag is built from the option id, so each row can be found by id.
                    ClientCompanyOptionRow(
                        name = option.name,
                        selected = selected,
                        onClick = { onSelect(option.id) },
                        tag = A11yId.ActivityCard.ClientCompanyPicker.option(option.id.toInt()),
                    )
                    RowDivider()
                }
                // Empty-state message when the filter returns no rows. For clients it appears
                // below the "no client" row.
                if (visible.isEmpty()) {
                    Text(
                        text = stringResource(R.string.activity_card_picker_empty),
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(vertical = 40.dp),
                        color = palette.textMuted,
                        fontSize = 13.sp,
                        textAlign = TextAlign.Center,
                    )
                }
            }
        }
    }
}

/**
 * Clearing row for the client kind. It has the same 56dp height and padding as the option rows.
 */
@Composable
private fun NoClientRow(onClick: () -> Unit) {
    val palette = localWBPalette.current
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(56.dp)
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp)
            .testTag("activity_card.client_company_picker.no_client_row"),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // An empty outlined circle sits where an option row shows its avatar.
        Box(
            modifier = Modifier
                .size(34.dp)
                .border(1.5.dp, palette.borderStrong, CircleShape)
        )
        // Uses the secondary text colour so it looks different from real options.
        Text(
            text = stringResource(R.string.activity_card_picker_no_client),
            color = palette.textSec,
            fontSize = 13.sp,
        )
    }
}

/**
 * One option row. Its highlight, text colour, weight and check mark all follow the same selected
 * flag.
 */
@Composable
private fun ClientCompanyOptionRow(
    name: String,
    selected: Boolean,
    tag: String,
    onClick: () -> Unit,
) {
    val palette = localWBPalette.current
    // background comes before clickable and padding, so the highlight and the tap area both cover
    // the full row width.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(56.dp)
            .background(if (selected) palette.accentSoft else Color.Transparent)
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp)
            .testTag(tag),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Avatar built from the option name.
        ActivityRowAvatar(name)
        // weight(1f) pushes the check mark to the end, and maxLines = 1 keeps long names from
        // growing the 56dp row.
        Text(
            text = name,
            modifier = Modifier.weight(1f),
            color = if (selected) palette.accent else palette.text,
            fontSize = 13.sp,
            fontWeight = if (selected) FontWeight.W600 else FontWeight.W400,
            maxLines = 1,
        )
        // The check mark appears only on the selected row.
        if (selected) {
            Icon(
                imageVector = Icons.Filled.Check,
                contentDescription = null,
                modifier = Modifier.size(16.dp),
                tint = palette.accent,
            )
        }
    }
}

/** Hairline between the picker rows. */
@Composable
private fun RowDivider() {
    // Uses the same borderSoft colour as the divider under the search field.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(1.dp)
            .background(localWBPalette.current.borderSoft)
    )
}
