/*
 * Holds one contact row and reads its fields by column alias through three typed lookups. Callers
 * pick stringValue, longValue or dateValue by the column's type, and an alias that the chosen
 * lookup does not know yields null, just as an empty field does.
 */
package ru.taldaza.domain.entity

data class ContactListEntry(
    val entryId: String,
    val contactId: Long?,
    val representativeClientId: Long,
    val fullName: String,
    val lastName: String,
    val firstName: String,
    val middleName: String?,
    val cellPhone: String?,
    val workPhone: String?,
    val homeEmail: String?,
    val workEmail: String?,
    val position: String?,
    val birthday: Long?,
    val companyId: Long?,
    val companyName: String?,
    val companyTypeName: String?,
    val specializationName: String?,
    val potentialCategoryName: String?,
    val regionName: String?,
    val clientTypeName: String?,
    val isKeyRecommender: Boolean = false,
    val isTarget: Boolean = false,
    val hasPersonalData: Boolean = false,
) {
    /**
     * Several aliases can map to one field: "LFM", "FullName" and "GetLFM" all return fullName. An
     * unknown alias returns null, so a caller cannot tell it apart from a null field.
     */
    fun stringValue(alias: String): String? = when (alias) {
        "LFM", "FullName", "GetLFM" -> fullName
        "LastName" -> lastName
        "FirstName" -> firstName
        "MiddleName" -> middleName
        "CellPhone" -> cellPhone
        "WorkPhone" -> workPhone
        "HomeEmail" -> homeEmail
        "WorkEmail" -> workEmail
        "Company", "CompanyName" -> companyName
        "CompanyTypeName" -> companyTypeName
        "SpecializationName" -> specializationName
        "PotentialCategoryName" -> potentialCategoryName
        "RegionName" -> regionName
        "ClientTypeName" -> clientTypeName
        "Position" -> position
        else -> null
    }

    /**
     * "ID" returns representativeClientId, not contactId, and no alias here reads contactId.
     */
    fun longValue(alias: String): Long? = when (alias) {
        "ID" -> representativeClientId
        "CompanyID" -> companyId
        else -> null
    }

    /**
     * Returns birthday as the stored Long, without converting it to any date form.
     */
    fun dateValue(alias: String): Long? = when (alias) {
        "Birthday" -> birthday
        else -> null
    }
}
