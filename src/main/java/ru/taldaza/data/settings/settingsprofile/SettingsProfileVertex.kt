/*
 * Builds one fixed settings profile and exposes it as the VERTEX property on SettingsProfile's
 * companion. The getter assembles twenty-four sections. Five come from get* functions that
 * construct new objects on every call. The other nineteen are private top-level values created
 * once, when the file is first loaded, and shared by every read. Activity type names such as
 * "Визит к врачу" are string keys here and again in the card, calendar and company sections, so
 * renaming a type means editing each of those places.
 */
package ru.taldaza.data.settings.settingsprofile

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.add
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject

import ru.taldaza.domain.settingsprofile.ActivityCard
import ru.taldaza.domain.settingsprofile.ActivityCardAgreements
import ru.taldaza.domain.settingsprofile.ActivityCardAudit
import ru.taldaza.domain.settingsprofile.ActivityCardAutocomplete
import ru.taldaza.domain.settingsprofile.ActivityCardBusinessTrip
import ru.taldaza.domain.settingsprofile.ActivityCardCancellation
import ru.taldaza.domain.settingsprofile.ActivityCardClientFilter
import ru.taldaza.domain.settingsprofile.ActivityCardComment
import ru.taldaza.domain.settingsprofile.ActivityCardCompletion
import ru.taldaza.domain.settingsprofile.ActivityCardConference
import ru.taldaza.domain.settingsprofile.ActivityCardContact
import ru.taldaza.domain.settingsprofile.ActivityCardCreation
import ru.taldaza.domain.settingsprofile.ActivityCardDepartmental
import ru.taldaza.domain.settingsprofile.ActivityCardDiscussion
import ru.taldaza.domain.settingsprofile.ActivityCardDoubleVisit
import ru.taldaza.domain.settingsprofile.ActivityCardEditing
import ru.taldaza.domain.settingsprofile.ActivityCardFrequency
import ru.taldaza.domain.settingsprofile.ActivityCardGroupActivity
import ru.taldaza.domain.settingsprofile.ActivityCardGrouping
import ru.taldaza.domain.settingsprofile.ActivityCardJsonConfig
import ru.taldaza.domain.settingsprofile.ActivityCardLocation
import ru.taldaza.domain.settingsprofile.ActivityCardLocationTracking
import ru.taldaza.domain.settingsprofile.ActivityCardNextActivity
import ru.taldaza.domain.settingsprofile.ActivityCardOutsideActivity
import ru.taldaza.domain.settingsprofile.ActivityCardParticipants
import ru.taldaza.domain.settingsprofile.ActivityCardPresentation
import ru.taldaza.domain.settingsprofile.ActivityCardRwms
import ru.taldaza.domain.settingsprofile.ActivityCardScheduling
import ru.taldaza.domain.settingsprofile.ActivityCardStartStop
import ru.taldaza.domain.settingsprofile.ActivityCardSync
import ru.taldaza.domain.settingsprofile.ActivityCardThemeHidden
import ru.taldaza.domain.settingsprofile.ActivityCardTimePicker
import ru.taldaza.domain.settingsprofile.ActivityCardTimes
import ru.taldaza.domain.settingsprofile.ActivityCardTravelSheet
import ru.taldaza.domain.settingsprofile.ActivityCardUI
import ru.taldaza.domain.settingsprofile.ActivityCardVisibility
import ru.taldaza.domain.settingsprofile.ActivityCardVisitTargets
import ru.taldaza.domain.settingsprofile.ActivityCardWarningConfig
import ru.taldaza.domain.settingsprofile.ActivityProfileCreation
import ru.taldaza.domain.settingsprofile.ActivityProfileEditing
import ru.taldaza.domain.settingsprofile.ActivityProfileScheduling
import ru.taldaza.domain.settingsprofile.ActivityProfiles
import ru.taldaza.domain.settingsprofile.ActivityQuizToggle
import ru.taldaza.domain.settingsprofile.ActivityRole
import ru.taldaza.domain.settingsprofile.ActivityRoleProfile
import ru.taldaza.domain.settingsprofile.ActivitySettings
import ru.taldaza.domain.settingsprofile.ActivityToggle
import ru.taldaza.domain.settingsprofile.ActivityTypeOverrides
import ru.taldaza.domain.settingsprofile.ActivityTypeProfile
import ru.taldaza.domain.settingsprofile.AppBehavior
import ru.taldaza.domain.settingsprofile.AppMR
import ru.taldaza.domain.settingsprofile.AppReporting
import ru.taldaza.domain.settingsprofile.AppSecurity
import ru.taldaza.domain.settingsprofile.AppSettings
import ru.taldaza.domain.settingsprofile.AppSupport
import ru.taldaza.domain.settingsprofile.AppUpdate
import ru.taldaza.domain.settingsprofile.AppValidation
import ru.taldaza.domain.settingsprofile.CalendarColorGroup
import ru.taldaza.domain.settingsprofile.CalendarColorScheme
import ru.taldaza.domain.settingsprofile.CalendarColors
import ru.taldaza.domain.settingsprofile.CalendarDayManagement
import ru.taldaza.domain.settingsprofile.CalendarPlanning
import ru.taldaza.domain.settingsprofile.CalendarSettings
import ru.taldaza.domain.settingsprofile.CalendarStats
import ru.taldaza.domain.settingsprofile.CalendarStatusColor
import ru.taldaza.domain.settingsprofile.CalendarUI
import ru.taldaza.domain.settingsprofile.ChangeRequestFieldConfig
import ru.taldaza.domain.settingsprofile.ChangeRequestMode
import ru.taldaza.domain.settingsprofile.ChangeRequestSettings
import ru.taldaza.domain.settingsprofile.ClientCardActions
import ru.taldaza.domain.settingsprofile.ClientCardCategorization
import ru.taldaza.domain.settingsprofile.ClientCardChangeRequest
import ru.taldaza.domain.settingsprofile.ClientCardCreation
import ru.taldaza.domain.settingsprofile.ClientCardDatabase
import ru.taldaza.domain.settingsprofile.ClientCardFields
import ru.taldaza.domain.settingsprofile.ClientCardFilter
import ru.taldaza.domain.settingsprofile.ClientCardPotential
import ru.taldaza.domain.settingsprofile.ClientCardSearch
import ru.taldaza.domain.settingsprofile.ClientCardSections
import ru.taldaza.domain.settingsprofile.ClientCardSettings
import ru.taldaza.domain.settingsprofile.ClientCardSorting
import ru.taldaza.domain.settingsprofile.ClientCardTargets
import ru.taldaza.domain.settingsprofile.ClientNosologyPotential
import ru.taldaza.domain.settingsprofile.ClientProfileSettings
import ru.taldaza.domain.settingsprofile.CompanyAddressRequired
import ru.taldaza.domain.settingsprofile.CompanyCardActions
import ru.taldaza.domain.settingsprofile.CompanyCardAddress
import ru.taldaza.domain.settingsprofile.CompanyCardChangeRequest
import ru.taldaza.domain.settingsprofile.CompanyCardDbLock
import ru.taldaza.domain.settingsprofile.CompanyCardFields
import ru.taldaza.domain.settingsprofile.CompanyCardLabels
import ru.taldaza.domain.settingsprofile.CompanyCardMap
import ru.taldaza.domain.settingsprofile.CompanyCardSearch
import ru.taldaza.domain.settingsprofile.CompanyCardSections
import ru.taldaza.domain.settingsprofile.CompanyCardSettings
import ru.taldaza.domain.settingsprofile.CompanyCardTarget
import ru.taldaza.domain.settingsprofile.CompanyCardTypes
import ru.taldaza.domain.settingsprofile.CompanyCardUI
import ru.taldaza.domain.settingsprofile.CompanyCardWorkplace
import ru.taldaza.domain.settingsprofile.CompanyFieldRequired
import ru.taldaza.domain.settingsprofile.CompanyTaxpayerField
import ru.taldaza.domain.settingsprofile.ContactAgreement
import ru.taldaza.domain.settingsprofile.ContactCardSettings
import ru.taldaza.domain.settingsprofile.ContactExternalExpert
import ru.taldaza.domain.settingsprofile.ContactFields
import ru.taldaza.domain.settingsprofile.ContactPersonalData
import ru.taldaza.domain.settingsprofile.ContactSpecialization
import ru.taldaza.domain.settingsprofile.ContactUI
import ru.taldaza.domain.settingsprofile.DiscussionBrandDisplay
import ru.taldaza.domain.settingsprofile.DiscussionBrandPercentages
import ru.taldaza.domain.settingsprofile.DiscussionCopy
import ru.taldaza.domain.settingsprofile.DiscussionMedicalQuiz
import ru.taldaza.domain.settingsprofile.DiscussionPeriods
import ru.taldaza.domain.settingsprofile.DiscussionRequired
import ru.taldaza.domain.settingsprofile.DiscussionUI
import ru.taldaza.domain.settingsprofile.DiscussionValidation
import ru.taldaza.domain.settingsprofile.DiscussionsSettings
import ru.taldaza.domain.settingsprofile.ExternalChatbot
import ru.taldaza.domain.settingsprofile.ExternalGateway
import ru.taldaza.domain.settingsprofile.ExternalGlobalSearch
import ru.taldaza.domain.settingsprofile.ExternalIspos
import ru.taldaza.domain.settingsprofile.ExternalJedai
import ru.taldaza.domain.settingsprofile.ExternalOneKey
import ru.taldaza.domain.settingsprofile.ExternalProvider
import ru.taldaza.domain.settingsprofile.ExternalSales
import ru.taldaza.domain.settingsprofile.ExternalServicesSettings
import ru.taldaza.domain.settingsprofile.ExternalTrax
import ru.taldaza.domain.settingsprofile.FlutterKpi
import ru.taldaza.domain.settingsprofile.FlutterKpiSimple
import ru.taldaza.domain.settingsprofile.FlutterSettings
import ru.taldaza.domain.settingsprofile.GpsSettings
import ru.taldaza.domain.settingsprofile.InteractionMapSettings
import ru.taldaza.domain.settingsprofile.KnowledgeBaseSettings
import ru.taldaza.domain.settingsprofile.MarketingSettings
import ru.taldaza.domain.settingsprofile.PharmacyAvailable
import ru.taldaza.domain.settingsprofile.PharmacyCardSettings
import ru.taldaza.domain.settingsprofile.PharmacyCategory
import ru.taldaza.domain.settingsprofile.PharmacyConditionMapping
import ru.taldaza.domain.settingsprofile.PharmacyContract
import ru.taldaza.domain.settingsprofile.PharmacyContractColumn
import ru.taldaza.domain.settingsprofile.PharmacyContractConfig
import ru.taldaza.domain.settingsprofile.PharmacyContractField
import ru.taldaza.domain.settingsprofile.PharmacyDiscussion
import ru.taldaza.domain.settingsprofile.PharmacyFieldRequired
import ru.taldaza.domain.settingsprofile.PharmacyFields
import ru.taldaza.domain.settingsprofile.PharmacyIsposPhotoConfig
import ru.taldaza.domain.settingsprofile.PharmacyLabels
import ru.taldaza.domain.settingsprofile.PharmacyMultiImageViewerConfig
import ru.taldaza.domain.settingsprofile.PharmacyNetwork
import ru.taldaza.domain.settingsprofile.PharmacyPhoto
import ru.taldaza.domain.settingsprofile.PharmacyProducts
import ru.taldaza.domain.settingsprofile.PharmacyTypes
import ru.taldaza.domain.settingsprofile.PharmacyUI
import ru.taldaza.domain.settingsprofile.PhotoSettings
import ru.taldaza.domain.settingsprofile.PresentationsSettings
import ru.taldaza.domain.settingsprofile.PromoSettings
import ru.taldaza.domain.settingsprofile.QuizActivity
import ru.taldaza.domain.settingsprofile.QuizCompany
import ru.taldaza.domain.settingsprofile.QuizToggle
import ru.taldaza.domain.settingsprofile.QuizUI
import ru.taldaza.domain.settingsprofile.QuizzesSettings
import ru.taldaza.domain.settingsprofile.ReportsSettings
import ru.taldaza.domain.settingsprofile.SettingsProfile
import ru.taldaza.domain.settingsprofile.SyncBackground
import ru.taldaza.domain.settingsprofile.SyncSettings
import ru.taldaza.domain.settingsprofile.TimeSettings
import ru.taldaza.domain.settingsprofile.UICalendar
import ru.taldaza.domain.settingsprofile.UIChecks
import ru.taldaza.domain.settingsprofile.UIColors
import ru.taldaza.domain.settingsprofile.UIDashboard
import ru.taldaza.domain.settingsprofile.UIDisclaimers
import ru.taldaza.domain.settingsprofile.UIDiscussions
import ru.taldaza.domain.settingsprofile.UIFilters
import ru.taldaza.domain.settingsprofile.UIForms
import ru.taldaza.domain.settingsprofile.UIListColorEntry
import ru.taldaza.domain.settingsprofile.UIListColorState
import ru.taldaza.domain.settingsprofile.UILists
import ru.taldaza.domain.settingsprofile.UIMap
import ru.taldaza.domain.settingsprofile.UISettings
import ru.taldaza.domain.settingsprofile.UIStatusBar
import ru.taldaza.domain.settingsprofile.UITabs
import ru.taldaza.domain.settingsprofile.VoipCallResults
import ru.taldaza.domain.settingsprofile.VoipChannelMapping
import ru.taldaza.domain.settingsprofile.VoipChannels
import ru.taldaza.domain.settingsprofile.VoipConfirmation
import ru.taldaza.domain.settingsprofile.VoipFilters
import ru.taldaza.domain.settingsprofile.VoipMR
import ru.taldaza.domain.settingsprofile.VoipMailingsChannel
import ru.taldaza.domain.settingsprofile.VoipPBX
import ru.taldaza.domain.settingsprofile.VoipPhone
import ru.taldaza.domain.settingsprofile.VoipSettings
import ru.taldaza.domain.settingsprofile.VoipSmsChannel
import ru.taldaza.domain.settingsprofile.VoipTelegramChannel
import ru.taldaza.domain.settingsprofile.VoipWhatsAppChannel

