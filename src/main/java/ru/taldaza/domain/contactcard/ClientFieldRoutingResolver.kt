/*
 * Chooses a ClientFieldRoute for one field; route checks a new contact, mode OFF and a field not
 * configured for change requests in that order, each giving DIRECT, before the read-only check.
 */
package ru.taldaza.domain.contactcard

import ru.taldaza.domain.settingsprofile.ChangeRequestMode

/**
 * Decides how a client-field change is applied (`crClient`). New contacts never route via CR.
 */
object ClientFieldRoutingResolver {
    fun route(
        field: ContactCardField,
        isNew: Boolean,
        context: ClientFieldRoutingContext,
    ): ClientFieldRoute {
        if (isNew) return ClientFieldRoute.DIRECT
        if (context.mode == ChangeRequestMode.OFF) return ClientFieldRoute.DIRECT

        if (!isChangeRequestRouted(field, context)) return ClientFieldRoute.DIRECT

        // READ_ONLY needs both flags; with only one of them the field still goes to
        // CHANGE_REQUEST.
        if (context.preventEditIfUnconfirmed && context.hasPendingChangeRequest) {
            return ClientFieldRoute.READ_ONLY
        }

        return ClientFieldRoute.CHANGE_REQUEST
    }

    internal fun isChangeRequestRouted(
        field: ContactCardField,
        context: ClientFieldRoutingContext,
    ): Boolean {
        if (!field.isChangeRequestEligible) return false
        // configured names are compared in lower case
        val enabled = context.crClient.map(String::lowercase).toSet()
        return field.configAliases.any { alias -> alias in enabled }
    }
}
