/*
 * Narrows conference participant lists: companies by their normalized type name, and persons down
 * to those flagged as lecturers.
 */
package ru.taldaza.domain.activity

import java.text.Normalizer
import ru.taldaza.domain.entity.ParticipantCompanyOption
import ru.taldaza.domain.entity.SavedConferencePerson

object ConferenceParticipantsResolver {

    fun filterCompanies(
        companies: List<ParticipantCompanyOption>,
        allowedTypes: List<String>
    ): List<ParticipantCompanyOption> {
        // An empty filter means no restriction, so the input list is returned unchanged.
        if (allowedTypes.isEmpty()) return companies
        val allowed = allowedTypes.map { normalize(it) }.toSet()
        // Companies without a type name never match a non-empty filter
        return companies.filter { company ->
            company.companyTypeName?.let { normalize(it) in allowed } ?: false
        }
    }

    fun lecturers(persons: List<SavedConferencePerson>): List<SavedConferencePerson> =
        persons.filter { it.isLector }

    /**
     * NFC makes composed and decomposed spellings of the same letters compare equal, but case and
     * surrounding spaces still matter.
     */
    private fun normalize(string: String): String =
        Normalizer.normalize(string, Normalizer.Form.NFC)
}