// Shared empty JSON values; declared first so the profile values below can use them during initialization.
private val emptyJsonObject: JsonElement = JsonObject(emptyMap())
/**
 * Because this is declared as JsonElement, every parameter it is passed to (card grouping,
 * ratings, paper-form and Telegram template configs, Flutter planning) accepts a plain
 * JsonElement. The same single instance is shared by all of them.
 */
private val emptyJsonArray: JsonElement = JsonArray(emptyList())

/**
 * The property has a getter and no backing field, so every read runs this body again and returns a
 * new SettingsProfile. Two reads are never the same object. Their activity, calendar, clientCard,
 * companyCard and ui sections are rebuilt each time, while the other nineteen sections point at
 * the same shared top-level instances on every read.
 */
val SettingsProfile.Companion.VERTEX: SettingsProfile
    get() = SettingsProfile(
        activity = getVertexActivity(),
        calendar = getVertexCalendar(),
        discussions = vertexDiscussions,
        quizzes = vertexQuizzes,
        clientCard = getVertexClientCard(),
        contactCard = vertexContactCard,
        companyCard = getVertexCompanyCard(),
        pharmacyCard = vertexPharmacyCard,
        app = vertexApp,
        voip = vertexVoip,
        ui = getVertexUI(),
        externalServices = vertexExternalServices,
        presentations = vertexPresentations,
        gps = vertexGps,
        sync = vertexSync,
        changeRequest = vertexChangeRequest,
        time = vertexTime,
        flutter = vertexFlutter,
        promo = vertexPromo,
        reports = vertexReports,
        marketing = vertexMarketing,
        knowledgeBase = vertexKnowledgeBase,
        photo = vertexPhoto,
        interactionMap = vertexInteractionMap
    )

/**
 * Called only from the VERTEX getter, so it runs after all top-level values in this file exist.
 * The profiles and card parts are rebuilt on each call. typeProfiles is the one shared map
 * declared below.
 */
private fun getVertexActivity() = ActivitySettings(
    profiles = getVertexActivityProfiles(),
    typeProfiles = vertexTypeProfiles,
    card = getVertexActivityCard()
)

/**
 * Fills the six role slots. qualityControl and training reuse the same vertexDefaultRoleProfile
 * instance as default, so those three roles cannot diverge without giving one of them its own
 * ActivityRoleProfile. The other three differ from the default only in a few toggles. visit turns
 * startStop and gps on. groupEvent turns schedule, participants and discussions on. nonWorking
 * turns person and presentation off. Comment, quiz, editing, creation and scheduling are identical
 * across all six.
 */
