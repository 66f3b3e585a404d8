/*
 * Holds one client record with personal, contact and company fields and three visit-progress
 * counters, and resolves string aliases to typed values. Each accessor matches an alias against a
 * fixed set and returns null for any alias it does not know. cellValue builds progress cells for
 * three aliases and falls back to stringValue for everything else.
 */
package ru.taldaza.domain.entity

data class Client(
    val id: Long,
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
    val contactId: Long? = null,
    val companyName: String?,
    val companyTypeName: String?,
    val specializationName: String?,
    val potentialCategoryName: String?,
    val regionName: String?,
    val clientTypeName: String?,
    val isKeyRecommender: Boolean = false,
    val marketingPeriod: VisitProgress = VisitProgress(),
    val marketingPeriodByContact: VisitProgress = VisitProgress(),
    val cycle: VisitProgress = VisitProgress(),
) {
    /**
     * Three aliases (LFM, FullName, GetLFM) all map to fullName, and Company shares companyName
     * with CompanyName.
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
        "Position" -> position
        "CompanyName", "Company" -> companyName
        "CompanyTypeName" -> companyTypeName
        "SpecializationName" -> specializationName
        "PotentialCategoryName" -> potentialCategoryName
        "RegionName" -> regionName
        "ClientTypeName" -> clientTypeName
        else -> null
    }

    /**
     * Only ID and CompanyID resolve; CompanyID can still yield null when companyId is null.
     */
    fun longValue(alias: String): Long? = when (alias) {
        "ID" -> id
        "CompanyID" -> companyId
        else -> null
    }

    fun dateValue(alias: String): Long? = when (alias) {
        "Birthday" -> birthday
        else -> null
    }

    /**
     * The marketing ratio takes the first counter that reports a target, so marketingPeriod wins
     * over marketingPeriodByContact, and 0.0 results when neither has one; the cycle ratio is
     * returned without a target check.
     */
    fun doubleValue(alias: String): Double? = when (alias) {
        "RatioMarketingPeriodVisitDF" -> when {
            marketingPeriod.hasTarget -> marketingPeriod.ratio
            marketingPeriodByContact.hasTarget -> marketingPeriodByContact.ratio
            else -> 0.0
        }
        "CycleVisitProgressSF" -> cycle.ratio
        else -> null
    }

    /**
     * Unlike the other accessors this never returns null: an unknown alias, or a known text field
     * whose value is null, becomes a text cell with an empty string.
     */
    fun cellValue(alias: String): CellValue = when (alias) {
        "MarketingPeriodVisitProgressDF" ->
            CellValue.Progress(marketingPeriod.actual, marketingPeriod.displayTarget)
        "MarketingPeriodVisitProgressByContactDF" ->
            CellValue.Progress(marketingPeriodByContact.actual, marketingPeriodByContact.displayTarget)
        "CycleVisitProgressDF" ->
            CellValue.Progress(cycle.actual, cycle.displayTarget)
        else -> CellValue.Text(stringValue(alias).orEmpty())
    }
}
