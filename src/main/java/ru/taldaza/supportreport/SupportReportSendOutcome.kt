package ru.taldaza.supportreport

/**
 * The result of a support-report send attempt.
 */
sealed class SupportReportSendOutcome {
    /** Report delivered; [reportId] identifies it. */
    data class Success(val reportId: String) : SupportReportSendOutcome()

    /** The signature was rejected. */
    object SignatureRejected : SupportReportSendOutcome()

    /** Delivery failed; [failureCount] is the number of failures. */
    data class Failed(val failureCount: Int) : SupportReportSendOutcome()
}