private fun getVertexActivityProfiles() = ActivityProfiles(
    default = vertexDefaultRoleProfile,
    visit = ActivityRoleProfile(
        comment = ActivityToggle(true),
        quiz = ActivityQuizToggle(true, false),
        businessTrip = ActivityToggle(false),
        passedSample = ActivityToggle(false),
        presenceMap = ActivityToggle(false),
        locationTracking = ActivityToggle(true),
        editing = ActivityProfileEditing(130, true),
        creation = ActivityProfileCreation(130),
        scheduling = ActivityProfileScheduling(true),
        startStop = ActivityToggle(true),
        gps = ActivityToggle(true),
        schedule = ActivityToggle(false),
        participants = ActivityToggle(false),
        discussions = ActivityToggle(false),
        person = ActivityToggle(true),
        presentation = ActivityToggle(true)
    ),
    groupEvent = ActivityRoleProfile(
        comment = ActivityToggle(true),
        quiz = ActivityQuizToggle(true, false),
        businessTrip = ActivityToggle(false),
        passedSample = ActivityToggle(false),
        presenceMap = ActivityToggle(false),
        locationTracking = ActivityToggle(true),
        editing = ActivityProfileEditing(130, true),
        creation = ActivityProfileCreation(130),
        scheduling = ActivityProfileScheduling(true),
        startStop = ActivityToggle(false),
        gps = ActivityToggle(false),
        schedule = ActivityToggle(true),
        participants = ActivityToggle(true),
        discussions = ActivityToggle(true),
        person = ActivityToggle(true),
        presentation = ActivityToggle(true)
    ),
    qualityControl = vertexDefaultRoleProfile,
    training = vertexDefaultRoleProfile,
    nonWorking = ActivityRoleProfile(
        comment = ActivityToggle(true),
        quiz = ActivityQuizToggle(true, false),
        businessTrip = ActivityToggle(false),
        passedSample = ActivityToggle(false),
        presenceMap = ActivityToggle(false),
        locationTracking = ActivityToggle(true),
        editing = ActivityProfileEditing(130, true),
        creation = ActivityProfileCreation(130),
        scheduling = ActivityProfileScheduling(true),
        startStop = ActivityToggle(false),
        gps = ActivityToggle(false),
        schedule = ActivityToggle(false),
        participants = ActivityToggle(false),
        discussions = ActivityToggle(false),
        person = ActivityToggle(false),
        presentation = ActivityToggle(false)
    )
)

/**
 * Maps each activity type name to the role whose profile it uses. The roles used are VISIT,
 * QUALITY_CONTROL, GROUP_EVENT, TRAINING and NON_WORKING, which share names with the slots filled
 * in getVertexActivityProfiles. No type maps to the default slot. mapOf keeps the last value when
 * a key repeats, so a duplicated name would silently replace the earlier entry. "Визит 1 В.Э." is
 * the only entry with overrides: on top of the VISIT role it switches discussions and quiz off,
 * and quiz is switched on in the visit profile.
 */
private val vertexTypeProfiles = mapOf(
    "Визит к врачу" to ActivityTypeProfile(ActivityRole.VISIT),
    "Визит в аптеку" to ActivityTypeProfile(ActivityRole.VISIT),
    "Индивидуальный визит" to ActivityTypeProfile(ActivityRole.VISIT),
    "Визит 1 В.Э." to ActivityTypeProfile(
        role = ActivityRole.VISIT,
        overrides = ActivityTypeOverrides(
            discussions = ActivityToggle(false),
            quiz = ActivityToggle(false)
        )
    ),
    "Двойной визит с РП" to ActivityTypeProfile(ActivityRole.QUALITY_CONTROL),
    "Конференция" to ActivityTypeProfile(ActivityRole.GROUP_EVENT),
    "Круглый стол" to ActivityTypeProfile(ActivityRole.GROUP_EVENT),
    "Минисеминар" to ActivityTypeProfile(ActivityRole.GROUP_EVENT),
    "Фарм учеба" to ActivityTypeProfile(ActivityRole.GROUP_EVENT),
    "Миниконференция ПСТ" to ActivityTypeProfile(ActivityRole.GROUP_EVENT),
    "Миниконференция врачи" to ActivityTypeProfile(ActivityRole.GROUP_EVENT),
    "Тренинг" to ActivityTypeProfile(ActivityRole.TRAINING),
    "Тренинг (1 В.Э.)" to ActivityTypeProfile(ActivityRole.TRAINING),
    "Тренинг (2 В.Э.)" to ActivityTypeProfile(ActivityRole.TRAINING),
    "Тренинг (4 В.Э.)" to ActivityTypeProfile(ActivityRole.TRAINING),
    "Тренинг (6 В.Э.)" to ActivityTypeProfile(ActivityRole.TRAINING),
    "Обучение АС" to ActivityTypeProfile(ActivityRole.TRAINING),
    "Административное время" to ActivityTypeProfile(ActivityRole.NON_WORKING),
    "Больничный" to ActivityTypeProfile(ActivityRole.NON_WORKING),
    "В дороге" to ActivityTypeProfile(ActivityRole.NON_WORKING),
    "Отгул/Отпуск за свой счет" to ActivityTypeProfile(ActivityRole.NON_WORKING),
    "Отпуск" to ActivityTypeProfile(ActivityRole.NON_WORKING),
    "Рабочее совещание" to ActivityTypeProfile(ActivityRole.NON_WORKING)
)

/**
 * This value is referenced only from getVertexActivityProfiles, which runs after the whole file
 * has initialized, so its position below the map is harmless. If another top-level value above
 * this line read it during initialization, that value would get an uninitialized (null) reference
 * on the JVM even though the type is non-null.
 */
private val vertexDefaultRoleProfile = ActivityRoleProfile(
    comment = ActivityToggle(true),
    quiz = ActivityQuizToggle(true, false),
    businessTrip = ActivityToggle(false),
    passedSample = ActivityToggle(false),
    presenceMap = ActivityToggle(false),
    locationTracking = ActivityToggle(true),
    editing = ActivityProfileEditing(130, true),
    creation = ActivityProfileCreation(130),
    scheduling = ActivityProfileScheduling(true),
    startStop = ActivityToggle(false),
    gps = ActivityToggle(false),
    schedule = ActivityToggle(false),
    participants = ActivityToggle(false),
    discussions = ActivityToggle(false),
    person = ActivityToggle(true),
    presentation = ActivityToggle(true)
)

/**
 * Rebuilt on each VERTEX read. The 130 passed as disableAfterDays for both editing and creation
 * repeats the 130 given to ActivityProfileEditing and ActivityProfileCreation in every role
 * profile, so changing the limit in one place leaves the others at 130. Empty configuration
 * objects all reuse the shared emptyJsonObject instance rather than allocating new ones.
 */
