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
 * Fields that need an empty array share this one instance. JsonArray exposes only read-only List
 * operations, so no field can change it for the others.
 */
private val emptyJsonArray: JsonElement = JsonArray(emptyList())

/**
 * This is a getter, not a stored value. Every read builds a new SettingsProfile and runs the get…
 * builders again, so two reads never return the same instance. The private vals below are built
 * once and shared by every profile this getter returns.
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
 * Being a function, this reads vertexDefaultRoleProfile, vertexTypeProfiles and the other vals
 * only when VERTEX is read. By then every top-level val in the file has been set. Top-level vals
 * are initialized in the order they appear, so a val that read one declared further down would get
 * null at that point, despite its non-null type. The other get… builders work the same way.
 */
private fun getVertexActivity() = ActivitySettings(
    profiles = getVertexActivityProfiles(),
    typeProfiles = vertexTypeProfiles,
    card = getVertexActivityCard()
)

/**
 * marketing and analytics share the one vertexDefaultRoleProfile instance with defaultRole. All
 * five profiles agree on the first nine entries. They differ only in the last seven toggles.
 * supervisor adds editing of brand fact and potential. commerce adds reschedule, multi-select and
 * quick time input, but not brand editing. dci also turns off event groups and binding activities
 * to events.
 */
private fun getVertexActivityProfiles() = ActivityProfiles(
    defaultRole = vertexDefaultRoleProfile,
    supervisor = ActivityRoleProfile(
        canPlanActivities = ActivityToggle(true),
        canInputQuizzesOnActivity = ActivityQuizToggle(true, false),
        canInputAggregationMade = ActivityToggle(false),
        canInputAggregationPlan = ActivityToggle(false),
        canInputAggregationPotential = ActivityToggle(false),
        canInputTimesOnActivity = ActivityToggle(true),
        canEditPastActivities = ActivityProfileEditing(130, true),
        canCreatePastActivities = ActivityProfileCreation(130),
        canSchedulePastActivities = ActivityProfileScheduling(true),
        canEditBrandsFact = ActivityToggle(true),
        canEditBrandsPotential = ActivityToggle(true),
        canUseReschedule = ActivityToggle(false),
        canUseMultiSelect = ActivityToggle(false),
        canInputTimesQuickly = ActivityToggle(false),
        canCreateEventGroups = ActivityToggle(true),
        canBindActivitiesToEvents = ActivityToggle(true)
    ),
    commerce = ActivityRoleProfile(
        canPlanActivities = ActivityToggle(true),
        canInputQuizzesOnActivity = ActivityQuizToggle(true, false),
        canInputAggregationMade = ActivityToggle(false),
        canInputAggregationPlan = ActivityToggle(false),
        canInputAggregationPotential = ActivityToggle(false),
        canInputTimesOnActivity = ActivityToggle(true),
        canEditPastActivities = ActivityProfileEditing(130, true),
        canCreatePastActivities = ActivityProfileCreation(130),
        canSchedulePastActivities = ActivityProfileScheduling(true),
        canEditBrandsFact = ActivityToggle(false),
        canEditBrandsPotential = ActivityToggle(false),
        canUseReschedule = ActivityToggle(true),
        canUseMultiSelect = ActivityToggle(true),
        canInputTimesQuickly = ActivityToggle(true),
        canCreateEventGroups = ActivityToggle(true),
        canBindActivitiesToEvents = ActivityToggle(true)
    ),
    marketing = vertexDefaultRoleProfile,
    analytics = vertexDefaultRoleProfile,
    dci = ActivityRoleProfile(
        canPlanActivities = ActivityToggle(true),
        canInputQuizzesOnActivity = ActivityQuizToggle(true, false),
        canInputAggregationMade = ActivityToggle(false),
        canInputAggregationPlan = ActivityToggle(false),
        canInputAggregationPotential = ActivityToggle(false),
        canInputTimesOnActivity = ActivityToggle(true),
        canEditPastActivities = ActivityProfileEditing(130, true),
        canCreatePastActivities = ActivityProfileCreation(130),
        canSchedulePastActivities = ActivityProfileScheduling(true),
        canEditBrandsFact = ActivityToggle(false),
        canEditBrandsPotential = ActivityToggle(false),
        canUseReschedule = ActivityToggle(false),
        canUseMultiSelect = ActivityToggle(false),
        canInputTimesQuickly = ActivityToggle(false),
        canCreateEventGroups = ActivityToggle(false),
        canBindActivitiesToEvents = ActivityToggle(false)
    )
)

/**
 * Keys are activity type names written character for character, including dots, brackets and
 * spaces. Several of these strings are repeated elsewhere in this file:
 */
