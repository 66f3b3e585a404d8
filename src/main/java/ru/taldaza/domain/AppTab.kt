/*
 * Tabs the app can show; AppConfigProvider.tabsEnabled picks a subset.
 */
package ru.taldaza.domain

enum class AppTab { CLIENTS, COMPANIES, SETTINGS }