private fun getVertexActivityCard() = ActivityCard(
    comment = ActivityCardComment(
        enabled = true,
        dropdownConfig = emptyJsonObject
    ),
    editing = ActivityCardEditing(
        disableAfterDays = 130,
        onlyCommentEditable = false,
        lockTypeWhenActive = true,
        lockTypeAfterSave = false,
        completedDeletable = false,
        lockedFieldsAfterCompletion = emptyJsonObject,
        disabledDaysByType = emptyJsonObject,
        editingDisabledDaysByType = emptyJsonObject,
        editingDisabledDaysInternal = emptyJsonObject
    ),
    creation = ActivityCardCreation(
        disableAfterDays = 130,
        config = emptyJsonObject
    ),
    frequency = ActivityCardFrequency(emptyJsonObject, emptyJsonObject),
    timePicker = ActivityCardTimePicker(3, 3, 2),
    times = ActivityCardTimes(
        defaultByType = buildJsonObject {
            // Produces {"Отпуск":{"start":"09:00","end":"18:00"}, ...}, keyed by activity type
            // name. "Отпуск" matches a NON_WORKING entry in vertexTypeProfiles exactly, so a
            // rename there must be copied here. Times are plain "HH:mm" strings, not parsed
            // values.
            putJsonObject("Отпуск") { put("start", "09:00"); put("end", "18:00") }
            // Same default 09:00–18:00 window for "Больничный", another NON_WORKING type. Because
            // putJsonObject writes into a map, a repeated key here would overwrite the earlier
            // window instead of adding a second one.
            putJsonObject("Больничный") { put("start", "09:00"); put("end", "18:00") }
        },
        durationByType = emptyJsonObject,
        equivalenceDefaultMin = 30,
        showActualAndPlanned = false,
        monthDayPickerEnabled = false
    ),
    startStop = ActivityCardStartStop(5, false),
    scheduling = ActivityCardScheduling(
        forbidOverlap = false,
        forbidOverlapOnlyCompleted = false,
        forbidAdminOverlapOnlyCompleted = false,
        overlayConfig = emptyJsonObject,
        forbidSaveSameTime = false,
        nonWorkingDays = emptyJsonObject
    ),
    nextActivity = ActivityCardNextActivity(false, 7),
    autocomplete = ActivityCardAutocomplete(emptyList(), 0),
    businessTrip = ActivityCardBusinessTrip(false, "Командировочная:"),
    passedSample = ActivityToggle(false),
    presenceMap = ActivityToggle(false),
    locationTracking = ActivityCardLocationTracking(true, 60),
    location = ActivityCardLocation(
        shownInDetails = true,
        distanceCheckTypes = listOf("Индивидуальный визит"),
        allowFinishWithout = true,
        gpsTimeRelocation = buildJsonObject { put("Круглый стол м/с", 20); put("\$DisableTimeChange", 1) }
    ),
    doubleVisit = ActivityCardDoubleVisit(true, true),
    participants = ActivityCardParticipants(
        showPlannedActual = false,
        newSectionEnabled = false
    ),
    groupActivity = ActivityCardGroupActivity(
        additionalInfo = false,
        participantStatusTracking = false,
        newDisplay = false,
        showNumber = false,
        requiredFields = emptyJsonObject,
        manualLecturersOnly = false,
        qrCodeUrlTemplate = "",
        notificationUrl = "",
        sectionName = buildJsonObject { put("Деловая встреча", "") }
    ),
    rwms = ActivityCardRwms(
        hideCompleteCreateButtons = false,
        dateEditingEnabled = false,
        daysForSaving = 30
    ),
    visitConfirmation = ActivityCardJsonConfig(buildJsonObject {
        // put with an Int writes a JSON number, so this flag and the one below appear as 1, not
        // true. The key strings are emitted exactly as written, with the same spelling and
        // capitalization.
        put("IsAvailable", 1)
        // Numeric flag like the one above. Its key is separate from the card's visibility section
        // set further down.
        put("IsActivityCardRowHidden", 1)
        // Numeric distance, in meters according to the key name. The resulting object is
        // {"IsAvailable":1,"IsActivityCardRowHidden":1,"AllowedRangeInMeters":500,"MinimumDurationIsSeconds":20}.
        put("AllowedRangeInMeters", 500)
        // Key spelling is kept exactly as written, because the JSON carries this literal string.
        put("MinimumDurationIsSeconds", 20)
    }),
    visitStrategy = ActivityCardJsonConfig(emptyJsonObject),
    visitTargets = ActivityCardVisitTargets(emptyJsonObject),
    employeeVisit = ActivityCardWarningConfig(emptyJsonObject),
    individualVisit = ActivityCardJsonConfig(emptyJsonObject),
    grouping = ActivityCardGrouping(emptyJsonArray),
    theme = ActivityCardThemeHidden(false),
    agreements = ActivityCardAgreements(""),
    cancellation = ActivityCardCancellation(true),
    departmental = ActivityCardDepartmental("Визиты в компанию ограничены"),
    outsideActivity = ActivityCardOutsideActivity("Вне ЛПУ:"),
    visibility = ActivityCardVisibility(false),
    ocmTask = ActivityToggle(false),
    travelSheet = ActivityCardTravelSheet(false),
    conference = ActivityCardConference(false),
    contact = ActivityCardContact(false),
    completion = ActivityCardCompletion(emptyList()),
    clientFilter = ActivityCardClientFilter(listOf(7, 14), 35),
    notifications = ActivityCardJsonConfig(buildJsonObject { putJsonObject("checkConfig") {} }),
    audit = ActivityCardAudit(false),
    notes = ActivityCardJsonConfig(buildJsonObject { putJsonObject("disclaimerConfig") {} }),
    discussion = ActivityCardDiscussion("", false),
    photo = ActivityCardJsonConfig(emptyJsonObject),
    presentation = ActivityCardPresentation(true),
    sync = ActivityCardSync(true),
    ui = ActivityCardUI(
        hideOpenCloseButton = false,
        tabPageMask = 0,
        listCellType = "ActivityListGraphicCell",
        listGen2Enabled = false,
        multiSelectEnabled = false
    )
)

/**
 * Rebuilt on each call. The colors section points at the shared vertexCalendarColorScheme below.
 * The planning type "Визит к врачу" is a VISIT key in vertexTypeProfiles and is matched as the
 * full text. copyDayPastDays of 0 and copyDayIntervalDays of 30 are passed as separate values.
 * viewMenuItemsMask is an integer bitmask given only as 163.
 */
private fun getVertexCalendar() = CalendarSettings(
    colors = CalendarColors(vertexCalendarColorScheme),
    ui = CalendarUI(
        viewMenuEnabled = true,
        viewMenuItemsMask = 163,
        eventsCounter = emptyJsonObject,
        config = emptyJsonObject
    ),
    planning = CalendarPlanning(
        activityTypeName = "Визит к врачу",
        durationMin = 30
    ),
    dayManagement = CalendarDayManagement(
        copyDayAvailable = true,
        copyDayIntervalDays = 30,
        copyDayPastDays = 0,
        deleteByDoubleTap = true,
        deleteDayAvailable = true,
        copyWeekEnabled = false,
        deleteAllDayAvailable = false,
        moveActiveCancelled = false
    ),
    stats = CalendarStats(
        showNonTargetVisits = false
    )
)

/**
 * Four colour groups, keyed by server entity ID lists: [1], [2], [4–7] and [10–17, 22–25]. IDs 3,
 * 8, 9 and 18–21 appear in no group. In every group the started, canceled and
 * deletedCompanyOrClient rows are identical; only planned and completed differ, for example a
 * planned background of e4f9e4 in the first group and a4ebeb in the third. Strings mix six and
 * eight hex digits, such as ffd54f80 next to 484242.
 */
private val vertexCalendarColorScheme = CalendarColorScheme(
    listOf(
        CalendarColorGroup(
            activityTypeServerEntityID = listOf(1),
            own = true,
            planned = CalendarStatusColor("e4f9e4", "00696b", "00696b"),
            completed = CalendarStatusColor("33FF33", "000000", "000000"),
            started = CalendarStatusColor("ffd54f80", "484242", "ffa000"),
            canceled = CalendarStatusColor("fecdd280", "b71c1c", "ef9a9a"),
            deletedCompanyOrClient = CalendarStatusColor("fecdd280", "b71c1c", "ef9a9a")
        ),
        CalendarColorGroup(
            activityTypeServerEntityID = listOf(2),
            own = true,
            planned = CalendarStatusColor("e4eff9", "00696b", "00696b"),
            completed = CalendarStatusColor("3399FF", "000000", "000000"),
            started = CalendarStatusColor("ffd54f80", "484242", "ffa000"),
            canceled = CalendarStatusColor("fecdd280", "b71c1c", "ef9a9a"),
            deletedCompanyOrClient = CalendarStatusColor("fecdd280", "b71c1c", "ef9a9a")
        ),
        CalendarColorGroup(
            activityTypeServerEntityID = listOf(4, 5, 6, 7),
            own = true,
            planned = CalendarStatusColor("a4ebeb", "693b96", "693b96"),
            completed = CalendarStatusColor("00FFFF", "000000", "000000"),
            started = CalendarStatusColor("ffd54f80", "484242", "ffa000"),
            canceled = CalendarStatusColor("fecdd280", "b71c1c", "ef9a9a"),
            deletedCompanyOrClient = CalendarStatusColor("fecdd280", "b71c1c", "ef9a9a")
        ),
        CalendarColorGroup(
            activityTypeServerEntityID = listOf(10, 11, 12, 13, 14, 15, 16, 17, 22, 23, 24, 25),
            own = true,
            planned = CalendarStatusColor("fafafa", "004b4f", "004b4f"),
            completed = CalendarStatusColor("A0A0A0", "000000", "000000"),
            started = CalendarStatusColor("ffd54f80", "484242", "ffa000"),
            canceled = CalendarStatusColor("fecdd280", "b71c1c", "ef9a9a"),
            deletedCompanyOrClient = CalendarStatusColor("fecdd280", "b71c1c", "ef9a9a")
        )
    )
)

/**
 * Rebuilt on each call. Sections, actions and ClientProfileSettings take positional arguments, so
 * their order must follow the constructor parameters exactly. In simpleCondition each \$ keeps
 * Kotlin from treating SEARCH_TEXT as a string template, so the stored text carries the literal
 * placeholder $SEARCH_TEXT four times, once per OR'd field (LastName, FirstName, Company,
 * AddressDF). targetEditPeriod uses the same start-end hyphen form as the company card target
 * period. potential.byNosology is the shared map below.
 */
