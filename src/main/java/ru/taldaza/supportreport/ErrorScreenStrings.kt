/*
 * Groups the error screen's four texts: title, description label and both buttons.
 */
package ru.taldaza.supportreport

data class ErrorScreenStrings(
    val title: String,
    val descriptionLabel: String,
    val sendButton: String,
    val dismissButton: String,
)
