/*
 * Sorts each CompanyCard field into direct edit, change request or read-only. route applies its
 * rules in a fixed order, and the first match wins. It asks isChangeRequestRouted whether the
 * field's data type is configured for change requests.
 */
package ru.taldaza.domain.companycard

import ru.taldaza.domain.settingsprofile.ChangeRequestMode

/** Pure editability router for CompanyCard fields. */
object CompanyFieldRoutingResolver {
    fun route(
        field: CompanyCardField,
        isNew: Boolean,
        context: CompanyFieldRoutingContext,
    ): CompanyFieldRoute = when {
        // This is checked before the mode, so an existing company's type stays read-only even when
        // change requests are off.
        field == CompanyCardField.COMPANY_TYPE && !isNew && context.typeChangeDisabled ->
            CompanyFieldRoute.READ_ONLY

        context.mode == ChangeRequestMode.OFF -> CompanyFieldRoute.DIRECT

        !isChangeRequestRouted(field, context) -> CompanyFieldRoute.DIRECT

        // Reached only for routed fields while change requests are on; a pending request blocks
        // further edits when the unconfirmed flag is set.
        context.preventEditIfUnconfirmed && context.hasPendingChangeRequest ->
            CompanyFieldRoute.READ_ONLY

        else -> CompanyFieldRoute.CHANGE_REQUEST
    }

    internal fun isChangeRequestRouted(
        field: CompanyCardField,
        context: CompanyFieldRoutingContext,
    ): Boolean {
        if (field in CompanyCardField.ALWAYS_CHANGE_REQUEST) return true
        val dataType = when {
            // With address change requests off, every collapsible address field follows
            // ADDRESS_ID's data type, e.g. a street is routed only if ADDRESS_ID's type is listed.
            field in CompanyCardField.ADDRESS_COLLAPSIBLE -> {
                if (context.addressChangeRequestEnabled) {
                    field.changeRequestDataType
                } else {
                    CompanyCardField.ADDRESS_ID.changeRequestDataType
                }
            }

            else -> field.changeRequestDataType
        }
        return dataType in context.changeRequestCompanyFields
    }
}