private fun getVertexClientCard() = ClientCardSettings(
    actions = ClientCardActions(false, false, false),
    sections = ClientCardSections(true, false, true, false, true, true),
    fields = ClientCardFields(
        target = true,
        targetLabel = "Цель",
        targetEditPeriod = "0-0",
        gender = true,
        officeNumber = true,
        comment = true,
        speciality = false,
        specialityTextual = false,
        birthdayHidden = false,
        ol = listOf("не OL", "Федеральный OL", "Национальный OL"),
        olEditable = false,
        originalBadge = false,
        remoteness = "",
        additionalEmail = false,
        profileSettings = ClientProfileSettings("", "", "", "", "", "", "")
    ),
    categorization = ClientCardCategorization(
        byStatus = false,
        simpleSpecList = listOf("0"),
        prescriptionSpecList = listOf("0"),
        byCompanyType = emptyJsonObject,
        dynamic = false,
        current = false,
        fixedReadonlyVisible = false,
        fixedChangeable = false,
        appendTypeAndFix = false,
        nosologyCategories = emptyList(),
        byDisplayField = false
    ),
    sorting = ClientCardSorting(
        brandLoyalty = false,
        nosologyLoyalty = false,
        nosologyCategory = false
    ),
    potential = ClientCardPotential(
        label = "Потенциал (за мес.)",
        byNosology = vertexClientNosologyPotential,
        byNosologyDefault = 0,
        editableInDiscussions = false
    ),
    targets = ClientCardTargets(emptyList(), 0),
    database = ClientCardDatabase(emptyList(), emptyList()),
    search = ClientCardSearch(
        simpleCondition = "LastName contains[cd] \$SEARCH_TEXT OR FirstName contains[cd] \$SEARCH_TEXT OR Company contains[cd] \$SEARCH_TEXT OR AddressDF contains[cd] \$SEARCH_TEXT",
        textSearchFields = emptyList(),
        serverAttach = false,
        uniqueIdAttach = false,
        uniqueIdConference = false
    ),
    filter = ClientCardFilter(
        categoryList = listOf("A", "B", "C", "D"),
        digitalSegmentation = false
    ),
    creation = ClientCardCreation(
        specialForm = false,
        autoFillDisabled = false,
        draftButtonHidden = false,
        consentScanRedesign = true
    ),
    changeRequest = ClientCardChangeRequest(
        preventEditIfUnconfirmed = false,
        checkAllClients = false,
        blockedActivityTypes = emptyList()
    ),
    targetYesNoConfig = emptyJsonObject,
    clientsDropDownButtonEnabled = false,
    axxSpecs = emptyList(),
    ratingsConfig = emptyJsonArray,
    refreshActivatesTab = false
)

/**
 * Keys are nosology names and values are two label strings. Ranges such as (0-200) or (0-400)
 * exist only inside the label text; nothing here checks an entered number against them.
 * "Кровоточивость десен/ Гингивит/ Пародонтит" and "Пародонтит/Кровоточивость десен/Гингивит" are
 * different strings, so mapOf keeps both, with ranges 0-400 and 0-200. The Консилар and Тримектал
 * entries use a different label pair, about prescriptions in packs.
 */
private val vertexClientNosologyPotential = mapOf(
    "Аллергические проявления на коже" to ClientNosologyPotential("Потенциал, за мес. (0-200):", "Выписка, за мес. (не выше потенциала):"),
    "Аллергический/Контактный дерматит" to ClientNosologyPotential("Потенциал, за мес. (0-200):", "Выписка, за мес. (не выше потенциала):"),
    "Аногенитальные дерматозы" to ClientNosologyPotential("Потенциал, за мес. (0-100):", "Выписка, за мес. (не выше потенциала):"),
    "АтД у детей. Уход до консультации" to ClientNosologyPotential("Потенциал, за мес. (0-200):", "Выписка, за мес. (не выше потенциала):"),
    "Атопический дерматит" to ClientNosologyPotential("Потенциал, за мес. (0-200):", "Выписка, за мес. (не выше потенциала):"),
    "Бактериальный вагиноз" to ClientNosologyPotential("Потенциал, за мес. (0-300):", "Выписка, за мес. (не выше потенциала):"),
    "Вульвовагинальная атрофия" to ClientNosologyPotential("Потенциал, за мес. (0-300):", "Выписка, за мес. (не выше потенциала):"),
    "Вульвовагинальный кандидоз" to ClientNosologyPotential("Потенциал, за мес. (0-300):", "Выписка, за мес. (не выше потенциала):"),
    "Гиперестезия" to ClientNosologyPotential("Потенциал, за мес. (0-200):", "Выписка, за мес. (не выше потенциала):"),
    "Дети: Аллергодерматозы. Уход за кожей" to ClientNosologyPotential("Потенциал, за мес. (0-200):", "Выписка, за мес. (не выше потенциала):"),
    "Дети: Атопический дерматит. Хейлит" to ClientNosologyPotential("Потенциал, за мес. (0-200):", "Выписка, за мес. (не выше потенциала):"),
    "Дети: Холодовая аллергия" to ClientNosologyPotential("Потенциал, за мес. (0-200):", "Выписка, за мес. (не выше потенциала):"),
    "Консилар - кардиолог" to ClientNosologyPotential("Назначение комб инг АПФ+Инд в мес, уп.", "Назначения Консилара в мес, уп."),
    "Консилар - терапевт" to ClientNosologyPotential("Назначение комб инг АПФ+Инд в мес, уп.", "Назначения Консилара в мес, уп."),
    "Кровоточивость десен/ Гингивит/ Пародонтит" to ClientNosologyPotential("Потенциал, за мес. (0-400):", "Выписка, за мес. (не выше потенциала):"),
    "Ксероз/Ксеродермия" to ClientNosologyPotential("Потенциал, за мес. (0-200):", "Выписка, за мес. (не выше потенциала):"),
    "Молочные корочки  у детей" to ClientNosologyPotential("Потенциал, за мес. (0-100):", "Выписка, за мес. (не выше потенциала):"),
    "Пародонтит/Кровоточивость десен/Гингивит" to ClientNosologyPotential("Потенциал, за мес. (0-200):", "Выписка, за мес. (не выше потенциала):"),
    "Правильный уход за кожей новорожденных" to ClientNosologyPotential("Потенциал, за мес. (0-200):", "Выписка, за мес. (не выше потенциала):"),
    "Себорейный дерматит, Псориаз" to ClientNosologyPotential("Потенциал, за мес. (0-100):", "Выписка, за мес. (не выше потенциала):"),
    "Тримектал - кардиолог" to ClientNosologyPotential("Назначения Предуктала в мес, уп.", "Назначение Тримектала в мес, уп."),
    "Тримектал - терапевт" to ClientNosologyPotential("Назначения Предуктала в мес, уп.", "Назначение Тримектала в мес, уп.")
)

/**
 * Rebuilt on each call. actions, labels, sections and dbLock are positional, so reordering any
 * argument changes meaning without a compile error whenever the swapped values share a type (nine
 * mixed actions arguments, eight label strings). changeRequest takes its field list as one
 * comma-separated string, while dbLock and search use lists. The workplace types "Конференция" and
 * "Круглый стол" are GROUP_EVENT keys in vertexTypeProfiles.
 */
