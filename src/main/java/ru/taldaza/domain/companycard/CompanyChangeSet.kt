/*
 * Compares an original company card with an edited draft and sorts every detected change into one
 * of two lists: changes to apply directly and items for a change request. For most fields, `build`
 * asks `CompanyFieldRoutingResolver` for a route based on `isNew` and the routing context. A
 * second group of fields always goes to the direct list. Address fields are either routed one by
 * one or merged into a single entry, depending on `context.addressChangeRequestEnabled`. The
 * resulting object tells callers whether anything changed at all.
 */
package ru.taldaza.domain.companycard

data class CompanyChangeSet(
    val directChanges: List<CompanyDirectFieldChange>,
    val changeRequestItems: List<CompanyChangeRequestItem>
) {
    /**
     * True when either list has an entry; a change routed `READ_ONLY` lands in neither list and so
     * leaves this false.
     */
    val hasChanges: Boolean get() = directChanges.isNotEmpty() || changeRequestItems.isNotEmpty()
    val hasChangeRequestItems: Boolean get() = changeRequestItems.isNotEmpty()

    companion object {
        fun build(
            original: CompanyCard,
            draft: CompanyCardDraft,
            isNew: Boolean,
            context: CompanyFieldRoutingContext
        ): CompanyChangeSet {
            val direct = mutableListOf<CompanyDirectFieldChange>()
            val changeRequest = mutableListOf<CompanyChangeRequestItem>()

            // Local helper that appends to `direct` or `changeRequest`. When `changed` is passed
            // it replaces the text comparison, so fields backed by an id are judged by id: a
            // company type whose name differs but whose id matches counts as unchanged. Direct
            // entries keep only the new value and id, while change-request items carry both the
            // current and new values.
            fun route(field: CompanyCardField, current: String?, new: String?, currentId: Long? = null, newId: Long? = null, changed: Boolean? = null) {
                val isChanged = changed ?: (current != new)
                if (!isChanged) return
                when (CompanyFieldRoutingResolver.route(field, isNew, context)) {
                    CompanyFieldRoute.DIRECT -> direct += CompanyDirectFieldChange(
                        dataType = field.changeRequestDataType,
                        newValue = new,
                        newValueId = newId
                    )
                    CompanyFieldRoute.CHANGE_REQUEST -> changeRequest += CompanyChangeRequestItem(
                        field.changeRequestDataType,
                        current,
                        new,
                        currentId,
                        newId
                    )
                    CompanyFieldRoute.READ_ONLY -> Unit
                }
            }

            route(CompanyCardField.NAME, original.name, draft.name)
            route(CompanyCardField.COMPANY_TYPE, original.companyTypeName, draft.companyTypeName, original.companyTypeId, draft.companyTypeId, original.companyTypeId != draft.companyTypeId)
            route(CompanyCardField.PHARMACY_CATEGORY, original.pharmacyCategory, draft.pharmacyCategory)
            // The doubles themselves are compared, not their strings; the strings are only what
            // gets recorded.
            route(CompanyCardField.LATITUDE, original.latitude?.toString(), draft.latitude?.toString(), changed = original.latitude != draft.latitude)
            route(CompanyCardField.LONGITUDE, original.longitude?.toString(), draft.longitude?.toString(), changed = original.longitude != draft.longitude)

            // Address: routed field by field, or collapsed into a single address entry
            if (context.addressChangeRequestEnabled) {
                route(CompanyCardField.REGION, original.regionName, draft.regionName, original.regionId, draft.regionId, changed = original.regionId != draft.regionId)
                route(CompanyCardField.CITY, original.city, draft.city)
                route(CompanyCardField.STREET, original.street, draft.street)
                route(CompanyCardField.HOUSE, original.house, draft.house)
                route(CompanyCardField.BUILDING, original.building, draft.building)
                route(CompanyCardField.SUB_BUILDING, original.subBuilding, draft.subBuilding)
            } else {
                // Region is compared by id only. Any single difference produces one `ADDRESS_ID`
                // entry built from all parts, not just the changed one.
                val collapsedChanged =
                    (original.regionId != draft.regionId) ||
                    (original.city != draft.city) ||
                    (original.street != draft.street) ||
                    (original.house != draft.house) ||
                    (original.building != draft.building) ||
                    (original.subBuilding != draft.subBuilding)
                if (collapsedChanged) {
                    when (CompanyFieldRoutingResolver.route(CompanyCardField.ADDRESS_ID, isNew, context)) {
                        CompanyFieldRoute.DIRECT -> direct += CompanyDirectFieldChange(
                            dataType = CompanyCardField.ADDRESS_ID.changeRequestDataType,
                            newValue = listOfNotNull(draft.city, draft.street, draft.house, draft.building, draft.subBuilding)
                                .filter { it.isNotEmpty() }.joinToString(", "),
                            newValueId = original.addressId
                        )
                        CompanyFieldRoute.CHANGE_REQUEST -> changeRequest += CompanyChangeRequestItem(
                            CompanyCardField.ADDRESS_ID.changeRequestDataType,
                            listOfNotNull(original.city, original.street, original.house, original.building, original.subBuilding)
                                .filter { it.isNotEmpty() }.joinToString(", "),
                            listOfNotNull(draft.city, draft.street, draft.house, draft.building, draft.subBuilding)
                                .filter { it.isNotEmpty() }.joinToString(", "),
                            original.addressId,
                            original.addressId
                        )
                        CompanyFieldRoute.READ_ONLY -> Unit
                    }
                }
            }

            // Direct-only fields — never in change-request
            fun directOnly(changed: Boolean, dataType: String, value: String?, id: Long? = null) {
                if (changed) direct += CompanyDirectFieldChange(dataType, value, id)
            }

            directOnly(original.externalId != draft.externalId, "ExternalId", draft.externalId)
            // The boolean is recorded as "1" for true or "0" for false.
            directOnly(original.isKeyCompany != draft.isKeyCompany, "IsKeyCompany", if (draft.isKeyCompany) "1" else "0")
            directOnly(original.taxpayerNumber != draft.taxpayerNumber, "TaxpayerNumber", draft.taxpayerNumber)
            directOnly(original.classifierNumber != draft.classifierNumber, "ClassifierNumber", draft.classifierNumber)
            directOnly(original.legalEntity != draft.legalEntity, "LegalEntity", draft.legalEntity)
            // For these id-backed fields the id decides whether the field changed; the display
            // name is sent as the value with the id beside it.
            directOnly(original.companySubTypeId != draft.companySubTypeId, "CompanySubTypeID", draft.companySubTypeName, draft.companySubTypeId)
            directOnly(original.subordinationId != draft.subordinationId, "SubordinationID", draft.subordinationName, draft.subordinationId)
            directOnly(original.potentialId != draft.potentialId, "PotentialID", draft.potentialName, draft.potentialId)
            directOnly(original.numberOfBeds != draft.numberOfBeds, "NumberOfBeds", draft.numberOfBeds?.toString())
            directOnly(original.phone != draft.phone, "Phone", draft.phone)
            directOnly(original.email != draft.email, "Email", draft.email)
            directOnly(original.workingHours != draft.workingHours, "WorkingHours", draft.workingHours)
            directOnly(original.notes != draft.notes, "Notes", draft.notes)

            // Entries appear in the order the fields are checked above, routed fields first.
            return CompanyChangeSet(direct, changeRequest)
        }
    }
}
