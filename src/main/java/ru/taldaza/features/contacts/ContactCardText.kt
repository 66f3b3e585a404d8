/*
 * Turns contact-card states and raw field values into display strings during composition, using a
 * dash for empty values and a localized yes or no for the two boolean field types.
 */
package ru.taldaza.features.contacts

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

object ContactCardText {
    const val DASH = "—"
    /**
     * Field types whose raw value is a flag: modalValue treats exactly "1" as yes and anything
     * else, null included, as no.
     */
    private val BOOL_DATA_TYPES = setOf("IsKeyRecommender", "IsTarget")

    @Composable
    fun successBanner(banner: ContactCardSuccessBanner): String = stringResource(
        when (banner) {
            ContactCardSuccessBanner.CREATED -> R.string.contact_card_banner_success_created
            ContactCardSuccessBanner.DIRECT_ONLY -> R.string.contact_card_banner_success_direct
            ContactCardSuccessBanner.CHANGE_REQUEST -> R.string.contact_card_banner_success_change_request
        },
    )

    @Composable
    fun pendingValue(dataType: String, value: String?): String =
        if (dataType == "PlaceDelete" || value == null) {
            stringResource(R.string.contact_card_banner_pending_delete)
        } else {
            // An empty string is shown as the dash.
            value.ifEmpty { DASH }
        }

    @Composable
    fun modalValue(dataType: String, raw: String?): String =
        if (dataType in BOOL_DATA_TYPES) {
            stringResource(if (raw == "1") R.string.contact_card_value_yes else R.string.contact_card_value_no)
        } else {
            raw?.ifEmpty { DASH } ?: DASH
        }
}
