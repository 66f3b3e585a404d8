package ru.taldaza.domain.list

/** Вид отображения списка по его alias: по умолчанию [ListDisplayKind.TEXT]. */
object ListDisplayKindRegistry {

    /**
     * Matching is exact and case-sensitive; any other alias falls back to TEXT.
     */
    private val progressAliases: Set<String> = setOf(
        "MarketingPeriodVisitProgressDF",
        "MarketingPeriodVisitProgressByContactDF",
        "CycleVisitProgressDF",
    )

    fun kind(alias: String): ListDisplayKind =
        if (alias in progressAliases) ListDisplayKind.PROGRESS else ListDisplayKind.TEXT
}
