/*
 * Holds one flat row that joins a change request with its reason, client and company columns, as
 * plain values with no behaviour of its own.
 */
package ru.taldaza.data

/**
 * Only crId, crType, crStatus and crEntity are non-null; the reason, cl-prefixed and co-prefixed
 * groups can each be entirely null, so readers must null-check them.
 */
data class SelectChangeRequestById(
    val crId: Long,
    val createdOn: String?,
    val crType: String,
    val crStatus: String,
    val crEntity: String,
    val detailsJson: String?,
    val notes: String?,

    val reasonId: Long?,
    val reasonName: String?,
    val reasonGroup: String?,

    val clientId: Long?,
    val clLast: String?,
    val clFirst: String?,
    val clMiddle: String?,
    val clSpec: String?,
    val clCompany: String?,

    val companyId: Long?,
    val coName: String?,
    val coType: String?,
    val coCity: String?,
    val coStreet: String?,
    val coHouse: String?,
    val coBuilding: String?,
)
