package ru.taldaza.supportreport

import androidx.activity.compose.LocalActivity
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import ru.taldaza.core.generated.A11yId

/**
 * Offered over the error screen in [ErrorScreenViewModel.State.EmailFallbackOffered]: send hands
 * the report to the mail app through [EmailFallbackFlow]; either button closes the report.
 */
@Composable
fun EmailFallbackAlert(viewModel: ErrorScreenViewModel) {
    // The mail intent is started from the activity; the texts are read here, in composition,
    // because the tap handler cannot call stringResource.
    val activity = requireNotNull(LocalActivity.current)
    val subject = stringResource(R.string.support_report_email_subject)
    val body = stringResource(R.string.support_report_email_body)
    val noMailAppTitle = stringResource(R.string.support_email_fallback_no_mail_app_title)
    val noMailAppMessage = stringResource(R.string.support_email_fallback_no_mail_app_message)
    AlertDialog(
        onDismissRequest = viewModel::tapDismiss,
        modifier = Modifier.testTag(A11yId.EmailFallbackAlert.root),
        title = { Text(stringResource(R.string.support_email_fallback_alert_title)) },
        text = { Text(stringResource(R.string.support_email_fallback_alert_message)) },
        confirmButton = {
            TextButton(
                onClick = {
                    viewModel.tapEmail(subject, body, noMailAppTitle, noMailAppMessage) {
                        it.present(activity)
                    }
                },
                modifier = Modifier.testTag(A11yId.EmailFallbackAlert.sendButton),
            ) { Text(stringResource(R.string.support_email_fallback_alert_send_button)) }
        },
        dismissButton = {
            TextButton(
                onClick = viewModel::tapDismiss,
                modifier = Modifier.testTag(A11yId.EmailFallbackAlert.dismissButton),
            ) { Text(stringResource(R.string.error_screen_dismiss_button)) }
        },
    )
}
