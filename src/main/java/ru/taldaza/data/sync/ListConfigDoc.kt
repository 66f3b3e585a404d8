package ru.taldaza.data.sync

import kotlinx.serialization.Serializable

/**
 * Default null lets documents without an items field still decode.
 */
@Serializable
private data class ListConfigDoc(
  val items: List<ListConfigItem>? = null,
)
