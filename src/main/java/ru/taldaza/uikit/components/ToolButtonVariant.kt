/*
 * Selects the ToolButton color scheme: neutral Default or highlighted Accent.
 */
package ru.taldaza.uikit.components

public enum class ToolButtonVariant { Default, Accent }
