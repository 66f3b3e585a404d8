/*
 * Keeps one ActivityRoleProfile per activity role and decides whether GPS, discussions and quiz
 * are on for an activity type. Each effective check reads the type's own override first and
 * otherwise uses the profile of the type's effectiveRole.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable

@Serializable data class ActivityProfiles(
    val default: ActivityRoleProfile,
    val visit: ActivityRoleProfile,
    val groupEvent: ActivityRoleProfile,
    val qualityControl: ActivityRoleProfile,
    val training: ActivityRoleProfile,
    val nonWorking: ActivityRoleProfile
) {
    /**
     * The when has no else branch, so a new ActivityRole value needs its own branch here.
     */
    fun profile(role: ActivityRole): ActivityRoleProfile = when (role) {
        ActivityRole.VISIT -> visit
        ActivityRole.GROUP_EVENT -> groupEvent
        ActivityRole.QUALITY_CONTROL -> qualityControl
        ActivityRole.TRAINING -> training
        ActivityRole.NON_WORKING -> nonWorking
    }

    /** Override имеет приоритет; если null — берём из роли. */
    internal fun effectiveGpsEnabled(typeProfile: ActivityTypeProfile): Boolean {
        // If overrides is null, the safe call gives null as well, so the role decides.
        val ovr = typeProfile.overrides?.gps
        // A non-null override wins even when enabled is false, so it can turn off a feature that
        // the role turns on.
        if (ovr != null) return ovr.enabled
        return profile(typeProfile.effectiveRole).gps.enabled
    }

    internal fun effectiveDiscussionsEnabled(typeProfile: ActivityTypeProfile): Boolean {
        val ovr = typeProfile.overrides?.discussions
        if (ovr != null) return ovr.enabled
        return profile(typeProfile.effectiveRole).discussions.enabled
    }

    internal fun effectiveQuizEnabled(typeProfile: ActivityTypeProfile): Boolean {
        val ovr = typeProfile.overrides?.quiz
        if (ovr != null) return ovr.enabled
        return profile(typeProfile.effectiveRole).quiz.enabled
    }
}
