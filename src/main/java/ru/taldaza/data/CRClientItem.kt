/*
 * Immutable record holding a current and a new value, each as nullable text and as a nullable id.
 */
package ru.taldaza.data

data class CRClientItem(
    val ID: Long,
    val CRClientID: Long,
    val DataType: String,
    val CurrentValue: String?,
    val NewValue: String?,
    val CurrentValueId: Long?,
    val NewValueId: Long?
)