private fun getVertexCompanyCard() = CompanyCardSettings(
    actions = CompanyCardActions(false, false, false, true, false, "", emptyList(), false, false),
    fields = CompanyCardFields(
        subType = CompanyFieldRequired(false),
        taxpayerNumber = CompanyTaxpayerField(false, ""),
        address = CompanyAddressRequired(
            street = CompanyFieldRequired(true),
            house = CompanyFieldRequired(false),
            city = CompanyFieldRequired(true)
        ),
        phone = CompanyFieldRequired(false)
    ),
    types = vertexCompanyCardTypes,
    target = CompanyCardTarget(
        period = "20250901-20250901",
        available = true,
        pharmacyList = emptyList(),
        label = "Цель",
        yesNoConfig = emptyJsonObject,
    ),
    labels = CompanyCardLabels("Форма собственности:", "Номер в 1С:", "ИНН:", "КПП:", "Юр. лицо:", "", "", "Закрыта"),
    sections = CompanyCardSections(true, false, 2, "0,1", false),
    search = CompanyCardSearch(
        simpleSearchCondition = "Name contains[cd] \$SEARCH_TEXT OR CompanyTypeText contains[cd] \$SEARCH_TEXT OR AddressDF contains[cd] \$SEARCH_TEXT",
        textSearchFields = listOf("Address", "City"),
        serverSearchEnabled = false
    ),
    dbLock = CompanyCardDbLock(
        emptyList(),
        emptyList(),
        listOf("Категория", "Сетевая", "Аптечная сеть"),
        listOf("Phone", "Email")
    ),
    address = CompanyCardAddress(emptyList(), false, false),
    changeRequest = CompanyCardChangeRequest(false, true, "NetworkName,CategoryByDisplay"),
    map = CompanyCardMap("enabled", true, false),
    ui = CompanyCardUI(
        hideTierRow = true,
        hideTradeTurnoverRow = true,
        hideTargetAudienceRow = false,
        hideScheduleFieldInPreview = false,
        tradeTurnoverFieldEnabled = false,
        businessTripTypeRowEnabled = false,
        exceptionRowEnabled = false,
        ratingRowEnabled = false,
        showSubPharmacyCategory = false
    ),
    workplace = CompanyCardWorkplace(0, false, listOf("Конференция", "Круглый стол")),
)

/**
 * Each field lists company type names as exact strings. "Аптека" and "аптека" appear as two
 * separate entries in forPharmacyCard, and both also appear in the pharmacy card's type list.
 * eventsByType maps a company type to an activity type key: "ЛПУ" gives "Визит к врачу" and
 * "аптека" gives "Визит в аптеку", both VISIT in vertexTypeProfiles. Only the lowercase "аптека"
 * has an entry there.
 */
private val vertexCompanyCardTypes = CompanyCardTypes(
    hospital = listOf("Стационар"),
    distributor = listOf("Дистрибьютор"),
    lpu = listOf(
        "ЛПУ",
        "Амбулатория",
        "Больница - взрослая",
        "Больница - детская",
        "Военный госпиталь",
        "Диагностический центр - взрослый",
        "Диагностический центр - детский",
        "Диспансер (поликлиника)",
        "Диспансер (стационар)",
        "Кабинет частной практики",
        "Клинико-диагностическая лаборатория",
        "Косметологический центр",
        "Мед.сан.часть (поликлиника)",
        "Мед.сан.часть (стационар)",
        "Медицинский центр - взрослый",
        "Медицинский центр - детский",
        "Поликлиника - взрослая",
        "Поликлиника - детская",
        "Поликлиника стоматологическая - взрослая",
        "Поликлиника стоматологическая - детская",
        "Родильный дом"
    ),
    department = listOf("Управление"),
    kafedra = listOf("Кафедра"),
    forSubordination = listOf("ЛПУ"),
    forSSData = emptyList(),
    forSpecialists = listOf("ЛПУ"),
    forFinp = emptyList(),
    forPharmacyCard = listOf("Аптека", "аптека"),
    forDevice = listOf("Аптека", "ЛПУ"),
    forShowingCategoryField = listOf("Аптека", "ЛПУ"),
    forParticipants = listOf("Аптека", "ЛПУ"),
    forDisableNameChange = emptyList(),
    forDisableAddressChange = emptyList(),
    mobilePharmacist = listOf("Мобильный фармацевт"),
    interactionMapEnabled = listOf("Аптека", "Офис аптечной сети"),
    mapPharmacyTypeIds = "",
    customTypeConfig = emptyJsonObject,
    eventsByType = mapOf(
        "ЛПУ" to "Визит к врачу",
        "аптека" to "Визит в аптеку"
    )
)

/**
 * Built entirely from positional arguments, so each value's meaning comes from its slot in the
 * PharmacyCardSettings, PharmacyFields and PharmacyContract constructors. PharmacyFields receives
 * seven PharmacyAvailable values, and only the second is true. Contract columns pair a field key
 * with a header; "NullColumn" has an empty header and 0 as its number. The condition mappings turn
 * the codes ОА, УОА and РА into required, conditionally_required and recommended. The label for
 * the last pharmacy label string keeps its escaped double quotes as literal characters.
 */
private val vertexPharmacyCard = PharmacyCardSettings(
    PharmacyFields(
        PharmacyCategory(true, false),
        PharmacyNetwork(false, false, false, false, "Кол-во аптек:", ""),
        PharmacyAvailable(false),
        PharmacyAvailable(true),
        PharmacyAvailable(false),
        PharmacyAvailable(false),
        PharmacyAvailable(false),
        PharmacyAvailable(false),
        PharmacyAvailable(false),
        PharmacyContractField(false, false),
        PharmacyFieldRequired(false)
    ),
    PharmacyTypes(
        listOf(
            "Аптека",
            "аптека",
            "Аптека больничная",
            "Аптечный киоск",
            "Аптечный пункт",
            "Аптечный склад",
            "Офис аптечной сети",
            "Сетевая аптека",
            "Сетевой аптечный пункт",
            "Юридическое лицо аптечной сети"
        )
    ),
    PharmacyContract(
        PharmacyContractConfig(
            0,
            listOf(
                PharmacyContractColumn("Name", "Препарат", 535),
                PharmacyContractColumn("NullColumn", "", 0),
                PharmacyContractColumn("ContractTerms", "Контрактные условия", 100),
                PharmacyContractColumn("StockValue", "Тов. запас", 88),
                PharmacyContractColumn("OrderValue", "Заказ", 88),
                PharmacyContractColumn("StockValuePrev", "Тов. запас, пред. визит", 88),
                PharmacyContractColumn("OrderValuePrev", "Заказ, пред. визит", 88),
                PharmacyContractColumn("ShowCaseValue", "Выкладка", 88),
                PharmacyContractColumn("ActualPrice", "Факт. цена", 88)
            )
        ),
        listOf(
            PharmacyConditionMapping("ОА", "required"),
            PharmacyConditionMapping("УОА", "conditionally_required"),
            PharmacyConditionMapping("РА", "recommended")
        ),
        buildJsonObject {
            // The JSON number 0 is written here, not false, so the resulting object is
            // {"IsRequired":0,"items":[]}.
            put("IsRequired", 0)
            putJsonArray("items") { }
        },
        "Не выбрано",
        emptyJsonObject,
        false,
        emptyList(),
        false,
        false,
        false,
        false,
        ""
    ),
    PharmacyProducts(emptyList(), "3", false),
    PharmacyLabels("Потенциал:", "Кластерная аптека:", "Приглашён на \"Фармзнание\""),
    PharmacyUI(false, emptyJsonObject, PharmacyMultiImageViewerConfig(15), false, emptyJsonObject, false, false, emptyList()),
    PharmacyDiscussion(false),
    PharmacyPhoto(PharmacyIsposPhotoConfig(1, 1, 3, 0))
)

/**
 * personalData takes twenty positional arguments, one of them an explicit null, so that parameter
 * is nullable. Counting positions is the only way to tell which value feeds which field. In
 * agreement, minImages and maxImages are both 1, allowing exactly one image.
 * paperFormDurationMonths is 84, which is 84 / 12 = 7 years. paperFormExpiryWarnMonths is null
 * rather than a number.
 */
private val vertexContactCard = ContactCardSettings(
    personalData = ContactPersonalData(
        false,
        false,
        false,
        false,
        1,
        false,
        false,
        5,
        null,
        "",
        false,
        false,
        false,
        false,
        false,
        emptyList(),
        emptyList(),
        "",
        emptyList(),
        emptyList()
    ),
    agreement = ContactAgreement(
        minImages = 1,
        maxImages = 1,
        notRequired = false,
        nonOwnHidden = false,
        newScreenAvailable = false,
        prevActivityForOwner = false,
        paperFormConfig = emptyJsonArray,
        paperFormRequired = false,
        paperFormDurationMonths = 84,
        requirePaperFormConfirmation = false,
        paperFormExpiryWarnMonths = null,
        detailPaperFormEnabled = false,
        checkPaperFormForMailing = false
    ),
    specialization = ContactSpecialization(
        groupedSectionAvailable = false,
        fkEnabled = false,
        flagsEnabled = false,
        selectedRequiredForMbFlag = false,
        cannotSaveSpecList = emptyList(),
        scheduleFieldHidden = false,
        categoryFieldHiddenInPlaceOfWork = false
    ),
    externalExpert = ContactExternalExpert(emptyList(), false, false),
    fields = ContactFields(
        personCommentAvailable = true,
        opinionLeaderShown = false,
        showContactId = false,
        showClientIdFromContact = false,
        subscriptionsShown = false,
        emailTelegramStatusShown = false,
        sendWhatsAppButtonHidden = false
    ),
    ui = ContactUI(
        addressSuggestions = true,
        simplifiedListQuery = false,
        multipleWorkplacesHandlingType = 0
    )
)

