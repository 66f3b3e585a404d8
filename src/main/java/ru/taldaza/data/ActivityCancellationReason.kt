/*
 * Holds a cancellation reason; only ID is non-null, and equality compares all three properties.
 */
package ru.taldaza.data

data class ActivityCancellationReason(val ID: Long, val Name: String?, val IsDeleted: Long?)
