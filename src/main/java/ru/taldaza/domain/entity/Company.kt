package ru.taldaza.domain.entity

/**
 * Доменная модель компании.
 *
 * Значения колонок отдаются по alias через [cellValue]/[stringValue]/
 * [longValue]/[doubleValue]/[dateValue]. Для неизвестного alias
 * [cellValue] возвращает пустой текст.
 */
data class Company(
    val id: Long,
    val name: String,
    val companyTypeName: String?,
    val companySubTypeName: String?,
    val addressFull: String?,
    val regionName: String?,
    val numberOfBeds: Long?,
    val numberOfStores: Long?,
    val rating: Double?,
    val isKeyCompany: Boolean = false,
    val marketingPeriod: VisitProgress = VisitProgress(),
    val cycle: VisitProgress = VisitProgress(),
    val companyTypeId: Long? = null,
    val companySubTypeId: Long? = null,
) {
    /**
     * Only the two progress aliases give Progress. Every other alias goes through stringValue, so
     * numeric aliases such as "ID" or "Rating" come back as empty Text.
     */
    fun cellValue(alias: String): CellValue = when (alias) {
        "MarketingPeriodVisitProgressDF" ->
            CellValue.Progress(marketingPeriod.actual, marketingPeriod.displayTarget)
        "CycleVisitProgressDF" ->
            CellValue.Progress(cycle.actual, cycle.displayTarget)
        else -> CellValue.Text(stringValue(alias).orEmpty())
    }

    /**
     * Null means either an unknown alias or an unset field, and callers cannot tell which.
     */
    fun stringValue(alias: String): String? = when (alias) {
        "Name" -> name
        "CompanyTypeName" -> companyTypeName
        "CompanySubTypeName" -> companySubTypeName
        "AddressFull" -> addressFull
        "RegionName" -> regionName
        else -> null
    }

    fun longValue(alias: String): Long? = when (alias) {
        "ID" -> id
        "NumberOfBeds" -> numberOfBeds
        "NumberOfStores" -> numberOfStores
        else -> null
    }

    /**
     * The id a reference filter compares: the company type / sub-type picker holds the picked row's
     * id under the name columns' aliases, which sorting and text filters read as names.
     */
    fun referenceId(alias: String): Long? = when (alias) {
        "CompanyTypeName" -> companyTypeId
        "CompanySubTypeName" -> companySubTypeId
        else -> longValue(alias)
    }

    fun doubleValue(alias: String): Double? = when (alias) {
        "Rating" -> rating
        "RatioMarketingPeriodVisitDF" -> marketingPeriod.ratio
        "CycleVisitProgressSF" -> cycle.ratio
        else -> null
    }

    /**
     * Always null, since no alias maps to a date.
     */
    fun dateValue(alias: String): Long? = null
}
