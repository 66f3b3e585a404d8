package ru.taldaza.supportreport

/**
 * UI strings for thank-you screen.
 */
public data class ThankYouScreenStrings(
    val title: String,
    val message: String,
    val dismissButton: String,
    val reportIdLabel: String,
)
