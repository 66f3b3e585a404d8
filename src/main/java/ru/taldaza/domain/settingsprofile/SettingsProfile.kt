/*
 * Defines the serializable profile that holds one settings section per domain, plus two checks
 * that work out tab visibility from it.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable

/**
 * The calendar tab is tied to the page name "Activities" in ui.tabs.pages, compared
 * case-sensitively.
 */
fun SettingsProfile.isCalendarTabVisible(): Boolean =
    ui.tabs.pages.contains("Activities")

/**
 * Needs both the page to be listed and a change-request mode other than OFF; any other mode value
 * counts as enabled.
 */
fun SettingsProfile.isChangeRequestTabVisible(): Boolean =
    ui.tabs.pages.contains("ChangeRequestList") && changeRequest.isEnabled != ChangeRequestMode.OFF

@Serializable
data class SettingsProfile(
    val activity: ActivitySettings,
    val calendar: CalendarSettings,
    val discussions: DiscussionsSettings,
    val quizzes: QuizzesSettings,
    val clientCard: ClientCardSettings,
    val contactCard: ContactCardSettings,
    val companyCard: CompanyCardSettings,
    val pharmacyCard: PharmacyCardSettings,
    val app: AppSettings,
    val voip: VoipSettings,
    val ui: UISettings,
    val externalServices: ExternalServicesSettings,
    val presentations: PresentationsSettings,
    val gps: GpsSettings,
    val sync: SyncSettings,
    val changeRequest: ChangeRequestSettings,
    val time: TimeSettings,
    val flutter: FlutterSettings,
    val promo: PromoSettings,
    val reports: ReportsSettings,
    val marketing: MarketingSettings,
    val knowledgeBase: KnowledgeBaseSettings,
    val photo: PhotoSettings,
    val interactionMap: InteractionMapSettings,
)
