package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable

/** Сводный снапшот настроек активности. */
@Serializable
data class ActivitySettings(
    val profiles: ActivityProfiles,
    val typeProfiles: Map<String, ActivityTypeProfile>,
    val card: ActivityCard,
) {
    /** Производный список гео-типов, отсортированный по id. */
    val derivedGpsLocationTypes: List<String>
        get() = typeProfiles
            .filter { (_, profile) -> profiles.effectiveGpsEnabled(profile) }
            .keys
            .sorted()

    /** Производный список типов обсуждения = groupEvent. */
    val derivedDiscussionTypes: List<String>
        get() = typeProfiles
            .filter { (_, profile) -> profile.effectiveRole == ActivityRole.GROUP_EVENT }
            .keys
            .sorted()

    /** Производный список базовых типов: visit / groupEvent / nonVisit. */
    val derivedBaseTypeLists: ActivityBaseTypeLists
        get() = ActivityBaseTypeLists(
            visit = typeProfiles
                .filter { (_, profile) -> profile.effectiveRole == ActivityRole.VISIT }
                .keys
                .sorted(),
            group = typeProfiles
                .filter { (_, profile) -> profile.effectiveRole == ActivityRole.GROUP_EVENT }
                .keys
                .sorted(),
            other = typeProfiles
                .filter { (_, profile) ->
                    profile.effectiveRole != ActivityRole.VISIT &&
                        profile.effectiveRole != ActivityRole.GROUP_EVENT
                }
                .keys
                .sorted(),
        )

    /**
     * Производный список типов, участвующих в инвестиционном контуре (только groupEvent).
     */
    val derivedInvestmentTypes: List<String>
        get() = typeProfiles
            .filter { (_, profile) -> profile.effectiveRole == ActivityRole.GROUP_EVENT }
            .keys
            .sorted()
}
