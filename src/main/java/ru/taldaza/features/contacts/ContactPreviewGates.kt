package ru.taldaza.features.contacts

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import ru.taldaza.domain.settingsprofile.SettingsProfile

/**
 * Visibility flags for the optional contact-preview blocks, derived from the settings profile.
 */
data class ContactPreviewGates(
    val showGender: Boolean,
    val showOfficeNumber: Boolean,
    val showNotes: Boolean,
    val showTarget: Boolean,
    val showChannels: Boolean,
    val showProfile: Boolean,
) {
    companion object {
        /**
         * Every flag except channels copies its profile setting unchanged.
         */
        fun resolve(profile: SettingsProfile): ContactPreviewGates = ContactPreviewGates(
            showGender = profile.clientCard.fields.gender,
            showOfficeNumber = profile.clientCard.fields.officeNumber,
            showNotes = profile.clientCard.fields.comment,
            showTarget = profile.clientCard.fields.target,
            showChannels = isNonEmptyConfig(profile.voip.channels.mapping.channelsConfig),
            showProfile = profile.clientCard.sections.profile,
        )

        /**
         * The quiz section is visible when at least one quiz tab applies (the contact tab only
         * with a contact id) and there are quizzes or empty sections are allowed to show.
         */
        fun quizSectionVisible(profile: SettingsProfile, hasContactId: Boolean, quizCount: Int): Boolean {
            val anyTabEnabled = profile.quizzes.client.enabled || (profile.quizzes.contact.enabled && hasContactId)
            // Only the client setting decides for empty quizzes, even when only the contact tab
            // applies; e.g. quizCount 0 with shownWhenEmpty false hides the section.
            val emptyRuleOk = profile.quizzes.client.shownWhenEmpty || quizCount > 0
            return anyTabEnabled && emptyRuleOk
        }

        // The channels config counts as set only when it's a non-empty JSON object or array.
        private fun isNonEmptyConfig(value: JsonElement?): Boolean = when (value) {
            // A missing value, a primitive or a JSON null all hide the channels block, as does an
            // empty {} or [].
            null -> false
            is JsonObject -> value.isNotEmpty()
            is JsonArray -> value.isNotEmpty()
            else -> false
        }
    }
}