private val vertexTypeProfiles = mapOf(
    "Визит к врачу" to ActivityTypeProfile(ActivityRole.VISIT),
    "Визит в аптеку" to ActivityTypeProfile(ActivityRole.VISIT),
    "Индивидуальный визит" to ActivityTypeProfile(ActivityRole.VISIT),
    "Визит 1 В.Э." to ActivityTypeProfile(
        kind = ActivityRole.VISIT,
        overrides = ActivityTypeOverrides(
            canSkipBrandsPotential = ActivityToggle(false),
            canSkipBrandsFact = ActivityToggle(false)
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
 * Declared below its users; only functions read it, so it is set before first use. Every role uses
 * 130 for editing and creating past activities. The activity card repeats that figure in
 * canEditPlannedForPeriod and canCreatePastedForPeriod, and changing one leaves the others at 130.
 */
private val vertexDefaultRoleProfile = ActivityRoleProfile(
    canPlanActivities = ActivityToggle(true),
    canInputQuizzesOnActivity = ActivityQuizToggle(true, false),
    canInputAggregationMade = ActivityToggle(false),
    canInputAggregationPlan = ActivityToggle(false),
    canInputAggregationPotential = ActivityToggle(false),
    canInputTimesOnActivity = ActivityToggle(true),
    canEditPastActivities = ActivityProfileEditing(130, true),
    canCreatePastActivities = ActivityProfileCreation(130),
    canSchedulePastActivities = ActivityProfileScheduling(true),
    canEditBrandsFact = ActivityToggle(false),
    canEditBrandsPotential = ActivityToggle(false),
    canUseReschedule = ActivityToggle(false),
    canUseMultiSelect = ActivityToggle(false),
    canInputTimesQuickly = ActivityToggle(false),
    canCreateEventGroups = ActivityToggle(true),
    canBindActivitiesToEvents = ActivityToggle(true)
)

/**
 * Most JSON-typed fields take the shared emptyJsonObject. createActivitySettings and
 * disclaimerConfig differ: each holds one key mapped to an empty object, not an empty object
 * itself. canEditPlannedForPeriod and canCreatePastedForPeriod repeat the 130 used by every role
 * profile.
 */
private fun getVertexActivityCard() = ActivityCard(
    plannedActivityComment = ActivityCardComment(
        isRequiredCommentForPlanned = true,
        commentLocalizations = emptyJsonObject
    ),
    editing = ActivityCardEditing(
        canEditPlannedForPeriod = 130,
        canEditScheduledPlannedForPeriod = false,
        canEditFactPlannedOverTheActivity = true,
        unplanningOnFactChanging = false,
        isRequiredCommentForFact = false,
        commentsForStateChange = emptyJsonObject,
        commentsForStateChangeTrade = emptyJsonObject,
        commentsForStateChangePostMerch = emptyJsonObject,
        commentsForStateChangeRMA = emptyJsonObject
    ),
    creation = ActivityCardCreation(
        canCreatePastedForPeriod = 130,
        commentsLocalizations = emptyJsonObject
    ),
    availableFrequencies = ActivityCardFrequency(emptyJsonObject, emptyJsonObject),
    timePicker = ActivityCardTimePicker(3, 3, 2),
    activityTimes = ActivityCardTimes(
        activityDurationsData = buildJsonObject {
            // Both keys repeat the names of NON_WORKING types in vertexTypeProfiles. Each gets a
            // fixed 09:00 to 18:00 span, nine hours, written as HH:mm strings.
            putJsonObject("Отпуск") { put("start", "09:00"); put("end", "18:00") }
            putJsonObject("Больничный") { put("start", "09:00"); put("end", "18:00") }
        },
        timePickerLocalizations = emptyJsonObject,
        secondsInterval = 30,
        selectMinutesAcrossHours = false,
        selectSecondsAcrossMinutes = false
    ),
    startStop = ActivityCardStartStop(5, false),
    scheduling = ActivityCardScheduling(
        canSkipPlanningTimeQuantity = false,
        canSchedulePlannedActivityInThePast = false,
        canScheduleFactActivityInTheFuture = false,
        targetwarningDisplaySettings = emptyJsonObject,
        canCancelVisitWarning = false,
        autoSetPlayerTransitionOnSchedule = emptyJsonObject
    ),
    nextActivity = ActivityCardNextActivity(false, 7),
    autocompleteActivity = ActivityCardAutocomplete(emptyList(), 0),
    businessTrip = ActivityCardBusinessTrip(false, "Командировочная:"),
    visitExpiredNotification = ActivityToggle(false),
    groupVisitExpiredNotification = ActivityToggle(false),
    locationTracking = ActivityCardLocationTracking(true, 60),
    location = ActivityCardLocation(
        canSelectOtherLocationOnActivityComplete = true,
        activityTypesForVisitControl = listOf("Индивидуальный визит"),
        saveLastCoordinates = true,
        activityTypeRadius = buildJsonObject { put("Круглый стол м/с", 20); put("\$DisableTimeChange", 1) }
    ),
    doubleVisit = ActivityCardDoubleVisit(true, true),
    participants = ActivityCardParticipants(
        showParticipantsForParticipantActivity = false,
        showParticipantsForManagerActivity = false
    ),
    groupActivity = ActivityCardGroupActivity(
        showActivityTypeForCreateGroup = false,
        displaySharedActivity = false,
        settings = false,
        displayActivityList = false,
        displayActivityListColorMapping = emptyJsonObject,
        formAutoFillingByRoot = false,
        objectName = "",
        plannedEntity = "",
        linkedObjects = buildJsonObject { put("Деловая встреча", "") }
    ),
    repeatActivity = ActivityCardRwms(
        showListOfImprovingReportingDisciplineTemplates = false,
        showDisclaimerToReportingDiscipline = false,
        activityVerificationTimeInterval = 30
    ),
    waibioEnable = ActivityCardJsonConfig(buildJsonObject {
        // The two flags are written as the JSON number 1, not as true, because put with an Int
        // gives a numeric primitive.
        put("IsAvailable", 1)
        put("IsActivityCardRowHidden", 1)
        // 500, in the unit the key names.
        put("AllowedRangeInMeters", 500)
        // 20, with the key name used as spelled.
        put("MinimumDurationIsSeconds", 20)
    }),
    wayOfLearn = ActivityCardJsonConfig(emptyJsonObject),
    targetForVisitObject = ActivityCardVisitTargets(emptyJsonObject),
    targetwarningDisplaySettings = ActivityCardWarningConfig(emptyJsonObject),
    waibioActual = ActivityCardJsonConfig(emptyJsonObject),
    groupActivityByThemeEnable = ActivityCardGrouping(emptyJsonArray),
    supportDoubleVisit = ActivityCardThemeHidden(false),
    activityAgreementSettings = ActivityCardAgreements(""),
    canCancelActivities = ActivityCardCancellation(true),
    singleDepartment = ActivityCardDepartmental("Визиты в компанию ограничены"),
    offPluActivity = ActivityCardOutsideActivity("Вне ЛПУ:"),
    showPlanActivitiesInVisitsHistory = ActivityCardVisibility(false),
    isOffPlanEditingPermitted = ActivityToggle(false),
    displayAllSupervisorActivities = ActivityCardTravelSheet(false),
    showElectronSignatureWindowForEventCreate = ActivityCardConference(false),
    displayRepresentativeInSpecialGuestActivity = ActivityCardContact(false),
    detailActivityCard = ActivityCardCompletion(emptyList()),
    addClientSettings = ActivityCardClientFilter(listOf(7, 14), 35),
    createActivitySettings = ActivityCardJsonConfig(buildJsonObject { putJsonObject("checkConfig") {} }),
    brandFactVisibility = ActivityCardAudit(false),
    disclaimerConfig = ActivityCardJsonConfig(buildJsonObject { putJsonObject("disclaimerConfig") {} }),
    firstVisit = ActivityCardDiscussion("", false),
    insertDetector = ActivityCardJsonConfig(emptyJsonObject),
    enableShowingPromoMaterials = ActivityCardPresentation(true),
    sendActivityAfterChange = ActivityCardSync(true),
    pastActivityCreation = ActivityCardUI(
        creationPermissionExpiredForPeriod = false,
        optionalDuration = 0,
        activityListCellType = "ActivityListGraphicCell",
        editById = false,
        searchControl = false
    )
)

/**
 * activityTypeFastDesigner names a key of vertexTypeProfiles. navigationDaysRange and the
 * non-working-day editing range are both 30.
 */
private fun getVertexCalendar() = CalendarSettings(
    colors = CalendarColors(vertexCalendarColorScheme),
    ui = CalendarUI(
        useActivityTypeColors = true,
        selectActivityTypes = 163,
        showDoctorActivityTypeNames = emptyJsonObject,
        showPharmacyActivityTypeNames = emptyJsonObject
    ),
    planning = CalendarPlanning(
        activityTypeFastDesigner = "Визит к врачу",
        navigationDaysRange = 30
    ),
    dayManagement = CalendarDayManagement(
        canEditPastNonWorkingDays = true,
        rangeOfTheAvailabilityPeriodForTheEditingNotWorkingDays = 30,
        weeksToAvailableEditingWorkingDays = 0,
        exportWorkDaysForOnlineCalendar = true,
        periodViewApprovedDays = true,
        showRegistrationOfBusinessTrips = false,
        displayOnlyOpenDays = false,
        showActivitiesInMapForTripsOnly = false
    ),
    stats = CalendarStats(
        enableStatisticsAggregation = false
    )
)

/**
 * Each activity status id belongs to exactly one group: 1; 2; 4-7; and 10-17 with 22-25. Ids 3, 8,
 * 9 and 18-21 appear in none. Only the monthly and weekly colours differ between groups. The three
 * daily states repeat the same values in every group. Colours are hex digits without a leading
 * '#', six or eight digits long, in mixed case.
 */
private val vertexCalendarColorScheme = CalendarColorScheme(
    listOf(
        CalendarColorGroup(
            activityStatusIds = listOf(1),
            workingDayDisplay = true,
            monthly = CalendarStatusColor("e4f9e4", "00696b", "00696b"),
            weekly = CalendarStatusColor("33FF33", "000000", "000000"),
            dailyPast = CalendarStatusColor("ffd54f80", "484242", "ffa000"),
            dailyCurrent = CalendarStatusColor("fecdd280", "b71c1c", "ef9a9a"),
            dailyFuture = CalendarStatusColor("fecdd280", "b71c1c", "ef9a9a")
        ),
        CalendarColorGroup(
            activityStatusIds = listOf(2),
            workingDayDisplay = true,
            monthly = CalendarStatusColor("e4eff9", "00696b", "00696b"),
            weekly = CalendarStatusColor("3399FF", "000000", "000000"),
            dailyPast = CalendarStatusColor("ffd54f80", "484242", "ffa000"),
            dailyCurrent = CalendarStatusColor("fecdd280", "b71c1c", "ef9a9a"),
            dailyFuture = CalendarStatusColor("fecdd280", "b71c1c", "ef9a9a")
        ),
        CalendarColorGroup(
            activityStatusIds = listOf(4, 5, 6, 7),
            workingDayDisplay = true,
            monthly = CalendarStatusColor("a4ebeb", "693b96", "693b96"),
            weekly = CalendarStatusColor("00FFFF", "000000", "000000"),
            dailyPast = CalendarStatusColor("ffd54f80", "484242", "ffa000"),
            dailyCurrent = CalendarStatusColor("fecdd280", "b71c1c", "ef9a9a"),
            dailyFuture = CalendarStatusColor("fecdd280", "b71c1c", "ef9a9a")
        ),
        CalendarColorGroup(
            activityStatusIds = listOf(10, 11, 12, 13, 14, 15, 16, 17, 22, 23, 24, 25),
            workingDayDisplay = true,
            monthly = CalendarStatusColor("fafafa", "004b4f", "004b4f"),
            weekly = CalendarStatusColor("A0A0A0", "000000", "000000"),
            dailyPast = CalendarStatusColor("ffd54f80", "484242", "ffa000"),
            dailyCurrent = CalendarStatusColor("fecdd280", "b71c1c", "ef9a9a"),
            dailyFuture = CalendarStatusColor("fecdd280", "b71c1c", "ef9a9a")
        )
    )
)

/**
 * Both search predicates here and in the company card carry "$SEARCH_TEXT" as literal text. The
 * backslash before $ stops Kotlin from reading it as a string template. Without it the line would
 * refer to a SEARCH_TEXT value and fail to compile unless one is in scope. potentialBoundaries is
 * the single string "0-0", not a pair of numbers.
 */
private fun getVertexClientCard() = ClientCardSettings(
    actions = ClientCardActions(false, false, false),
    sections = ClientCardSections(true, false, true, false, true, true),
    fields = ClientCardFields(
        enableOncology = true,
        potentialDisplay = "Цель",
        potentialBoundaries = "0-0",
        enableTitleInFullName = true,
        allowEmptyNamesOnCopy = true,
        enableAutonymous = true,
        setDefaultStatusForAutonymous = false,
        disableNotifications = false,
        copyAllName = false,
        nameParts = listOf("не OL", "Федеральный OL", "Национальный OL"),
        canEditName = false,
        requestAIDocuments = false,
        documentsAIAssistantPrompt = "",
        sendDocumentsToAI = false,
        profile = ClientProfileSettings("", "", "", "", "", "", "")
    ),
    categorization = ClientCardCategorization(
        enable = false,
        categoryForActivityCounter = listOf("0"),
        categoryAbbreviations = listOf("0"),
        colorsScheme = emptyJsonObject,
        displayAbcSelectionForEmptySearch = false,
        showClientsOnFirstLaunch = false,
        allowClientTypeSelection = false,
        showClientType = false,
        displayTopZoneForRoot = false,
        budgetDefaultSelection = emptyList(),
        budgetEditingAccessControl = false
    ),
    sorting = ClientCardSorting(
        canSortClients = false,
        clientsDefaultSort = false,
        canChangeClientSorting = false
    ),
    potential = ClientCardPotential(
        potentialDisplay = "Потенциал (за мес.)",
        nosologyPotential = vertexClientNosologyPotential,
        clientListPotentialDisplayMode = 0,
        groupInsertPotential = false
    ),
    targets = ClientCardTargets(emptyList(), 0),
    databaseConfiguration = ClientCardDatabase(emptyList(), emptyList()),
    search = ClientCardSearch(
        searchPredicate = "LastName contains[cd] \$SEARCH_TEXT OR FirstName contains[cd] \$SEARCH_TEXT OR Company contains[cd] \$SEARCH_TEXT OR AddressDF contains[cd] \$SEARCH_TEXT",
        searchCategory = emptyList(),
        onlyLocalSearch = false,
        sortSearchResultsByCategories = false,
        filtersForEmptyResponses = false
    ),
    filters = ClientCardFilter(
        activeClientsCategories = listOf("A", "B", "C", "D"),
        filterNonWorkingClients = false
    ),
    creation = ClientCardCreation(
        allowClientCreation = false,
        displayOtherSpecializationOnClientCreation = false,
        requireSpecializationOnPharmacyCreation = false,
        enableDeclientInsertion = true
    ),
    changeRequest = ClientCardChangeRequest(
        changeRequestRequiredFields = false,
        displayAllFieldsForGroupRequests = false,
        disabledFieldsForGroupRequests = emptyList()
    ),
    additionalSettings = emptyJsonObject,
    enableDisplayClientSafetyProfile = false,
    audits = emptyList(),
    availableProperties = emptyJsonArray,
    enableContactClientsInLPU = false
)

/**
 * Keys are kept character for character, so the double space in "Молочные корочки  у детей" is
 * part of that key. The two gum-disease entries are separate keys whose labels give different
 * ranges, 0-400 and 0-200. Ranges such as (0-200) exist only as label text, and nothing in this
 * map enforces them. The two Консилар keys share one label pair, and so do the two Тримектал keys.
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
 * The address requires province and street but not city. sections passes "0,1" and changeRequest
 * passes "NetworkName,CategoryByDisplay" as single comma-separated strings, not lists. The
 * workplace list repeats two GROUP_EVENT names from vertexTypeProfiles.
 */
private fun getVertexCompanyCard() = CompanyCardSettings(
    actions = CompanyCardActions(false, false, false, true, false, "", emptyList(), false, false),
    fields = CompanyCardFields(
        inn = CompanyFieldRequired(false),
        kpp = CompanyTaxpayerField(false, ""),
        address = CompanyAddressRequired(
            province = CompanyFieldRequired(true),
            city = CompanyFieldRequired(false),
            street = CompanyFieldRequired(true)
        ),
        isPublicAuthority = CompanyFieldRequired(false)
    ),
    types = vertexCompanyCardTypes,
    activeTarget = CompanyCardTarget(
        activeTargetDate = "20250901-20250901",
        displayTargetPercentage = true,
        fieldsForTargetColorSetting = emptyList(),
        activeTargetForDetailedList = "Цель",
        requestCompanyType = emptyJsonObject,
    ),
    labels = CompanyCardLabels("Форма собственности:", "Номер в 1С:", "ИНН:", "КПП:", "Юр. лицо:", "", "", "Закрыта"),
    sections = CompanyCardSections(true, false, 2, "0,1", false),
    search = CompanyCardSearch(
        searchPredicate = "Name contains[cd] \$SEARCH_TEXT OR CompanyTypeText contains[cd] \$SEARCH_TEXT OR AddressDF contains[cd] \$SEARCH_TEXT",
        filterItems = listOf("Address", "City"),
        showAddressWithBrandsFromAddressSearch = false
    ),
    databaseLock = CompanyCardDbLock(
        emptyList(),
        emptyList(),
        listOf("Категория", "Сетевая", "Аптечная сеть"),
        listOf("Phone", "Email")
    ),
    address = CompanyCardAddress(emptyList(), false, false),
    changeRequest = CompanyCardChangeRequest(false, true, "NetworkName,CategoryByDisplay"),
    map = CompanyCardMap("enabled", true, false),
    ui = CompanyCardUI(
        useOldActivityApi = true,
        displayActivityFillGroups = true,
        enableCompanyRDList = false,
        groupActivityObjectTypesItems = false,
        detailActivityCardRemove = false,
        groupActivityCanLongPress = false,
        changeRequestIsEnabled = false,
        useSelectIndicatorForGroupActivity = false,
        enableActivityCardHintForParentActivity = false
    ),
    workplace = CompanyCardWorkplace(0, false, listOf("Конференция", "Круглый стол")),
)

/**
 * availableClientTypes maps "ЛПУ" and the lower-case "аптека" to two visit types that are keys in
 * vertexTypeProfiles. The pharmacy-related lists here and in vertexPharmacyCard name both "Аптека"
 * and "аптека", so both spellings appear wherever they are listed.
 */
private val vertexCompanyCardTypes = CompanyCardTypes(
    specialGuestType = listOf("Стационар"),
    supply = listOf("Дистрибьютор"),
    normalBuild = listOf(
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
    financialBuild = listOf("Управление"),
    clinic = listOf("Кафедра"),
    digAlerCompanyType = listOf("ЛПУ"),
    pharmAlerCompanyType = emptyList(),
    dischargeCompanyType = listOf("ЛПУ"),
    codifiedCompanyType = emptyList(),
    availableClientTypeNetwork = listOf("Аптека", "аптека"),
    availableClientTypeChain = listOf("Аптека", "ЛПУ"),
    availableClientTypeOwnChain = listOf("Аптека", "ЛПУ"),
    availableClientTypeTerritory = listOf("Аптека", "ЛПУ"),
    tradeCompanyType = emptyList(),
    postMerch = emptyList(),
    availableContactTypeNetwork = listOf("Мобильный фармацевт"),
    availableContactTypeChain = listOf("Аптека", "Офис аптечной сети"),
    defaultType = "",
    hideTargetForCompanyTypes = emptyJsonObject,
    availableClientTypes = mapOf(
        "ЛПУ" to "Визит к врачу",
        "аптека" to "Визит в аптеку"
    )
)

/**
 * All arguments are positional, so each value's meaning rests on the parameter order of its class.
 * Seven PharmacyAvailable values sit in a row, and only the second is true. Reordering those
 * parameters would still compile and move the true to another field. Contract column widths total
 * 535 + 0 + 100 + 6 × 88 = 1163, and "NullColumn" has no title and zero width. The condition
 * mapping turns three abbreviations into required, conditionally_required and recommended.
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
            // Together with the next line this produces {"IsRequired":0,"items":[]}. The flag is
            // the number 0, not false.
            put("IsRequired", 0)
            // An empty block still writes the key with an empty array; leaving the call out would
            // drop the key entirely.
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
 * ContactPersonalData takes twenty positional values, mostly Booleans, with null as the ninth.
 * Reordering its parameters would still compile and shift these values. Only the named arguments
 * below are tied to their fields by name.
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
        agreementRequired = 1,
        showAddressAndWorkplace = 1,
        canDeleteContact = false,
        canDropContactAgreement = false,
        canChangeContactAgreement = false,
        canAddClientToAgreement = false,
        contactAgreementTableViewCellConfig = emptyJsonArray,
        canEditContactAgreement = false,
        contactAgreementStaySelected = 84,
        chatbotEnable = false,
        contactRole = null,
        checkForContactAgreementInSearch = false,
        canOpenContactAgreementDetailScreen = false
    ),
    specialization = ContactSpecialization(
        canEditContactSpecialization = false,
        canEditIDSpecialization = false,
        canInputClientType = false,
        checkForClientSpecializationInSearch = false,
        inputClientTypeOnSearch = emptyList(),
        checkClientSelectionBySpecialization = false,
        enableIsDoNotContact = false
    ),
    externalExpert = ContactExternalExpert(emptyList(), false, false),
    fields = ContactFields(
        requiredStatus = true,
        addDefaultStatusForContacts = false,
        enableVerifiedGV = false,
        disableShowingPharmacyContactType = false,
        enableDisableContactSelectors = false,
        enableContactTag = false,
        requirePharmacyForContacts = false
    ),
    ui = ContactUI(
        disableContactTypeTab = true,
        displayContactSpecialization = false,
        contactNamesDefer = 0
    )
)

/**
 * The first thirteen arguments are positional. DiscussionPeriods is a flat list of code/name
 * pairs, so it stays even: four periods, from "1" for week to "4" for year. brandPercentages and
 * displayedBrandPercentages line up index by index, nine entries each. "?" pairs with 0 and "100%"
 * with 100, so an entry added to one list needs its partner at the same index in the other.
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
        brandPercentages = listOf("?", "100%", "70%", "60%", "50%", "40%", "30%", "20%", "10%"),
        displayedBrandPercentages = listOf(0, 100, 70, 60, 50, 40, 30, 20, 10),
        enableBrandEmptyState = false
    ),
    DiscussionRequired(
        enableControlFields = false,
        showEventName = emptyJsonObject
    ),
    DiscussionCopy(
        enableBrandsCopy = false
    ),
    DiscussionValidation(
        allowBrandsFactAtFutureDates = false
    ),
    DiscussionUI(emptyList()),
    DiscussionMedicalQuiz(
        quizListHeader = "Медицинский опросник",
        availableActivities = emptyList(),
        configurationTabs = emptyList()
    )
)

private val vertexQuizzes = QuizzesSettings(
    activity = QuizActivity(
        enableInput = true,
        disableComment = false,
        disableActivity = emptyList(),
        activityTypes = listOf("Тестирование"),
        isLandscapeDisabled = false
    ),
    contact = QuizToggle(
        enableInput = true,
        enableComment = false
    ),
    company = QuizCompany(
        enableInput = true,
        enableComment = false,
        printingRequired = false
    ),
    brand = QuizToggle(
        enableInput = false,
        enableComment = false
    ),
    ui = QuizUI(
        brandsAnswerType = 2,
        specializationToTags = emptyJsonObject
    ),
    brandsHideMonthsFact = false
)

/**
 * In the validation pattern the doubled backslash leaves one in the string, so the regex sees \.
 * as a literal dot. {2,64} bounds the length of the final run of letters.
 */
private val vertexApp = AppSettings(
    mr = AppMR(
        key = "",
        name = "",
        phone = "",
        email = "",
        fieldName = ""
    ),
    reporting = AppReporting(
        visitsWeekShowInFuture = false,
        daysAheadWeekStartOnWeekends = 1,
        voipVisitLPURegionAccuracy = "Выписка (за мес.)"
    ),
    security = AppSecurity(
        passwordNumberOfCharacters = 3
    ),
    update = AppUpdate(
        url = "https://updates.example",
        login = ""
    ),
    validation = AppValidation(
        phoneFormat = "[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,64}",
        clientBudgetFieldSeparator = true,
        requirementToFillInTheCapNumberOnTopClients = 0,
        monthlyBudgetsValidation = emptyJsonObject
    ),
    behavior = AppBehavior(
        canOpenLastOpenedCompanyByMR = true,
        disablePermissions = buildJsonObject {
            // Builds {"CompanyDetailViewController":{"ReadOnlyFieldsForExistEntity":["type"]}},
            // with "type" as the only field listed under that controller key.
            putJsonObject("CompanyDetailViewController") {
                putJsonArray("ReadOnlyFieldsForExistEntity") {
                    add("type")
                }
            }
        },
        edoFeNameDisplayEnable = false,
        btnAccountAssignmentView = emptyJsonObject
    ),
    support = AppSupport(
        email = "helpdesk@company.example",
        tel = "+7(000)000-00-00",
        login = "helpdesk",
        password = "",
        questionURL = ""
    )
)

/**
 * Each phone mask has ten '#' positions after the "+7" prefix, grouped 3, 3, 2 and 2.
 */
private val vertexVoip = VoipSettings(
    mr = VoipMR(login = "", password = ""),
    phone = VoipPhone(
        corporatePhone = "+7 (###) ### ## ##",
        mobilePhone = "+7 (###) ### ## ##",
        personalPhone = "+7 (###) ### ## ##",
        useContactPhone = false
    ),
    pbx = VoipPBX(
        pbxUserName = emptyJsonObject,
        pbxUserNames = emptyJsonObject,
        manager = emptyList(),
        statuses = listOf(
            "Текстовое сообщение", "Дистанционный визит", "Телефонный звонок"
        )
    ),
    defaultPhoneLogin = "BBP",
    confirmation = VoipConfirmation(
        confirmationSettings = emptyJsonObject,
        unlockSeconds = 60,
        activitySaveHompWhithoutcall = false
    ),
    channels = VoipChannels(
        sms = VoipSmsChannel(emptyJsonObject),
        whatsApp = VoipWhatsAppChannel(
            providerName = "",
            key = "",
            activityTypeSending = emptyJsonObject
        ),
        telegram = VoipTelegramChannel(
            enableSaveContactTypePhone = false,
            activityType = emptyJsonArray
        ),
        mailings = VoipMailingsChannel(""),
        mapping = VoipChannelMapping(emptyJsonObject, false, "")
    ),
    smsAndCallsResult = VoipCallResults(emptyList()),
    filters = VoipFilters(emptyList())
)

private fun getVertexUI(): UISettings {

    // tabBarDefaultIndex -1 lies outside the seven tabBarItems, whose indices run 0 to 6. The
    // Phone keyboard filter allows digits, '+', '-', both brackets and a space.
    return UISettings(
        tabs = UITabs(
            tabBarItems = listOf("Companies", "Contacts", "Activities", "Presenter", "ChangeRequestList", "Synchronization", "Settings"),
            tabBarDefaultIndex = -1,
            useTabBarTintedIcons = false,
            uiDater = emptyJsonObject,
            enableInstructionForTab = false
        ),
        colors = UIColors(
            listColorScheme = getVertexListColorScheme(),
            listColorSchemeType = "Category"
        ),
        forms = UIForms(
            formContactTypeItems = listOf("Фамилия", "Специальность"),
            contactFormSortTypes = listOf("LastName", "FirstName"),
            formFilterKeyboardFilters = buildJsonObject { put("Phone", "0123456789+-() ") },
            shouldDisplayClientProfile = true
        ),
        filters = UIFilters(
            filterActivitiesOnlyToday = true,
            filterVisitSkip = false
        ),
        disclaimers = UIDisclaimers(
            disclaimers = "",
            onlyMobileClientFields = listOf("Phone", "Email")
        ),
        lists = UILists(
            chooseForFilteringMenu = emptyList(),
            chooseForFilteringNameMenu = emptyList(),
            clientsListShowDataTypes = false
        ),
        calendar = UICalendar(
            enableColorForDaysWithoutActivity = false
        ),
        map = UIMap(
            showPharmacy = false
        ),
        statusBar = UIStatusBar(
            displayOnlyFavoritesTargets = false
        ),
        discussions = UIDiscussions(
            shouldShowVisitGrid = false
        ),
        checks = UIChecks(
            enableChecksCalculatingManager = false
        ),
        dashboard = UIDashboard(
            activityTabActiveDateFilterIndex = 1
        )
    )
}

/**
 * Positional colours follow the order named in vertexListColorSelectedState: background, text,
 * selected background, selected text, selected indicator, cell border, window background and cell
 * separator. Each key pairs a company type with "wildcard". All four entries share the one
 * selected-state instance, so editing it changes every entry.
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
 * Declared below its users, but only getVertexListColorScheme reads it, and only when VERTEX is
 * read. The named arguments here give the order for the positional states above.
 */
private val vertexListColorSelectedState = UIListColorState(
    backgroundColor = "cccccc",
    textColor = "000000",
    selectedBackgroundColor = "949292",
    selectedTextColor = "f6f2f2",
    selectedIndicatorColor = "949292",
    cellBorderColor = "585656",
    windowBackgroundColor = "585656",
    cellSeparator = "585656"
)

private val vertexExternalServices = ExternalServicesSettings(
    sales = ExternalSales(ai = ""),
    oneKey = ExternalOneKey(enabled = false, identifier = "OneKey ID"),
    trax = ExternalTrax(enabled = false, axes = emptyJsonObject),
    jedai = ExternalJedai(
        axes = emptyJsonObject,
        activityTypeForRecording = false,
        loadFiles = false,
        openLinkOnAIChat = false
    ),
    ispos = ExternalIspos(displayCriteriaRequired = false),
    chatbot = ExternalChatbot(userInfo = emptyJsonObject),
    gateway = ExternalGateway(url = ""),
    provider = ExternalProvider(url = ""),
    globalSearch = ExternalGlobalSearch(enabled = false, dictionaryLoading = false)
)

private val vertexPresentations = PresentationsSettings(
        enablePresentations = true,
        enableFavoriteGroupsRemoval = true,
        verifyFeatureCookies = false,
        enableFfortunaChecking = false,
        useRemoteSessionKozar = false,
        enableRegistrationWbFfortuna = false,
        accessTo360VeilIsEnabled = false,
        formCacheLoading = false,
        measuresFileLoaderIsOff = false
)

private val vertexGps = GpsSettings(
    disablePharmapointHistory = false,
    region = emptyJsonObject,
    directionMapSettings = false,
    userAccuracyForDirection = 10,
    locationAccuracy = 2,
    shortAddressAbbreviations = listOf("г.", "пгт", "с.", "д."),
    hideGpsCoordinates = false,
    showAddressesMapSchedule = true
)

/**
 * Background sync names three entities: Activity, ClientToActivity and ActivityAuxLocation.
 */
private val vertexSync = SyncSettings(
    maxRequeryCount = false,
    sendJsonPatchQueueCount = 2,
    syncSettings = emptyJsonObject,
    background = SyncBackground(1, 300, listOf("Activity", "ClientToActivity", "ActivityAuxLocation")),
    disableSyncSizeCalculation = false,
    associationWithTheCompanyDefaultSwitchValue = 7,
    imagesSynchronizationOption = 0
)

/**
 * The first list names existing-record fields in PascalCase, such as "AddressId". The second mixes
 * camelCase ("firstName") with PascalCase ("ClientType"). Each name is kept exactly as written.
 */
private val vertexChangeRequest = ChangeRequestSettings(
    changeRequestEnable = ChangeRequestMode.RESTRICTED,
    changeRequestAccessTypes = false,
    changeRequestEnableTypes = true,
    isRequiredRequestWithDocs = false,
    changeRequestFieldRequirements = ChangeRequestFieldConfig(
        changeRequestRequiredFields = listOf(
            "Name", "CompanyTypeId", "AddressId", "IsDeactivated",
            "RegionID", "City", "Address", "House", "Building", "SubBuilding"
        ),
        changeRequestRequiredFieldsForNew = listOf(
            "firstName", "lastName", "middleName", "company", "ClientType", "specialization"
        )
    ),
    isHiddenEmptyChangeRequestDocumentsDownlaod = false,
    isRequiredFieldsEnabled = false,
    changeRequestsListEnable = false
)

private val vertexTime = TimeSettings(
    approvedTimeInterval = 5,
    visitsFilterRepetitionsDays = 11,
    repeatActivityInterval = 60
)

private val vertexFlutter = FlutterSettings(
    screensForFlutter = emptyJsonArray,
    portfolioScreens = emptyJsonArray,
    colorsForMeasureStatusOBResponse = "",
    flutter = FlutterKpi(
        kpi = FlutterKpiSimple(
            sections = emptyJsonArray
        ),
        dez = emptyJsonArray
    ),
    enableMomentaryDownloadOfActivitiesOnResume = false
)

private val vertexPromo = PromoSettings(
    areRequestsForPromoMaterialsAndEquipmentIssuedInTheMrDesignerScreen = false,
    adAndPromoIconIsHidden = false,
    promoVisibilityRestrictionExist = 1,
    shouldMrHavePromoSkladToOrderAdAndPromo = listOf("MR"),
    adAndPromoIconHiddenDueToIntersection = false
)

/**
 * enabledReports lists twelve report ids.
 */
private val vertexReports = ReportsSettings(
    enableReportingSystem = true,
    enabledReports = listOf(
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
    enableTrainReports = false,
    brandMeasures = emptyJsonObject
)

private val vertexMarketing = MarketingSettings(
    dateOfCreation = "20210701000000",
    activateMarketing = false,
    enabledGroupsAssigningMeasuresToObjects = emptyJsonObject
)

private val vertexKnowledgeBase = KnowledgeBaseSettings(
    knowledgeBaseActiveState = true,
    enableAttachedPDFCopied = false,
    pdfFolderPath = "",
    enableDocumentDownload = true
)

private val vertexPhoto = PhotoSettings(
    compression90 = true,
    disable360 = false
)

private val vertexInteractionMap = InteractionMapSettings(
    disableTransitionFromExecutionToPlan = false,
    transitionExclusionFormsExecution = listOf("Звонок", "Email", "WhatsApp", "Telegram")
)