/**
 * Mostly positional. The periods list alternates a numeric string and a period name, giving four
 * pairs (1 неделя through 4 год), so a new period goes in as two adjacent entries. The brand
 * percentage labels and values are parallel lists of nine items matched by index: index 0 pairs
 * "?" with 0, and index 2 pairs "70%" with 70. Adding to one list without the other breaks that
 * pairing.
 */
private val vertexDiscussions = DiscussionsSettings(
    false,
    false,
    3,
    3,
    false,
    false,
    emptyJsonObject,
    false,
    false,
    false,
    false,
    emptyJsonObject,
    false,
    DiscussionPeriods(
        listOf("1", "неделя", "2", "месяц", "3", "квартал", "4", "год")
    ),
    emptyList(),
    "",
    emptyJsonObject,
    DiscussionBrandDisplay("PercentageCell"),
    DiscussionBrandPercentages(
        labels = listOf("?", "100%", "70%", "60%", "50%", "40%", "30%", "20%", "10%"),
        values = listOf(0, 100, 70, 60, 50, 40, 30, 20, 10),
        fromPresentations = false
    ),
    DiscussionRequired(
        forPlanned = false,
        notRequiredByType = emptyJsonObject
    ),
    DiscussionCopy(
        fromPrevious = false
    ),
    DiscussionValidation(
        checkTP15047 = false
    ),
    DiscussionUI(emptyList()),
    DiscussionMedicalQuiz(
        name = "Медицинский опросник",
        activityTypes = emptyList(),
        requiredActivityTypes = emptyList()
    )
)

/**
 * Quizzes are switched on for activity, client and company and off for contact. None of the four
 * is shown when empty. saveButtonTypes names one type, "Тестирование", as a plain string.
 * ui.saveButtonShowType is given only as the integer 2.
 */
private val vertexQuizzes = QuizzesSettings(
    activity = QuizActivity(
        enabled = true,
        shownWhenEmpty = false,
        enabledTypes = emptyList(),
        saveButtonTypes = listOf("Тестирование"),
        populateFromPrev = false
    ),
    client = QuizToggle(
        enabled = true,
        shownWhenEmpty = false
    ),
    company = QuizCompany(
        enabled = true,
        shownWhenEmpty = false,
        draftButtonsEnabled = false
    ),
    contact = QuizToggle(
        enabled = false,
        shownWhenEmpty = false
    ),
    ui = QuizUI(
        saveButtonShowType = 2,
        categoryConfig = emptyJsonObject
    ),
    readonly = false
)

private val vertexApp = AppSettings(
    mr = AppMR(
        fullName = "",
        teamName = "",
        buName = "",
        homeRegion = "",
        login = ""
    ),
    reporting = AppReporting(
        bottomUpEnabled = false,
        visitTargetBehavior = 1,
        loyaltyName = "Выписка (за мес.)"
    ),
    security = AppSecurity(
        maxLoginAttempt = 3
    ),
    update = AppUpdate(
        url = "https://updates.example",
        onlineVersionUrl = ""
    ),
    validation = AppValidation(
        emailRegex = "[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,64}",
        phoneRequired = true,
        ambCategoryRefreshKind = 0,
        disposableEmailConfig = emptyJsonObject
    ),
    behavior = AppBehavior(
        saveEntityAtStart = true,
        readOnlyUI = buildJsonObject {
            // Builds {"CompanyDetailViewController":{"ReadOnlyFieldsForExistEntity":["type"]}}.
            // The outer key names a screen and the inner key names a list of fields.
            putJsonObject("CompanyDetailViewController") {
                // putJsonArray starts a JSON array under this key. Each add call appends one
                // string element in call order.
                putJsonArray("ReadOnlyFieldsForExistEntity") {
                    // The single element "type" is a lowercase field name stored as written.
                    add("type")
                }
            }
        },
        onlyCommentEditableInEditPeriod = false,
        companyTypesByTypes = emptyJsonObject
    ),
    support = AppSupport(
        email = "helpdesk@company.example",
        phone = "+7(000)000-00-00",
        skype = "helpdesk",
        emailCC = "",
        mailTitlePrefix = ""
    )
)

/**
 * All three phone masks are identical: a fixed "+7 (" prefix followed by ten # positions grouped
 * 3-3-2-2. The characters the masks use (digits, +, parentheses, spaces) all fall inside the Phone
 * entry of textEntryConstraints in the UI section. voipActivities lists three activity type names
 * that are not keys in vertexTypeProfiles. resendSmsIntervalSec is 60.
 */
private val vertexVoip = VoipSettings(
    mr = VoipMR(mobile = "", email = ""),
    phone = VoipPhone(
        workMask = "+7 (###) ### ## ##",
        cellMask = "+7 (###) ### ## ##",
        otherMask = "+7 (###) ### ## ##",
        disableRelevantPhoneEmail = false
    ),
    pbx = VoipPBX(
        voipInfo = emptyJsonObject,
        backCallInfo = emptyJsonObject,
        managers = emptyList(),
        voipActivities = listOf(
            "Текстовое сообщение", "Дистанционный визит", "Телефонный звонок"
        )
    ),
    mobileCode = "BBP",
    confirmation = VoipConfirmation(
        info = emptyJsonObject,
        resendSmsIntervalSec = 60,
        sendTextMandatory = false
    ),
    channels = VoipChannels(
        sms = VoipSmsChannel(emptyJsonObject),
        whatsapp = VoipWhatsAppChannel(
            sendTemplate = "",
            plannedTemplate = "",
            config = emptyJsonObject
        ),
        telegram = VoipTelegramChannel(
            inviteAvailable = false,
            multiTemplateConfig = emptyJsonArray
        ),
        mailings = VoipMailingsChannel(""),
        mapping = VoipChannelMapping(emptyJsonObject, false, "")
    ),
    callResults = VoipCallResults(emptyList()),
    filters = VoipFilters(emptyList())
)

/**
 * Rebuilt on each VERTEX read. The colour list comes from getVertexListColorScheme, so it is also
 * a new list every time.
 */
private fun getVertexUI(): UISettings {

    // tabs.pages is an ordered list of seven screen identifiers, and superTabNumber is -1.
    // textEntryConstraints lists the characters allowed in Phone: the ten digits, plus, minus,
    // both parentheses and a space. fieldsToDisable names Phone and Email, the same two names as
    // the last list in the company card's dbLock. Field names appear in two spellings:
    // requiredHighlightedFields uses Russian labels and blockedClientFields uses entity property
    // names.
    return UISettings(
        tabs = UITabs(
            pages = listOf("Companies", "Contacts", "Activities", "Presenter", "ChangeRequestList", "Synchronization", "Settings"),
            superTabNumber = -1,
            newTabBarEnabled = false,
            newTabBarConfig = emptyJsonObject,
            titleBelowIcons = false
        ),
        colors = UIColors(
            listColorScheme = getVertexListColorScheme(),
            mappingAttribute = "Category"
        ),
        forms = UIForms(
            requiredHighlightedFields = listOf("Фамилия", "Специальность"),
            blockedClientFields = listOf("LastName", "FirstName"),
            textEntryConstraints = buildJsonObject { put("Phone", "0123456789+-() ") },
            showSubTypeField = true
        ),
        filters = UIFilters(
            related = true,
            savingEnabled = false
        ),
        disclaimers = UIDisclaimers(
            commentText = "",
            fieldsToDisable = listOf("Phone", "Email")
        ),
        lists = UILists(
            hiddenCommentActivities = emptyList(),
            cloudIconDisabledScreens = emptyList(),
            entityCountToolbarHidden = false
        ),
        calendar = UICalendar(
            currentTimePointerEnabled = false
        ),
        map = UIMap(
            tapMarkerEnabled = false
        ),
        statusBar = UIStatusBar(
            shown = false
        ),
        discussions = UIDiscussions(
            hideTimeInSummary = false
        ),
        checks = UIChecks(
            contractsResultSegmented = false
        ),
        dashboard = UIDashboard(
            logoMode = 1
        )
    )
}

/**
 * Four entries keyed as "<company type> / wildcard", each followed by eight positional colours in
 * the parameter order named in vertexListColorSelectedState. For "Аптека / wildcard" that gives
 * cellBackground D9EAD3, text 000000, progressBackgroundCompleted 769163, Planned edf5e8, NoPlan
 * 546847, then 6c845a for all three frame colours. Every entry shares the same selected-state
 * instance.
 */
