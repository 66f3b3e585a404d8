/*
 * Renders a panel with a title, a message, the report id in selectable monospace text, and a
 * right-aligned dismiss button, stacked with 16dp gaps. All visible text comes from
 * ThankYouScreenStrings, while the caller supplies the id and the callback that the button invokes
 * directly.
 */
package ru.taldaza.supportreport

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp

@Composable
internal fun ThankYouScreen(
    strings: ThankYouScreenStrings,
    reportId: String,
    onDismiss: () -> Unit,
) {
    // The padding comes before widthIn, so it sits outside the 620dp cap on content width.
    Column(
        modifier =
            Modifier
                .padding(horizontal = 32.dp, vertical = 24.dp)
                .widthIn(max = 620.dp)
                .testTag("thank_you_screen.root"),
        verticalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        Text(
            text = strings.title,
            style = MaterialTheme.typography.titleLarge,
        )
        Text(
            text = strings.message,
            style = MaterialTheme.typography.bodyMedium,
        )
        // SelectionContainer lets the user select and copy the id text.
        SelectionContainer {
            // reportIdLabel is a Java-style format pattern. For example, "Report ID: %s" with
            // "a1b2" gives "Report ID: a1b2". A pattern with no specifier drops the id.
            Text(
                text = strings.reportIdLabel.format(reportId),
                modifier = Modifier.testTag("thank_you_screen.report_id"),
                style = MaterialTheme.typography.bodyMedium,
                fontFamily = FontFamily.Monospace,
            )
        }
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The spacer's weight takes all free width, which pushes the button to the trailing
            // edge.
            Spacer(Modifier.weight(1f))
            Button(
                onClick = onDismiss,
                modifier = Modifier.testTag("thank_you_screen.dismiss"),
            ) { Text(strings.dismissButton) }
        }
    }
}
