package ru.taldaza.domain.reference

import kotlinx.serialization.Serializable

/** Generic id → name pair for reference options. */
@Serializable
data class ReferenceOption(
    val id: Long,
    val name: String,
)
