/*
 * Maps a contact field key to a localized label resolved with stringResource during composition,
 * and returns any key without a mapping unchanged so that unknown fields still show a label.
 */
@file:JvmName("ContactCardTextKt")

package ru.taldaza.features.contacts

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

/**
 * This must be called from a composable because it reads string resources, and the label follows
 * the locale of the current configuration.
 */
@Composable
internal fun contactFieldLabel(field: String): String {
    // Some keys come in two spellings that share one label, such as CompanyID and CompanyId, or
    // CellPhone and Phone. Matching is case-sensitive, so "lastname" falls through to the else
    // branch.
    val res = when (field) {
        "LastName" -> R.string.contact_card_field_last_name
        "FirstName" -> R.string.contact_card_field_first_name
        "MiddleName" -> R.string.contact_card_field_middle_name
        "Sex" -> R.string.contact_card_field_gender
        "Birthday" -> R.string.contact_card_field_birthday
        "OL" -> R.string.contact_card_field_ol
        "Motivation" -> R.string.contact_card_field_motivation
        "CellPhone", "Phone" -> R.string.contact_card_field_cell_phone
        "Email", "WorkEmail" -> R.string.contact_card_field_email
        "WorkPhone" -> R.string.contact_card_field_work_phone
        "HomePhone" -> R.string.contact_card_field_home_phone
        "HomeEmail" -> R.string.contact_card_field_home_email
        "Notes" -> R.string.contact_card_field_notes
        "ClientTypeID" -> R.string.contact_card_field_position
        "CompanyID", "CompanyId" -> R.string.contact_card_field_company
        "SpecializationID", "SpecializationId" -> R.string.contact_card_field_specialization
        "PrimaryPlace" -> R.string.contact_card_field_primary_place
        "OfficeNumber" -> R.string.contact_card_field_office
        "IsKeyRecommender" -> R.string.contact_card_field_key_rec
        "ClientAcademicDegreeID" -> R.string.contact_card_field_degree
        "ClientAcademicStatusID" -> R.string.contact_card_field_status
        "IsTarget" -> R.string.contact_card_field_target
        "PlaceAdd" -> R.string.contact_card_field_place_add
        "PlaceDelete" -> R.string.contact_card_field_place_delete
        else -> null
    }
    // With no resource the raw key is returned as-is, so "Foo" yields "Foo".
    return res?.let { stringResource(it) } ?: field
}
