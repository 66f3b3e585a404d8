package ru.taldaza.domain.settingsprofile

fun SettingsProfile.isCalendarTabVisible(): Boolean =
    ui.tabs.pages.contains("Activities")

/**
 * Listing the page is not enough: ChangeRequestMode.OFF still hides the tab.
 */
fun SettingsProfile.isChangeRequestTabVisible(): Boolean =
    ui.tabs.pages.contains("ChangeRequestList") && changeRequest.isEnabled != ChangeRequestMode.OFF
