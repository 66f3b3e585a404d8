/*
 * Builds the save delta between a contact card as loaded and its edited draft. Each changed value
 * is sorted into one of several outputs: a direct column write, a change-request item, a place
 * insert, a place delete, a primary-place switch or a target-flag change. build walks the personal
 * fields first, then the direct-only fields, then the target flag, then the draft's places, and
 * finally the primary place. The helpers append into mutable lists that build owns and then wraps
 * in the result. The place loop must run before the primary check, because that check looks for
 * company items the loop has already produced.
 */
package ru.taldaza.domain.contactcard

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

import ru.taldaza.domain.entity.ContactGender
import ru.taldaza.domain.settingsprofile.ChangeRequestMode

/**
 * Результат сравнения [ContactCardEditSource] и [ContactCardDraft].
 *
 * [hasChanges] быстро отвечает, есть ли что сохранять.
 */
data class ContactChangeSet(
    val directChanges: List<ContactDirectFieldChange>,
    val changeRequestItems: List<ContactChangeRequestItem>,
    val placeInserts: List<ContactPlaceInsert>,
    val placeDeletes: List<ContactPlaceDelete>,
    val primaryPlaceChange: ContactPrimaryPlaceChange?,
    val targetChange: ContactTargetChange?,
) {
    /**
     * True as soon as any one of the six parts holds something: a non-empty list or a non-null
     * single change.
     */
    val hasChanges: Boolean
        get() = directChanges.isNotEmpty() ||
            changeRequestItems.isNotEmpty() ||
            placeInserts.isNotEmpty() ||
            placeDeletes.isNotEmpty() ||
            primaryPlaceChange != null ||
            targetChange != null

    /** Есть ли в дельте CR-items, CR-items вставок мест или удаления мест. */
    val hasChangeRequestItems: Boolean
        get() = changeRequestItems.isNotEmpty() ||
            placeInserts.any { it.changeRequestItems.isNotEmpty() } ||
            placeDeletes.isNotEmpty()

    companion object {
        // Compares original and draft field by field and fills the local accumulators in a fixed
        // order. The isNew flag and the routing context decide, per field, whether a change goes
        // to a direct write, a change request or nowhere. A field whose values are equal produces
        // nothing, so an unchanged draft gives an empty set whose hasChanges is false.
        fun build(
            original: ContactCardEditSource,
            draft: ContactCardDraft,
            isNew: Boolean,
            context: ClientFieldRoutingContext,
        ): ContactChangeSet {
            // The helpers below receive these lists and append to them; nothing else holds a
            // reference to them until the result is built.
            val direct = mutableListOf<ContactDirectFieldChange>()
            val items = mutableListOf<ContactChangeRequestItem>()
            val inserts = mutableListOf<ContactPlaceInsert>()
            val deletes = mutableListOf<ContactPlaceDelete>()
            var primaryChange: ContactPrimaryPlaceChange? = null
            var targetChange: ContactTargetChange? = null

            // ── Скалярные поля личности ──────────────────────────────────
            personChange(
                field = ContactCardField.LAST_NAME,
                changed = original.lastName != draft.lastName,
                oldValue = original.lastName,
                newValue = draft.lastName,
                direct = direct,
                items = items,
                isNewContact = isNew,
                routingContext = context,
                rowSource = original,
            )
            // Personal fields go through the resolver, so the same edit can become a direct write,
            // a change request or be dropped as read-only.
            personChange(
                field = ContactCardField.FIRST_NAME,
                changed = original.firstName != draft.firstName,
                oldValue = original.firstName,
                newValue = draft.firstName,
                direct = direct,
                items = items,
                isNewContact = isNew,
                routingContext = context,
                rowSource = original,
            )
            personChange(
                field = ContactCardField.MIDDLE_NAME,
                changed = original.middleName != draft.middleName,
                oldValue = original.middleName,
                newValue = draft.middleName,
                direct = direct,
                items = items,
                isNewContact = isNew,
                routingContext = context,
                rowSource = original,
            )
            // A change is detected on the raw Long value, while both sides are passed on as
            // yyyyMMdd strings in UTC.
            personChange(
                field = ContactCardField.BIRTHDAY,
                changed = original.birthday != draft.birthday,
                oldValue = original.birthday.formatDate(),
                newValue = draft.birthday.formatDate(),
                direct = direct,
                items = items,
                isNewContact = isNew,
                routingContext = context,
                rowSource = original,
            )
            personChange(
                field = ContactCardField.CELL_PHONE,
                changed = original.cellPhone != draft.cellPhone,
                oldValue = original.cellPhone,
                newValue = draft.cellPhone,
                direct = direct,
                items = items,
                isNewContact = isNew,
                routingContext = context,
                rowSource = original,
            )
            personChange(
                field = ContactCardField.WORK_EMAIL,
                changed = original.workEmail != draft.workEmail,
                oldValue = original.workEmail,
                newValue = draft.workEmail,
                direct = direct,
                items = items,
                isNewContact = isNew,
                routingContext = context,
                rowSource = original,
            )
            // Поля вне CR-allowlist: только direct.
            directOnly(ContactCardField.GENDER, original.gender != draft.gender, draft.gender.dbValue(), direct)
            // These calls skip the resolver entirely, so no routing mode can turn them into change
            // requests or block them as read-only; each one records only the new value.
            directOnly(ContactCardField.OFFICE_NUMBER, original.officeNumber != draft.officeNumber, draft.officeNumber, direct)
            directOnly(ContactCardField.WORK_PHONE, original.workPhone != draft.workPhone, draft.workPhone, direct)
            directOnly(ContactCardField.HOME_PHONE, original.homePhone != draft.homePhone, draft.homePhone, direct)
            directOnly(ContactCardField.HOME_EMAIL, original.homeEmail != draft.homeEmail, draft.homeEmail, direct)
            directOnly(ContactCardField.NOTES, original.notes != draft.notes, draft.notes, direct)
            directOnly(ContactCardField.MOTIVATION, original.motivation != draft.motivation, draft.motivation, direct)
            // A null ol stays null; any other value is passed as its string form.
            directOnly(ContactCardField.OL, original.ol != draft.ol, draft.ol?.toString(), direct)
            // The change is detected by id, but the written value is the draft's name, with the id
            // carried alongside as clientType.
            directOnly(ContactCardField.ACADEMIC_DEGREE, original.academicDegreeId != draft.academicDegreeId, draft.academicDegreeName, direct, clientType = draft.academicDegreeId)
            // Same id-versus-name split as the academic degree above.
            directOnly(ContactCardField.ACADEMIC_STATUS, original.academicStatusId != draft.academicStatusId, draft.academicStatusName, direct, clientType = draft.academicStatusId)
            // KeyRecommender: всегда direct.
            directOnly(ContactCardField.IS_KEY_RECOMMENDER, original.isKeyRecommender != draft.isKeyRecommender, draft.isKeyRecommender.bool(), direct)

            // ── Target ───────────────────────────────────────────────────
            if (original.isTarget != draft.isTarget) {
                // Only the new flag value is kept; the old one is implied by the change being
                // present.
                targetChange = ContactTargetChange(draft.isTarget)
            }

            // ── Места ────────────────────────────────────────────────────
            for (place in draft.places) {
                // The branch order matters: removal is checked before newness, so a place that is
                // both new and removed never reaches the isNew insert branch.
                when {
                    // Удаление существующего места
                    place.isRemoved && !place.isNew -> {
                        // An existing place is deleted by the row ids it already had on the
                        // server.
                        deletes += ContactPlaceDelete(
                            place.placeKey,
                            place.existingClientRowIds,
                        )
                    }
                    // Удаление нового (ещё не сохранённого) места — insert не генерим.
                    place.isRemoved && place.isNew -> Unit
                    // Новое место → одна CRI-цепочка.
                    place.isNew -> inserts += insertPlace(place, context)
                    else -> {
                        // A place that is not flagged new but has no key match in the original is
                        // still handled as a full insert.
                        val sourcePlace = original.places.firstOrNull { it.placeKey == place.placeKey }
                        if (sourcePlace == null) {
                            inserts += insertPlace(place, context)
                        } else {
                            // A matched place is diffed field by field; removed specializations
                            // add to the same deletes list as whole-place deletions.
                            updateExistingPlace(
                                source = sourcePlace,
                                draft = place,
                                isNewContact = isNew,
                                routingContext = context,
                                direct = direct,
                                items = items,
                                deletes = deletes,
                            )
                        }
                    }
                }
            }

            // Основное место: сравниваем компанию основного места исходника и
            // черновика. Если по новому основному месту уже есть CR-item
            // компании — ссылку не меняем.
            val sourcePrimary = original.places.firstOrNull { it.isPrimary }?.companyId
            // The original side reads places while the draft side reads livePlaces. A missing
            // primary on either side gives null.
            val draftPrimary = draft.livePlaces.firstOrNull { it.isPrimary }?.companyId
            // Example: the source primary company is 5, the draft primary company is 7, and items
            // already holds a company item for that place; the let yields true, so no primary
            // change is recorded. If the draft has no primary, the let yields null, the comparison
            // with true is still satisfied, and a change to null is recorded when the source had a
            // primary.
            if (sourcePrimary != draftPrimary &&
                draft.livePlaces.firstOrNull { it.isPrimary }
                    ?.let { hasPendingCompanyChangeRequest(it.placeKey, original, items) } != true
            ) {
                primaryChange = ContactPrimaryPlaceChange(draftPrimary)
            }

            // The mutable lists are handed over as the List fields of the result.
            return ContactChangeSet(
                directChanges = direct,
                changeRequestItems = items,
                placeInserts = inserts,
                placeDeletes = deletes,
                primaryPlaceChange = primaryChange,
                targetChange = targetChange,
            )
        }

        // ── helpers ─────────────────────────────────────────────────────

        private fun insertPlace(place: ContactPlaceDraft, routingContext: ClientFieldRoutingContext): ContactPlaceInsert {
            // The returned insert always carries the place's full data, whatever the routing.
            // Change-request items are added only for fields whose change-request route is active,
            // and none of them carries row ids because the place has no rows yet.
            val items = mutableListOf<ContactChangeRequestItem>()
            // Поля, для которых CR-маршрут не активен, пропускаем.
            if (crActive(ContactCardField.PLACE_COMPANY, routingContext)) {
                items += placeInsertItem(ContactCardField.PLACE_COMPANY, place.companyName, place.companyId)
            }
            if (crActive(ContactCardField.PLACE_CLIENT_TYPE, routingContext)) {
                items += placeInsertItem(ContactCardField.PLACE_CLIENT_TYPE, place.clientTypeName, place.clientTypeId)
            }
            // Каждая специализация — отдельный CR-item.
            if (crActive(ContactCardField.PLACE_SPECIALIZATION, routingContext)) {
                // Specializations without an id still appear in the insert's spec list, but they
                // get no change-request item.
                place.specs.forEach { s ->
                    if (s.specializationId != null) {
                        items += placeInsertItem(ContactCardField.PLACE_SPECIALIZATION, s.name, s.specializationId)
                    }
                }
            }
            return ContactPlaceInsert(
                place.placeKey,
                place.companyId,
                place.companyName,
                place.clientTypeId,
                place.clientTypeName,
                place.specs.map { ContactInsertSpec(it.specializationId, it.name) },
                place.isPrimary,
                items,
            )
        }

        // Diffs one matched place. Company and client type are compared by id, not by name.
        // Specializations are compared as sets of ids. All resulting items and direct writes share
        // the source place's row ids.
        private fun updateExistingPlace(
            source: ContactPlaceSource,
            draft: ContactPlaceDraft,
            isNewContact: Boolean,
            routingContext: ClientFieldRoutingContext,
            direct: MutableList<ContactDirectFieldChange>,
            items: MutableList<ContactChangeRequestItem>,
            deletes: MutableList<ContactPlaceDelete>,
        ) {
            // These row ids tie every company and client-type change for this place to the rows
            // that already exist.
            val rowIds = source.clientRowIds

            placeFieldChange(
                field = ContactCardField.PLACE_COMPANY,
                changed = source.companyId != draft.companyId,
                oldValue = source.companyName,
                newValue = draft.companyName,
                oldClientType = source.companyId,
                newClientType = draft.companyId,
                rowIds = rowIds,
                isNewContact = isNewContact,
                routingContext = routingContext,
                direct = direct,
                items = items,
            )
            placeFieldChange(
                field = ContactCardField.PLACE_CLIENT_TYPE,
                changed = source.clientTypeId != draft.clientTypeId,
                oldValue = source.clientTypeName,
                newValue = draft.clientTypeName,
                oldClientType = source.clientTypeId,
                newClientType = draft.clientTypeId,
                rowIds = rowIds,
                isNewContact = isNewContact,
                routingContext = routingContext,
                direct = direct,
                items = items,
            )

            // Специализации: добавленные — CR-insert items, удалённые — удаление
            // строки по её clientRowId. Сравниваем по specializationId.
            val sourceSpecIds = source.specs.mapNotNull { it.specializationId }.toSet()
            // Both sets drop null ids, so a specialization without an id is never treated as added
            // or removed. Duplicate ids collapse, so an id repeated in the draft yields a single
            // check.
            val draftSpecIds = draft.specs.mapNotNull { it.specializationId }.toSet()
            draft.specs.forEach { d ->
                val sid = d.specializationId
                // An added specialization produces an item only when its change-request route is
                // active; otherwise it produces no output at all, since there is no direct path
                // for it here.
                if (sid != null && sid !in sourceSpecIds && crActive(ContactCardField.PLACE_SPECIALIZATION, routingContext)) {
                    items += placeInsertItem(
                        field = ContactCardField.PLACE_SPECIALIZATION,
                        value = d.name,
                        specializationId = sid,
                        rowDataIds = rowIds,
                    )
                }
            }
            source.specs.forEach { s ->
                val sid = s.specializationId
                // Removal does not depend on the routing mode: any source id missing from the
                // draft is deleted.
                if (sid != null && sid !in draftSpecIds) {
                    // Each removed specialization becomes its own delete holding one row id, so
                    // several deletes can share the same placeKey.
                    deletes += ContactPlaceDelete(
                        source.placeKey,
                        listOf(s.clientRowId),
                    )
                }
            }

        }

        // Works like personChange, but both the old and new ids and the place's row ids travel
        // with the change. The resolver's answer picks the target list, and READ_ONLY drops the
        // change silently.
        private fun placeFieldChange(
            field: ContactCardField,
            changed: Boolean,
            oldValue: String?,
            newValue: String?,
            oldClientType: Long?,
            newClientType: Long?,
            rowIds: List<Long>,
            isNewContact: Boolean,
            routingContext: ClientFieldRoutingContext,
            direct: MutableList<ContactDirectFieldChange>,
            items: MutableList<ContactChangeRequestItem>,
        ) {
            if (!changed) return
            // The route depends on whether the whole contact is new, not on whether this
            // particular place is new.
            when (ClientFieldRoutingResolver.route(field, isNewContact, routingContext)) {
                ClientFieldRoute.READ_ONLY -> Unit
                ClientFieldRoute.DIRECT -> direct += ContactDirectFieldChange(
                    field.directColumn,
                    newValue,
                    newClientType,
                    rowIds,
                )
                ClientFieldRoute.CHANGE_REQUEST -> items += ContactChangeRequestItem(
                    field.changeRequestDataType,
                    oldValue,
                    newValue,
                    oldClientType,
                    newClientType,
                    rowIds,
                )
            }
        }

        /** Есть ли уже CR-item компании для места `placeKey`. */
        private fun hasPendingCompanyChangeRequest(
            placeKey: String,
            original: ContactCardEditSource,
            items: List<ContactChangeRequestItem>,
        ): Boolean {
            // A place that is not present in the original cannot have a pending company item, so
            // the answer is false.
            val src = original.places.firstOrNull { it.placeKey == placeKey } ?: return false
            val companyDt = ContactCardField.PLACE_COMPANY.changeRequestDataType
            // Matching uses list equality of the row ids, so both the order and the count of ids
            // must agree.
            return items.any { it.dataType == companyDt && it.clientRowIds == src.clientRowIds }
        }

        /** CR-item вставки: без старого значения и старого id. */
        private fun placeInsertItem(
            field: ContactCardField,
            value: String?,
            specializationId: Long?,
            rowDataIds: List<Long> = emptyList(),
        ) = ContactChangeRequestItem(
            field.changeRequestDataType,
            null,
            value,
            null,
            specializationId,
            rowDataIds,
        )

        /** CR-маршрут активен для поля (режим CR не выключен и поле маршрутизируется в CR). */
        private fun crActive(field: ContactCardField, ctx: ClientFieldRoutingContext): Boolean {
            // When the mode is OFF, the method returns false without consulting the resolver.
            if (ctx.mode == ChangeRequestMode.OFF) return false
            return ClientFieldRoutingResolver.isChangeRequestRouted(field, ctx)
        }

        // A direct write stores only the new value, with no id or row ids. A change-request item
        // keeps the old and new values and points at all of the card's client row ids, because
        // personal fields are not tied to a single place.
        private fun personChange(
            field: ContactCardField,
            changed: Boolean,
            oldValue: String?,
            newValue: String?,
            direct: MutableList<ContactDirectFieldChange>,
            items: MutableList<ContactChangeRequestItem>,
            isNewContact: Boolean,
            routingContext: ClientFieldRoutingContext,
            rowSource: ContactCardEditSource,
        ) {
            if (!changed) return
            when (ClientFieldRoutingResolver.route(field, isNewContact, routingContext)) {
                ClientFieldRoute.READ_ONLY -> Unit
                ClientFieldRoute.DIRECT -> direct += ContactDirectFieldChange(
                    field.directColumn,
                    newValue,
                    null,
                    null,
                )
                ClientFieldRoute.CHANGE_REQUEST -> items += ContactChangeRequestItem(
                    field.changeRequestDataType,
                    oldValue,
                    newValue,
                    null,
                    null,
                    rowSource.allClientRowIds,
                )
            }
        }

        // Records the new value whenever changed is true, with no old value and no row ids.
        private fun directOnly(
            field: ContactCardField,
            changed: Boolean,
            value: String?,
            direct: MutableList<ContactDirectFieldChange>,
            clientType: Long? = null,
        ) {
            if (!changed) return
            direct += ContactDirectFieldChange(
                field.directColumn,
                value,
                clientType,
                null,
            )
        }

        // A new formatter is created on each call, set to UTC so that the machine's local zone
        // never shifts the day. Example: 86400000 ms formats as 19700102; a null input stays null.
        private fun Long?.formatDate(): String? = this?.let {
            val f = SimpleDateFormat("yyyyMMdd", Locale.US).apply {
                timeZone = TimeZone.getTimeZone("UTC")
            }
            f.format(Date(it))
        }

        // Uses the lower-cased constant name, with the root locale so the casing does not depend
        // on the device language; a null gender stays null.
        private fun ContactGender?.dbValue(): String? = this?.name?.lowercase(Locale.ROOT)

        private fun Boolean.bool(): String = if (this) "1" else "0"
    }
}
