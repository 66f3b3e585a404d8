/*
 * Builds contact list entries and contact detail views by grouping live client rows: rows sharing
 * a contactId form one group, and each client without a contactId forms its own solo group. Both
 * public calls build a fresh Context from the input, which indexes lookups and builds the groups
 * in its init. entries sorts and maps every group, while detail finds the one group whose entryId
 * matches. Within a group, the company places, a primary company and a representative client are
 * chosen once. List and detail fields then read the representative's values plus group-wide unions
 * such as specializations, activities and quizzes.
 */
package ru.taldaza.domain.contacts

import ru.taldaza.domain.entity.ContactActivityRef
import ru.taldaza.domain.entity.ContactActivityStats
import ru.taldaza.domain.entity.ContactDetail
import ru.taldaza.domain.entity.ContactGender
import ru.taldaza.domain.entity.ContactListEntry
import ru.taldaza.domain.entity.ContactPlace
import ru.taldaza.domain.entity.ContactQuizStatus

/**
 * Nothing is cached between calls; every public call rebuilds its indexes and groups from the
 * input.
 */
object ContactAggregator {

    /** Entry id shared by the list and the detail lookup. */
    fun entryId(contactId: Long?, clientId: Long): String =
        if (contactId != null) "contact-$contactId" else "client-$clientId"

    // ------------------------------------------------------------- public API

    fun entries(input: ContactAggregationInput): List<ContactListEntry> {
        val ctx = Context(input)
        // Example: groups with contactId 5 and 3 and a solo group for client 10 come out as 3, 5,
        // then client-10. Solo groups all share the Long.MIN_VALUE key, so they are ordered among
        // themselves by representative id.
        return ctx.groups
            .sortedWith(
                compareBy<Group> { it.contactId == null } // contact-groups first (false < true)
                    .thenBy { it.contactId ?: Long.MIN_VALUE } // contactId ASC
                    .thenBy { it.representative.id } // representative.id ASC
            )
            .map { ctx.makeEntry(it) }
    }

    fun detail(
        input: ContactAggregationInput,
        entryId: String,
        now: Long,
    ): ContactDetail? {
        val ctx = Context(input)
        // The id is recomputed for each group, so an unknown id returns null. For a contact group
        // the representative id is ignored, so "contact-7" resolves even if a different client
        // becomes the representative.
        val group = ctx.groups.firstOrNull {
            entryId == ContactAggregator.entryId(it.contactId, it.representative.id)
        } ?: return null
        return ctx.makeDetail(group, now)
    }

    private class Context(val input: ContactAggregationInput) {

        /**
         * With duplicate ids, associateBy keeps the last element.
         */
        val companyById = input.companies.associateBy { it.id }
        val degreeById = input.academicDegrees.associateBy { it.id }
        val statusById = input.academicStatuses.associateBy { it.id }
        val contactById = input.contacts.associateBy { it.id }

        /** Live targets, expressed by their (live) client ids. */
        val liveTargetClientIds: Set<Long> =
            input.targets.filter { it.isLive }.mapTo(HashSet()) { it.clientId }

        /**
         * Assigned once in init, with contact groups added before solo groups.
         */
        val groups: List<Group>

        /**
         * For each contactId, primaryByContact keeps the companyId of the first link left after
         * filtering by isLive(). When a contact has several such links, input order decides.
         */
        init {
            // first live starred company per contactId
            val primaryByContact: Map<Long, Long> =
                input.primaryCompanies
                    .filter { it.isLive() }
                    .groupBy { it.contactId }
                    .mapValues { (_, links) -> links.first().companyId }

            // Only clients whose isLive() is true take part below, so groups, places, activities
            // and quizzes all derive from these rows.
            val liveClients = input.clients.filter { it.isLive() }
            val result = ArrayList<Group>()
            // 1. contact-groups
            for ((contactId, rows) in liveClients.filter { it.contactId != null }.groupBy { it.contactId!! }) {
                // The starred company is passed in, but buildGroup uses it only if one of the
                // contact's live clients is at that company.
                result.add(buildGroup(contactId, rows, primaryByContact[contactId]))
            }
            // 2. solo groups
            for (row in liveClients.filter { it.contactId == null }) {
                // A solo group never has a starred company, so its primary falls back to the
                // place-based choice.
                result.add(buildGroup(null, listOf(row), null))
            }
            groups = result
        }

