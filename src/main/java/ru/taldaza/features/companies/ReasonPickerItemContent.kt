/*
 * Draws one row of a status-reason picker inside a lazy list. The option at index i is shown as a
 * tappable name with a 1dp divider beneath it. A tap calls onSelect with the option's id through
 * ReasonOptionClick, and the same id is also used to build the row's test tag.
 */
package ru.taldaza.features.companies

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import ru.taldaza.core.generated.A11yId
import ru.taldaza.domain.changerequest.CRStatusReasonOption
import ru.taldaza.uikit.components.clickableNoRipple
import ru.taldaza.uikit.theme.WBPalette

/** Строка списка выбора причины: кликабельное название и разделитель под ним. */
@Composable
internal fun LazyItemScope.ReasonPickerItemContent(
    items: List<CRStatusReasonOption>,
    i: Int,
    palette: WBPalette,
    onSelect: (Int) -> Unit,
) {
    // Nothing checks the index here, so i outside items throws.
    val option = items[i]
    Column {
        // Keyed on onSelect and option, so recomposing with the same pair reuses the click object
        // instead of creating a new one.
        val onClick = remember(onSelect, option) { ReasonOptionClick(onSelect, option) }
        // The click modifier comes before the padding, so the padded area is part of the tap
        // target as well.
        Text(
                text = option.name,
                modifier =
                        Modifier.fillMaxWidth()
                                .testTag(A11yId.Company.Card.Modal.Reason.option(option.id))
                                .clickableNoRipple(onClick)
                                .padding(horizontal = 16.dp, vertical = 12.dp),
                color = palette.text,
                fontSize = 13.sp,
        )
        // The divider is drawn under every row, including the last.
        Box(modifier = Modifier.fillMaxWidth().height(1.dp).background(palette.borderSoft))
    }
}
