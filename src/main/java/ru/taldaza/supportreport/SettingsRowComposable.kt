/*
 * Renders a full-width settings row that responds to taps anywhere on it; each tap asks the given
 * SupportReporterAction to open a report marked user-initiated with the general category. Title
 * and description stack in a column that fills the spare width, and a forward arrow sits at the
 * trailing end.
 */
package ru.taldaza.supportreport

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowForward
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp

import ru.taldaza.core.reporting.ErrorCategory
import ru.taldaza.core.reporting.SupportReportContext
import ru.taldaza.core.reporting.SupportReporterAction

/**
 * A tappable settings row showing a title, a description and a forward arrow.
 *
 * Tapping fires [SupportReporterAction.openReport] with [SupportReportContext.USER_INITIATED] and
 * [ErrorCategory.GENERAL].
 */
@Composable
fun SupportReportSettingsRow(
    action: SupportReporterAction,
    title: String,
    description: String,
    modifier: Modifier = Modifier,
) {
    // clickable comes before padding, so the padded margin also takes taps; the test tag lets UI
    // tests find the row.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clickable {
                // Context and category are fixed, so every tap from this row reports the same pair
                // whatever the title says.
                action.openReport(
                    SupportReportContext.USER_INITIATED,
                    ErrorCategory.GENERAL,
                )
            }
            .padding(horizontal = 16.dp, vertical = 12.dp)
            .testTag("settings_row_support"),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1f) gives the text all width left after the icon, so long text wraps instead of
        // pushing the arrow out.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = title,
                style = MaterialTheme.typography.bodyLarge,
            )
            Text(
                text = description,
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
        // With a null contentDescription the arrow is treated as decorative; screen readers read
        // the texts instead.
        Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowForward,
            contentDescription = null,
        )
    }
}
