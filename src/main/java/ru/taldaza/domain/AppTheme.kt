/*
 * Theme options from which AppConfigProvider.defaultTheme selects the starting theme.
 */
package ru.taldaza.domain

enum class AppTheme { LIGHT, DARK, SYSTEM }
