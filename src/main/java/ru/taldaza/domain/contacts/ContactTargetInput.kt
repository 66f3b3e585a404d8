/*
 * Client target whose liveness requires being active and not deleted.
 */
package ru.taldaza.domain.contacts

data class ContactTargetInput(
    val clientId: Long,
    val isActive: Boolean,
    val isDeleted: Boolean,
) {
    val isLive: Boolean get() = isActive && !isDeleted
}
