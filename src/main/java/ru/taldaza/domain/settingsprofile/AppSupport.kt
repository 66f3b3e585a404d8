/*
 * Support contact fields, serializable so an overlay section can be deep-merged into them.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable

@Serializable
data class AppSupport(
    val email: String,
    val phone: String,
    val skype: String,
    val emailCC: String,
    /** Префикс темы почты поддержки. */
    val mailTitlePrefix: String,
)
