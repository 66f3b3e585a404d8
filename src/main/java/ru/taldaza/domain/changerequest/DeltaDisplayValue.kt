package ru.taldaza.domain.changerequest

/**
 * A change-request delta value as shown: a dash for a missing value, a yes/no flag or plain text.
 */
sealed class DeltaDisplayValue {
    object Dash : DeltaDisplayValue()

    data class Boolean(val value: kotlin.Boolean) : DeltaDisplayValue()

    data class Text(val value: String) : DeltaDisplayValue()
}
