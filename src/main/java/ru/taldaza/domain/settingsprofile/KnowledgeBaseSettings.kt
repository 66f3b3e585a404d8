/*
 * Serializable knowledge base settings: file download and online article detail flags, and an
 * article URL template.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable

@Serializable
data class KnowledgeBaseSettings(
    val fileDownloadable: Boolean,
    val articleDetailOnline: Boolean,
    val articleUrlTemplate: String,
    val fileDownloadLimitedToSections: Boolean,
)
