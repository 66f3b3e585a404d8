/*
 * Serializable config document whose items default to null when the field is absent.
 */
package ru.taldaza.data.sync

import kotlinx.serialization.Serializable

@Serializable
internal data class ListConfigDoc(
  val items: List<ListConfigItem>? = null,
)
