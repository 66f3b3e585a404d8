/*
 * Drives the error screen through a small set of states that the UI observes, and holds the text
 * the user types. A send reads the current description, passes it to one sender reused for the
 * ViewModel's whole life, and maps the sender's outcome to the next state. Once failures reach the
 * threshold, the screen offers e-mail instead of plain failure. The e-mail path assembles its own
 * bundle and hands a ready flow to the caller. Sending successfully, e-mailing and dismissing all
 * end in Dismissing.
 */
package ru.taldaza.supportreport

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.util.UUID
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import ru.taldaza.core.reporting.ErrorCategory
import ru.taldaza.domain.AppConfigProvider

/**
 * ViewModel для ErrorScreenView. Стейт-машина + вызов SupportReportSender:
 * dismiss-on-sent + email-fallback на threshold.
 */
class ErrorScreenViewModel(
    val category: ErrorCategory,
    private val reporter: SupportReporting,
    private val bundleBuilder: BundleBuilder,
    private val appConfig: AppConfigProvider,
    private val onSendSuccess: (reportId: String) -> Unit = {},
) : ViewModel() {

    // Idle is the starting state, Sending lasts while a send coroutine runs, and Dismissing is set
    // by every path that closes the screen.
    sealed class State {
        object Idle : State()
        object Sending : State()
        object Failed : State()
        object SignatureRejected : State()
        object EmailFallbackOffered : State()
        object Dismissing : State()
    }

    // Starts at Idle, and only this class writes it; observers get the read-only view below.
    private val _state = MutableStateFlow<State>(State.Idle)
    val state: StateFlow<State> = _state.asStateFlow()

    // Read only when Send is tapped, so the last text given to updateDescription is the one sent.
    private val _description = MutableStateFlow("")
    val description: StateFlow<String> = _description.asStateFlow()

    // Built once and reused by each tapSend call, so anything it keeps between sends lasts as long
    // as the ViewModel.
    private val sender = SupportReportSender(
        reporter,
        bundleBuilder,
    )

    fun updateDescription(text: String) {
        _description.value = text
    }

    fun tapSend() {
        // Set before the coroutine starts, so the UI shows Sending at once.
        _state.value = State.Sending
        viewModelScope.launch {
            when (val outcome = sender.send(
                _description.value,
                true,
            )) {
                is SupportReportSendOutcome.Success -> {
                    // The callback receives the report id before observers see Dismissing.
                    onSendSuccess(outcome.reportId)
                    _state.value = State.Dismissing
                }
                SupportReportSendOutcome.SignatureRejected -> {
                    _state.value = State.SignatureRejected
                }
                is SupportReportSendOutcome.Failed -> {
                    // For example, a failureCount of 1 gives Failed, while 2 or more gives
                    // EmailFallbackOffered.
                    _state.value = if (outcome.failureCount >= EMAIL_FALLBACK_THRESHOLD) {
                        State.EmailFallbackOffered
                    } else {
                        State.Failed
                    }
                }
            }
        }
    }

    /**
     * The e-mail offered in [State.EmailFallbackOffered]: [present] gets the mail of a fresh bundle's log and
     * database zips to the support address and CC of the app config (their staging folder stays for the mail app
     * to read), then the screen closes.
     */
    fun tapEmail(
        subject: String,
        body: String,
        noMailAppTitle: String,
        noMailAppMessage: String,
        present: (EmailFallbackFlow) -> Unit,
    ) {
        viewModelScope.launch {
            // Each tap assembles a fresh bundle under a new random id, uppercased.
            val bundle = bundleBuilder.assemble(requestId = UUID.randomUUID().toString().uppercase())
            present(
                EmailFallbackFlow(
                    appConfig.supportEmail,
                    appConfig.supportEmailCC,
                    subject,
                    body,
                    bundle.logZipFile,
                    bundle.dbZipFile,
                    noMailAppTitle = noMailAppTitle,
                    noMailAppMessage = noMailAppMessage,
                ),
            )
            // Set only after present returns, inside the same coroutine.
            _state.value = State.Dismissing
        }
    }

    fun tapDismiss() {
        // Closes the screen without sending anything.
        _state.value = State.Dismissing
    }

    companion object {
        /**
         * The failure count at which tapSend offers e-mail instead of Failed.
         */
        const val EMAIL_FALLBACK_THRESHOLD = 2
    }
}
