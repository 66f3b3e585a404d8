/*
 * Draws one selectable reason row: the option's name as full-width text tagged by the option's id,
 * with a 1dp divider below. Tapping anywhere on the text reports the option's id through onSelect,
 * with no ripple.
 */
package ru.taldaza.features.contacts

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import ru.taldaza.core.generated.A11yId
import ru.taldaza.domain.changerequest.CRStatusReasonOption
import ru.taldaza.uikit.components.clickableNoRipple
import ru.taldaza.uikit.theme.WBPalette

/**
 * Each call emits its own Column, so several of these stack as rows, each with its divider under
 * it, the last row included.
 */
@Composable
fun ReasonPickerItem(
    item: CRStatusReasonOption,
    palette: WBPalette,
    onSelect: (Int) -> Unit,
) {
    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        // Padding comes after testTag and clickableNoRipple in the chain, so the padded area is
        // part of both the tap target and the tagged node.
        Text(
            text = item.name,
            color = palette.text,
            fontSize = 13.sp,
            modifier = Modifier
                .fillMaxWidth()
                .testTag(A11yId.ContactCard.Modal.Reason.option(item.id))
                .clickableNoRipple { onSelect(item.id) }
                .padding(horizontal = 16.dp, vertical = 12.dp),
        )
        // The divider sits outside the text's clickable modifier, so taps on it call nothing.
        Box(Modifier.fillMaxWidth().height(1.dp).background(palette.borderSoft))
    }
}
