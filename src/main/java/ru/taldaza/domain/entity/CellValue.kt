/*
 * Models cell content as either progress toward a target or plain text.
 */
package ru.taldaza.domain.entity

/**
 * Being sealed, a `when` over both cases needs no else branch.
 */
sealed interface CellValue {
    data class Progress(val actual: Int, val target: Int) : CellValue
    data class Text(val value: String) : CellValue
}
