/*
 * Pairs current and new values, each as text and id, per DataType.
 */
package ru.taldaza.data

data class SelectClientItems(
    val DataType : String,
    val CurrentValue : String?,
    val NewValue : String?,
    val CurrentValueId : Long?,
    val NewValueId : Long?
)
