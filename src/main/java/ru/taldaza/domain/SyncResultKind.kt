/*
 * A sync ends in success, partial success, or failure carrying its SyncErrorKind cause.
 */
package ru.taldaza.domain

sealed interface SyncResultKind {
    data object Success : SyncResultKind
    data object Partial : SyncResultKind
    data class Failed(val error: SyncErrorKind) : SyncResultKind
}
