/*
 * Holds a single externalName string as a kotlinx.serialization value with data-class equality and
 * copying.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable

@Serializable
data class ExternalProvider(
  val externalName: String,
)
