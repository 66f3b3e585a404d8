/*
 * Holds the inputs that ClientFieldRoutingResolver.route needs, built in one step from
 * change-request settings, personal-data settings and the pending-request flag.
 */
package ru.taldaza.domain.contactcard

import ru.taldaza.domain.settingsprofile.ChangeRequestMode
import ru.taldaza.domain.settingsprofile.ChangeRequestSettings
import ru.taldaza.domain.settingsprofile.ContactPersonalData

data class ClientFieldRoutingContext(
    val mode: ChangeRequestMode,
    val crClient: List<String>,
    val preventEditIfUnconfirmed: Boolean,
    val hasPendingChangeRequest: Boolean,
) {
    companion object {
        /**
         * Copies the mode and the configured crClient names as given; the resolver lowercases
         * those names later, when it matches them.
         */
        fun from(
            changeRequest: ChangeRequestSettings,
            personalData: ContactPersonalData,
            hasPendingChangeRequest: Boolean,
        ) = ClientFieldRoutingContext(
            mode = changeRequest.isEnabled,
            crClient = changeRequest.fieldConfig.crClient,
            preventEditIfUnconfirmed = personalData.preventEditIfUnconfirmed,
            hasPendingChangeRequest = hasPendingChangeRequest,
        )
    }
}