private fun getVertexListColorScheme(): List<UIListColorEntry> = listOf(
    UIListColorEntry(
        "Дистрибьютор / wildcard",
        UIListColorState("ECCEEF", "000000", "DCA1ED", "E9E6ED", "DCA1ED", "B55CED", "B55CED", "B55CED"),
        vertexListColorSelectedState
    ),
    UIListColorEntry(
        "Аптека / wildcard",
        UIListColorState("D9EAD3", "000000", "769163", "edf5e8", "546847", "6c845a", "6c845a", "6c845a"),
        vertexListColorSelectedState
    ),
    UIListColorEntry(
        "ЛПУ / wildcard",
        UIListColorState("CFE2F3", "000000", "6c87a1", "ebf2fa", "5d748a", "3e4d5c", "3e4d5c", "3e4d5c"),
        vertexListColorSelectedState
    ),
    UIListColorEntry(
        "Администрация / wildcard",
        UIListColorState("FCE5CD", "000000", "d9905f", "fcece1", "a9704a", "91603f", "91603f", "91603f"),
        vertexListColorSelectedState
    )
)

/**
 * Shared selected-state colours for all four list entries. It is declared after
 * getVertexListColorScheme, but that function runs only after file initialization has finished, so
 * the value already exists when it is read. The named arguments also document the positional order
 * used above.
 */
private val vertexListColorSelectedState = UIListColorState(
    cellBackground = "cccccc",
    text = "000000",
    progressBackgroundCompleted = "949292",
    progressBackgroundPlanned = "f6f2f2",
    progressBackgroundNoPlan = "949292",
    progressFrameCompleted = "585656",
    progressFramePlanned = "585656",
    progressFrameNoPlan = "585656"
)

/**
 * Every external integration is given empty URLs, templates or configs and disabled flags. The
 * only non-empty text is the OneKey ID title.
 */
private val vertexExternalServices = ExternalServicesSettings(
    sales = ExternalSales(rootUrl = ""),
    onekey = ExternalOneKey(integrated = false, idTitle = "OneKey ID"),
    trax = ExternalTrax(fieldShown = false, webConfig = emptyJsonObject),
    jedai = ExternalJedai(
        parameters = emptyJsonObject,
        makePhotoBtnShown = false,
        fetchButtonAlwaysEnabled = false,
        needSynchronization = false
    ),
    ispos = ExternalIspos(newResultsEnabled = false),
    chatbot = ExternalChatbot(config = emptyJsonObject),
    gateway = ExternalGateway(formRequestUrlTemplate = ""),
    provider = ExternalProvider(externalName = ""),
    globalSearch = ExternalGlobalSearch(uniqueIdForAttach = false, uniqueIdForConference = false)
)

/**
 * The presentation module is switched on and shows slide numbers, with automatic show off. The
 * remaining seven flags are all false.
 */
private val vertexPresentations = PresentationsSettings(
        isEnabled = true,
        showSlideNumber = true,
        isAutomaticShow = false,
        openedPresentationsField = false,
        savedUrlDisabled = false,
        actionMenuDisabled = false,
        statusBarShown = false,
        disableInternetCheck = false,
        tapMarkerPresentationOnly = false
)

/**
 * minDistanceMetersToUpdate is 10. cityTypes lists four locality prefixes ("г.", "пгт", "с.",
 * "д.") as exact strings, trailing dots included. accuracyMode is given only as the integer 2. Of
 * the switches, only changeRequestCompanyAddressEnabled is true.
 */
private val vertexGps = GpsSettings(
    selectableAddress = false,
    locationYesNoTextConfig = emptyJsonObject,
    hideGeoSegmentedControl = false,
    minDistanceMetersToUpdate = 10,
    accuracyMode = 2,
    cityTypes = listOf("г.", "пгт", "с.", "д."),
    changedLocationSubDescription = false,
    changeRequestCompanyAddressEnabled = true
)

/**
 * Background sync gets three entity names, Activity, ClientToActivity and ActivityAuxLocation,
 * along with the integers 1 and 300, which are passed positionally. parallelThreads is 7 and
 * reminderDays is 2.
 */
private val vertexSync = SyncSettings(
    requireStartConfirmation = false,
    reminderDays = 2,
    receiverConfig = emptyJsonObject,
    backgroundSync = SyncBackground(1, 300, listOf("Activity", "ClientToActivity", "ActivityAuxLocation")),
    stopIfNoAnswerFound = false,
    parallelThreads = 7,
    daysToLoadActivitiesFromICSync = 0
)

/**
 * ChangeRequestMode.RESTRICTED is used instead of a boolean. The two field lists are written with
 * the exact casing used by each entity: company fields in PascalCase, and client fields mostly in
 * camelCase apart from ClientType. Entries are compared as written, so the casing must be kept
 * when adding names.
 */
private val vertexChangeRequest = ChangeRequestSettings(
    isEnabled = ChangeRequestMode.RESTRICTED,
    validateInput = false,
    requireReason = true,
    footerTextVisible = false,
    fieldConfig = ChangeRequestFieldConfig(
        crCompanyItemEntity = listOf(
            "Name", "CompanyTypeId", "AddressId", "IsDeactivated",
            "RegionID", "City", "Address", "House", "Building", "SubBuilding"
        ),
        crClient = listOf(
            "firstName", "lastName", "middleName", "company", "ClientType", "specialization"
        )
    ),
    noteHidden = false,
    enableDraft = false,
    errorHidden = false
)

/**
 * A validity of 11 minutes covers two 5-minute polling periods plus one minute. If the polling
 * interval changes and this value does not, that margin changes. Absence logging is set to 60
 * minutes.
 */
private val vertexTime = TimeSettings(
    serverTimePollingMinutes = 5,
    serverTimeValidityMinutes = 11,
    serverTimeAbsenceLoggingMinutes = 60
)

/**
 * All Flutter planning and KPI inputs are the shared empty array, the portal URL is empty and
 * stories are off.
 */
private val vertexFlutter = FlutterSettings(
    planningJson = emptyJsonArray,
    individualPlanningJson = emptyJsonArray,
    kpiPortalUrl = "",
    kpi = FlutterKpi(
        simple = FlutterKpiSimple(
            widgets = emptyJsonArray
        ),
        timed = emptyJsonArray
    ),
    enableStories = false
)

/**
 * Promo is limited to one image and to the user type "MR". Samples, the request form and batch
 * data are off.
 */
private val vertexPromo = PromoSettings(
    enableSamples = false,
    enableRequestForm = false,
    maxPromoImages = 1,
    allowedUserTypes = listOf("MR"),
    enableBatchData = false
)

/**
 * Twelve report identifiers are made visible, listed as exact strings. Their order here is the
 * order of the list.
 */
private val vertexReports = ReportsSettings(
    isEnabled = true,
    visibleReports = listOf(
        "ActivitiesByPeriodMatrix",
        "WeekActivities",
        "VisitBySpec",
        "VisitByCat",
        "VisitByPlan",
        "CycleActivities",
        "ActivitiesByPeriodLines",
        "DailyAverage",
        "FieldActivities",
        "VisitByPlanEquiv",
        "BrandLoyalty",
        "VisitByCatSpec"
    ),
    isDbAvailable = false,
    supportApiConfig = emptyJsonObject
)

/**
 * cycleStart is a 14-digit timestamp string, kept as text rather than parsed. Cycles themselves
 * are switched off.
 */
private val vertexMarketing = MarketingSettings(
    cycleStart = "20210701000000",
    enableCycles = false,
    contractPhoto = emptyJsonObject
)

/**
 * Files are downloadable but only within sections, and articles are not opened online. The article
 * URL template is empty.
 */
private val vertexKnowledgeBase = KnowledgeBaseSettings(
    fileDownloadable = true,
    articleDetailOnline = false,
    articleUrlTemplate = "",
    fileDownloadLimitedToSections = true
)

/**
 * The product photo button is on, and useICForPhotoBtn is off.
 */
private val vertexPhoto = PhotoSettings(
    enableTakeProductPhoto = true,
    useICForPhotoBtn = false
)

/**
 * The interaction map is off, but its four action names are still filled in: Звонок, Email,
 * WhatsApp and Telegram.
 */
private val vertexInteractionMap = InteractionMapSettings(
    isEnabled = false,
    actions = listOf("Звонок", "Email", "WhatsApp", "Telegram")
)
