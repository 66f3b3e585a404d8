package ru.taldaza.features.calendar

import androidx.compose.runtime.Immutable

/**
 * Тип строки панели: компания или клиент.
 */
@Immutable
sealed interface PlanningPanelRowKind {
  @Immutable
  data class Company(val companyId: Long) : PlanningPanelRowKind

  /**
   * companyId is nullable here, so a client row may have no company.
   */
  @Immutable
  data class Client(
    /**
     * Id назначения.
     */
    val entryId: String,
    val clientId: Long,
    val companyId: Long?,
  ) : PlanningPanelRowKind
}
