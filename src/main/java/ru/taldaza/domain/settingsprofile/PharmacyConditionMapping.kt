package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable

/** Соответствие названия условия его коду. */
@Serializable
data class PharmacyConditionMapping(
    val name: String,
    val code: String,
)
