/*
 * Gathers the numeric codes for settings domains (the 2000xx range) and settings lists (the 3000xx
 * range), along with per-domain attribute counts. Domain codes run from 200001 to 200024 in the
 * same order as the sections of SettingsProfile. allDomains, allLists and domainAttributeCounts
 * repeat these constants by hand, so a new code must also be added to the matching collection.
 */
package ru.taldaza.domain.settingsprofile

/**
 * Канонические коды доменов и списков настроек и количество атрибутов в каждом домене.
 */
object SettingsDomainCode {
    const val ACTIVITY = 200001
    const val CALENDAR = 200002
    const val DISCUSSIONS = 200003
    const val QUIZZES = 200004
    const val CLIENT_CARD = 200005
    const val CONTACT_CARD = 200006
    const val COMPANY_CARD = 200007
    const val PHARMACY_CARD = 200008
    const val APP = 200009
    const val VOIP = 200010
    const val UI = 200011
    const val EXTERNAL_SERVICES = 200012
    const val PRESENTATIONS = 200013
    const val GPS = 200014
    const val SYNC = 200015
    const val CHANGE_REQUEST = 200016
    const val TIME = 200017
    const val FLUTTER = 200018
    const val PROMO = 200019
    const val REPORTS = 200020
    const val MARKETING = 200021
    const val KNOWLEDGE_BASE = 200022
    const val PHOTO = 200023
    const val INTERACTION_MAP = 200024

    /**
     * All 24 domain codes, in ascending order.
     */
    val allDomains: List<Int> = listOf(
        ACTIVITY, CALENDAR, DISCUSSIONS, QUIZZES, CLIENT_CARD, CONTACT_CARD, COMPANY_CARD,
        PHARMACY_CARD, APP, VOIP, UI, EXTERNAL_SERVICES, PRESENTATIONS, GPS, SYNC,
        CHANGE_REQUEST, TIME, FLUTTER, PROMO, REPORTS, MARKETING, KNOWLEDGE_BASE, PHOTO,
        INTERACTION_MAP,
    )

    /**
     * List codes use their own 300000 range, apart from the domain codes.
     */
    const val CLIENT_FIELDS = 300001
    const val CLIENT_FILTERS = 300002
    const val CLIENT_SORTING = 300003
    const val COMPANY_FIELDS = 300004
    const val COMPANY_FILTERS = 300005
    const val COMPANY_SORTING = 300006

    /**
     * The six list codes, client first and then company.
     */
    val allLists: List<Int> = listOf(
        CLIENT_FIELDS, CLIENT_FILTERS, CLIENT_SORTING,
        COMPANY_FIELDS, COMPANY_FILTERS, COMPANY_SORTING,
    )

    /**
     * Keys are domain codes, and every entry of allDomains has one. For example, REPORTS (200020)
     * maps to 4, which matches the four fields handled by the reports overlay. The counts add up
     * to 178.
     */
    val domainAttributeCounts: Map<Int, Int> = mapOf(
        ACTIVITY to 3, CALENDAR to 5, DISCUSSIONS to 24, QUIZZES to 6,
        CLIENT_CARD to 17, CONTACT_CARD to 6, COMPANY_CARD to 13, PHARMACY_CARD to 8,
        APP to 7,
        VOIP to 8, UI to 12, EXTERNAL_SERVICES to 9, PRESENTATIONS to 9,
        GPS to 8, SYNC to 7, CHANGE_REQUEST to 8, TIME to 3,
        FLUTTER to 5, PROMO to 5, REPORTS to 4, MARKETING to 3,
        KNOWLEDGE_BASE to 4, PHOTO to 2, INTERACTION_MAP to 2,
    )
}
