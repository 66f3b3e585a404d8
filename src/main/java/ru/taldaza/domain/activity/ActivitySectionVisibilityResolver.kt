/*
 * Decides which card sections to show for an activity type by looking up its type profile and the
 * settings for its effective role. TIME and COMPLETE are always included, and a type name with no
 * profile falls back to PERSON and NOTES. Type names are compared after NFC normalization, so
 * composed and decomposed forms of the same text match. The public helpers reuse the same lookup
 * for single answers.
 */
package ru.taldaza.domain.activity

import java.text.Normalizer

import ru.taldaza.domain.settingsprofile.ActivityRole
import ru.taldaza.domain.settingsprofile.ActivitySettings
import ru.taldaza.domain.settingsprofile.ActivityTypeProfile

object ActivitySectionVisibilityResolver {
    fun sections(
        typeName: String,
        activity: ActivitySettings,
        presentationsEnabled: Boolean,
        pharmacyCardHideForActivityTypes: List<String>,
    ): Set<ActivityCardSection> {
        val result = mutableSetOf(ActivityCardSection.TIME, ActivityCardSection.COMPLETE)
        val type = typeProfile(typeName, activity)
        // Without a profile no role settings can be consulted, so a fixed default set is returned.
        if (type == null) {
            result += ActivityCardSection.PERSON
            result += ActivityCardSection.NOTES
            return result
        }

        // Most flags below read from the settings of the type's effective role.
        val role = activity.profiles.profile(type.effectiveRole)
        if (role.person.enabled) result += ActivityCardSection.PERSON
        if (role.comment.enabled) result += ActivityCardSection.NOTES
        if (activity.profiles.effectiveQuizEnabled(type)) result += ActivityCardSection.QUIZ
        if (activity.profiles.effectiveDiscussionsEnabled(type)) result += ActivityCardSection.DISCUSSION
        if (role.participants.enabled) result += ActivityCardSection.PARTICIPANTS

        if (role.schedule.enabled) {
            result += ActivityCardSection.ORGANIZER
            result += ActivityCardSection.GROUP
        }

        if (gpsVisible(type, activity)) result += ActivityCardSection.GPS
        if (doubleVisitVisible(type, activity)) result += ActivityCardSection.DOUBLE_VISIT
        // AGREEMENTS depends only on card settings, not on the type or role.
        if (activity.card.agreements.fieldNames.isNotEmpty()) result += ActivityCardSection.AGREEMENTS
        // PRESENTATIONS needs both the role flag and the caller's flag.
        if (role.presentation.enabled && presentationsEnabled) result += ActivityCardSection.PRESENTATIONS
        if (pharmacyCardVisible(type, typeName, pharmacyCardHideForActivityTypes)) result += ActivityCardSection.PHARMACY_CARD

        return result
    }

    /**
     * The two arguments fixed here only affect PRESENTATIONS and PHARMACY_CARD, so the NOTES
     * answer matches a full call.
     */
    fun notesVisible(typeName: String, activity: ActivitySettings): Boolean =
        sections(typeName, activity, presentationsEnabled = false, pharmacyCardHideForActivityTypes = emptyList())
            .contains(ActivityCardSection.NOTES)

    /**
     * Null when the type name matches no profile.
     */
    fun effectiveRole(typeName: String, activity: ActivitySettings): ActivityRole? =
        typeProfile(typeName, activity)?.effectiveRole

    fun effectiveDiscussionsEnabled(typeName: String, activity: ActivitySettings): Boolean {
        // An unknown type name yields false.
        val type = typeProfile(typeName, activity) ?: return false
        return activity.profiles.effectiveDiscussionsEnabled(type)
    }

    private fun gpsVisible(typeProfile: ActivityTypeProfile, activity: ActivitySettings): Boolean =
        activity.profiles.effectiveGpsEnabled(typeProfile) && activity.card.locationTracking.enabled

    private fun doubleVisitVisible(typeProfile: ActivityTypeProfile, activity: ActivitySettings): Boolean =
        typeProfile.effectiveRole == ActivityRole.QUALITY_CONTROL && activity.card.doubleVisit.markingEnabled

    private fun pharmacyCardVisible(
        typeProfile: ActivityTypeProfile,
        typeName: String,
        hideForActivityTypes: List<String>,
    ): Boolean {
        if (typeProfile.effectiveRole != ActivityRole.VISIT) return false
        // Entries are compared after NFC normalization only, so case and surrounding spaces must
        // match exactly.
        return hideForActivityTypes.none { it.normalize() == typeName.normalize() }
    }

    private fun typeProfile(typeName: String, activity: ActivitySettings): ActivityTypeProfile? {
        val needle = typeName.normalize()
        // The first key in map iteration order whose normalized form matches wins; a second key
        // that normalizes alike is never reached.
        return activity.typeProfiles.entries.firstOrNull { (key, _) -> key.normalize() == needle }?.value
    }

    private fun String.normalize(): String {
        return Normalizer.normalize(this, Normalizer.Form.NFC)
    }
}
