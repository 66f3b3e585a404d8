/*
 * Names two tabs, INFO and NOTES, visible only within this file.
 */
package ru.taldaza.features.companies

private enum class EditTab { INFO, NOTES }
