/*
 * Gathers the settings that decide how each CompanyCard field is edited into one flat value, which
 * CompanyFieldRoutingResolver reads. The factory takes one flag or list from each of several
 * settings objects, so routing code never has to touch those objects itself.
 */
package ru.taldaza.domain.companycard

import ru.taldaza.domain.settingsprofile.ChangeRequestMode
import ru.taldaza.domain.settingsprofile.ChangeRequestSettings
import ru.taldaza.domain.settingsprofile.CompanyCardActions
import ru.taldaza.domain.settingsprofile.CompanyCardChangeRequest

data class CompanyFieldRoutingContext(
    val mode: ChangeRequestMode,
    val changeRequestCompanyFields: List<String>,
    val addressChangeRequestEnabled: Boolean,
    val typeChangeDisabled: Boolean,
    val preventEditIfUnconfirmed: Boolean,
    val hasPendingChangeRequest: Boolean,
) {
    companion object {
        /**
         * hasPendingChangeRequest and addressChangeRequestEnabled come from the caller rather than
         * from a settings object, so the caller must work them out before calling this.
         */
        fun from(
            changeRequest: ChangeRequestSettings,
            addressChangeRequestEnabled: Boolean,
            actions: CompanyCardActions,
            companyChangeRequest: CompanyCardChangeRequest,
            hasPendingChangeRequest: Boolean,
        ): CompanyFieldRoutingContext = CompanyFieldRoutingContext(
            mode = changeRequest.isEnabled,
            changeRequestCompanyFields = changeRequest.fieldConfig.crCompanyItemEntity,
            addressChangeRequestEnabled = addressChangeRequestEnabled,
            typeChangeDisabled = actions.typeChangeDisabled,
            preventEditIfUnconfirmed = companyChangeRequest.preventEditIfUnconfirmed,
            hasPendingChangeRequest = hasPendingChangeRequest,
        )
    }
}
