/*
 * SQL texts that select the ID and IsNew of the first live link row for a conference, keyed by
 * company or by client.
 */
package ru.taldaza.data.repository

/**
 * Placeholders in order: ConferenceID, CompanyID.
 */
private const val COMPANY_EXISTING_SQL = """
        SELECT "ID", "IsNew" FROM "CompanyToConference"
        WHERE "ConferenceID" = ? AND "CompanyID" = ? AND "IsDeleted" = 0 LIMIT 1
    """

/**
 * Placeholders in order: ConferenceID, ClientID.
 */
private const val PERSON_EXISTING_SQL = """
        SELECT "ID", "IsNew" FROM "PersonToConference"
        WHERE "ConferenceID" = ? AND "ClientID" = ? AND "IsDeleted" = 0 LIMIT 1
    """