        private fun buildGroup(contactId: Long?, rows: List<ContactClientInput>, starred: Long?): Group {
            // The rows passed in are already live clients, so liveRows is the same list.
            val liveRows = rows
            // places: UNION of live clients' company_id (nulls excluded), one per company
            val placeBuilds =
                rows.filter { it.companyId != null }
                    .groupBy { it.companyId!! }
                    .map { (companyId, companyRows) ->
                        PlaceBuild(companyId, companyRows.sortedBy { it.id })
                    }
            // starred place if present, otherwise the place with the highest client id
            val primary = if (starred != null && placeBuilds.any { it.companyId == starred }) {
                // Example: place A has clients 4 and 9 and place B has client 12. If A is starred
                // the primary is A; otherwise it is B, because 12 is higher than 9.
                starred
            } else {
                // Null when no row has a companyId, which leaves the group with no places and no
                // primary.
                placeBuilds.maxByOrNull { it.maxId }?.companyId
            }

            // order: primary first, the rest by highest client id descending
            val ordered = placeBuilds.sortedWith(
                compareByDescending<PlaceBuild> { primary != null && it.companyId == primary }
                    .thenByDescending { it.maxId }
            )
            // The ordering puts the primary first, so this is the first element whenever primary
            // is non-null.
            val primaryPlace = if (primary == null) null else ordered.firstOrNull { it.companyId == primary }
            // The representative is the highest-id client at the primary place, or otherwise the
            // highest-id client of the group.
            val representative = primaryPlace?.rows?.maxByOrNull { it.id }
                ?: rows.maxByOrNull { it.id }
                ?: rows.first()

            return Group(
                contactId = contactId,
                representative = representative,
                places = ordered,
                primaryCompanyId = primary,
                liveRows = liveRows,
            )
        }

        // ---------------------------------------------------------- derivation

        /** Distinct non-empty specialization names of a place's live clients. */
        private fun specializations(place: PlaceBuild): List<String> =
            place.rows.mapNotNull { it.specializationName }.filter { it.isNotEmpty() }.distinct()

        /** clientTypeName of a place's representative live client in that company. */
        private fun placeClientTypeName(place: PlaceBuild): String? =
            place.rows.maxByOrNull { it.id }?.clientTypeName

        /**
         * Joins last, first and middle name with single spaces, skipping null or empty parts; if
         * all are absent the result is an empty string.
         */
        private fun fullName(row: ContactClientInput): String {
            val parts = listOfNotNull(row.lastName, row.firstName, row.middleName).filter { it.isNotEmpty() }
            return parts.joinToString(" ")
        }

        /**
         * True when any live client of the group has a potentialCategoryId, whichever client is
         * the representative.
         */
        private fun hasPersonalData(group: Group): Boolean =
            group.liveRows.any { it.potentialCategoryId != null }

        /**
         * True when any of the group's live client ids appears among the client ids of live
         * targets.
         */
        private fun isTarget(group: Group): Boolean =
            group.liveRows.any { it.id in liveTargetClientIds }

        // ----------------------------------------------------------------- list

        fun makeEntry(group: Group): ContactListEntry {
            val rep = group.representative
            val hasPersonal = hasPersonalData(group)
            // Null when the group has no primary company, so companyId in the entry is null too.
            val starredPlace = group.primaryCompanyId?.let { pid -> group.places.firstOrNull { it.companyId == pid } }
            // union of specializations over all places
            val specializations = group.places.flatMap { specializations(it) }.distinct()

            // position and clientTypeName both carry the representative's clientTypeName.
            // potentialCategoryName is only a flag built from hasPersonal: "Да" or an empty
            // string. Specializations from all places are comma-joined, or null when there are
            // none.
            return ContactListEntry(
                entryId = entryId(group.contactId, rep.id),
                contactId = group.contactId,
                representativeClientId = rep.id,
                fullName = fullName(rep),
                lastName = rep.lastName ?: "",
                firstName = rep.firstName ?: "",
                middleName = rep.middleName,
                cellPhone = rep.cellPhone,
                workPhone = rep.workPhone,
                homeEmail = rep.homeEmail,
                workEmail = rep.workEmail,
                position = rep.clientTypeName,
                birthday = rep.birthday,
                companyId = starredPlace?.companyId,
                companyName = makeCompanyName(group),
                null,
                specializationName = specializations.takeIf { it.isNotEmpty() }?.joinToString(", "),
                potentialCategoryName = if (hasPersonal) "Да" else "",
                null,
                clientTypeName = rep.clientTypeName,
                isKeyRecommender = rep.isKeyRecommender,
                isTarget = isTarget(group),
                hasPersonalData = hasPersonal,
            )
        }

        /**
         * Example: a primary company named N with three places gives "N · +2", and one place gives
         * just "N". An unknown primary company gives null even when other places exist.
         */
        private fun makeCompanyName(group: Group): String? {
            // primary company name; null if there is no primary place or its company is unknown
            val primaryPlace =
                group.primaryCompanyId?.let { pid -> group.places.firstOrNull { it.companyId == pid } }
            val name = primaryPlace?.let { companyById[it.companyId]?.name }
            if (name != null) {
                val additional = group.places.size - 1
                return if (additional > 0) "$name · +$additional" else name
            }
            return null
        }

        // --------------------------------------------------------------- detail

