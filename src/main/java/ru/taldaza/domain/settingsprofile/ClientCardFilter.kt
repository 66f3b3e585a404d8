/*
 * Serializable filter settings pairing category strings with a digital segmentation flag.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable

@Serializable
data class ClientCardFilter(
    val categoryList: List<String>,
    val digitalSegmentation: Boolean,
)
