package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable

/**
 * Конфигурация карточки мероприятия: по одной секции на каждый блок карточки.
 * Все поля обязательны при десериализации.
 */
@Serializable
data class ActivityCard(
    val comment: ActivityCardComment,
    val editing: ActivityCardEditing,
    val creation: ActivityCardCreation,
    val frequency: ActivityCardFrequency,
    val timePicker: ActivityCardTimePicker,
    val times: ActivityCardTimes,
    val startStop: ActivityCardStartStop,
    val scheduling: ActivityCardScheduling,
    val nextActivity: ActivityCardNextActivity,
    val autocomplete: ActivityCardAutocomplete,
    val businessTrip: ActivityCardBusinessTrip,
    val passedSample: ActivityToggle,
    val presenceMap: ActivityToggle,
    val locationTracking: ActivityCardLocationTracking,
    val location: ActivityCardLocation,
    val doubleVisit: ActivityCardDoubleVisit,
    val participants: ActivityCardParticipants,
    val groupActivity: ActivityCardGroupActivity,
    val rwms: ActivityCardRwms,
    val visitConfirmation: ActivityCardJsonConfig,
    val visitStrategy: ActivityCardJsonConfig,
    val visitTargets: ActivityCardVisitTargets,
    val employeeVisit: ActivityCardWarningConfig,
    val individualVisit: ActivityCardJsonConfig,
    val grouping: ActivityCardGrouping,
    val theme: ActivityCardThemeHidden,
    val agreements: ActivityCardAgreements,
    val cancellation: ActivityCardCancellation,
    val departmental: ActivityCardDepartmental,
    val outsideActivity: ActivityCardOutsideActivity,
    val visibility: ActivityCardVisibility,
    val ocmTask: ActivityToggle,
    val travelSheet: ActivityCardTravelSheet,
    val conference: ActivityCardConference,
    val contact: ActivityCardContact,
    val completion: ActivityCardCompletion,
    val clientFilter: ActivityCardClientFilter,
    val notifications: ActivityCardJsonConfig,
    val audit: ActivityCardAudit,
    val notes: ActivityCardJsonConfig,
    val discussion: ActivityCardDiscussion,
    val photo: ActivityCardJsonConfig,
    val presentation: ActivityCardPresentation,
    val sync: ActivityCardSync,
    val ui: ActivityCardUI,
)