        fun makeDetail(group: Group, now: Long): ContactDetail {
            val rep = group.representative
            val hasPersonal = hasPersonalData(group)

            // Builds one ContactPlace per place, in group order with the primary first. Unlike the
            // list entry, clientTypeName and specializations are taken per place, from that
            // place's highest-id client and its own rows.
            val details = group.places.map { place ->
                ContactPlace(
                    companyId = place.companyId,
                    companyName = companyById[place.companyId]?.name,
                    address = companyById[place.companyId]?.address,
                    clientTypeName = placeClientTypeName(place),
                    specializations = specializations(place),
                    isPrimary = place.companyId == group.primaryCompanyId,
                )
            }

            // Prefers a non-empty work email and falls back to the home email, which may itself be
            // null or empty.
            val email = rep.workEmail?.takeIf { it.isNotEmpty() } ?: rep.homeEmail

            // messengerStatusesRaw is filled only for contact groups whose contact is present in
            // input.contacts; the academic names are null when the id is missing or unknown.
            return ContactDetail(
                entryId = entryId(group.contactId, rep.id),
                contactId = group.contactId,
                representativeClientId = rep.id,
                lastName = rep.lastName ?: "",
                firstName = rep.firstName ?: "",
                middleName = rep.middleName,
                fullName = fullName(rep),
                gender = gender(rep.sex),
                birthday = rep.birthday,
                officeNumber = rep.officeNumber,
                places = details,
                workPhone = rep.workPhone,
                cellPhone = rep.cellPhone,
                workEmail = rep.workEmail,
                homeEmail = rep.homeEmail,
                email = email,
                ol = rep.ol,
                null,
                motivation = rep.motivation,
                academicDegreeName = rep.academicDegreeId?.let { degreeById[it]?.name },
                academicStatusName = rep.academicStatusId?.let { statusById[it]?.name },
                isKeyRecommender = rep.isKeyRecommender,
                isTarget = isTarget(group),
                hasPersonalData = hasPersonal,
                activityStats = activityStats(group, now),
                quizzes = quizzes(group),
                rep.notes,
                messengerStatusesRaw = group.contactId?.let { contactById[it]?.messengerStatuses },
            )
        }

        /**
         * Only codes 1 and 2 map to a gender; any other value or null gives null.
         */
        private fun gender(sex: Int?): ContactGender? =
            when (sex) {
                1 -> ContactGender.MALE
                2 -> ContactGender.FEMALE
                else -> null
            }

        private fun activityStats(group: Group, now: Long): ContactActivityStats {
            // Activities are collected through links to any live client of the group. Because the
            // ids go into a set, an activity linked to two clients of the same group counts once.
            val liveIds = group.liveRows.map { it.id }.toSet()
            val groupActivityIds =
                input.activityLinks.filter { it.clientId in liveIds }.mapTo(HashSet()) { it.activityId }
            val groupActivities = input.activities.filter { it.id in groupActivityIds }
            // completed counts every completed activity, dated or not.
            val completed = groupActivities.count { it.isCompleted }

            val latestCompletedPast =
                groupActivities.filter { it.isCompleted && it.date != null && it.date!! <= now }
                    .maxWithOrNull(compareBy<ContactActivityInput> { it.date ?: Long.MIN_VALUE }.thenBy { it.id })
                    ?.let { ContactActivityRef(it.id, it.date, it.typeName) }

            // Both bounds include now. With now = 100, a completed activity dated 100 can be
            // latestCompletedPast, and an open one dated 100 can be nextPlanned. Date ties go to
            // the higher id for the past activity and the lower id for the planned one, and
            // undated activities are never picked.
            val nextPlanned =
                groupActivities.filter { !it.isCompleted && it.date != null && it.date!! >= now }
                    .minWithOrNull(compareBy<ContactActivityInput> { it.date ?: Long.MAX_VALUE }.thenBy { it.id })
                    ?.let { ContactActivityRef(it.id, it.date, it.typeName) }

            return ContactActivityStats(completed, latestCompletedPast, nextPlanned)
        }

        private fun quizzes(group: Group): List<ContactQuizStatus> {
            val liveIds = group.liveRows.map { it.id }.toSet()
            // A client quiz counts as completed if any live client of the group has an answer for
            // it.
            val completedClientQuizIds =
                input.clientQuizAnswers.filter { it.entityId in liveIds }.mapTo(HashSet()) { it.quizId }
            // A contact quiz counts as completed only through answers whose entityId equals the
            // group's contactId; solo groups get an empty set.
            val completedContactQuizIds =
                group.contactId?.let { cid ->
                    input.contactQuizAnswers.filter { it.entityId == cid }.mapTo(HashSet()) { it.quizId }
                } ?: emptySet()

            // Returns one status per quiz whose entityType is "client", plus the "contact" quizzes
            // for contact groups, sorted by quiz id.
            return input.quizzes
                .mapNotNull { quiz ->
                    when {
                        quiz.entityType == "client" -> ContactQuizStatus(quiz.id, quiz.name, quiz.id in completedClientQuizIds)
                        quiz.entityType == "contact" && group.contactId != null ->
                            ContactQuizStatus(quiz.id, quiz.name, quiz.id in completedContactQuizIds)
                        else -> null // other entity types and contact quizzes of solo groups are skipped
                    }
                }
                .sortedBy { it.quizId }
        }
    }
}
