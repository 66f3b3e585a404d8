package ru.taldaza.features.calendar

import androidx.compose.runtime.Immutable

/**
 * Одна строка сетки для отрисовки.
 */
@Immutable
data class PlanningPanelRow(
  val id: String,
  val kind: PlanningPanelRowKind,
  val values: Map<String, String>,
  /**
   * Является ли строка дочерней.
   */
  val isChild: Boolean = false,
  /**
   * Раскрыта ли родительская строка для отображения дочерних.
   */
  val isExpanded: Boolean = false,
  /**
   * Доступна ли строка для назначения активности.
   */
  val isAvailableForActivity: Boolean = true,
)
