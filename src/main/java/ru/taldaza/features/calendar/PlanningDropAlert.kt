package ru.taldaza.features.calendar

import androidx.compose.runtime.Stable
import kotlinx.collections.immutable.ImmutableList

/**
 * Исход drop'а плана, о котором нужно предупредить оператора.
 */
sealed interface PlanningDropAlert {
    /** Конфликты в тот же день; [conflicts] — их перечень. */
    @Stable data class SameDay(val conflicts: ImmutableList<String>) : PlanningDropAlert

    /** Перетаскиваемый план перекрывает другой план. */
    @Stable data object Overlap : PlanningDropAlert

    /** [count] элементов не подходят под выбранный день. */
    @Stable data class NotFittingDay(val count: Int) : PlanningDropAlert

    /** Нет целей, доступных для планирования. */
    @Stable data object NoPlannableTargets : PlanningDropAlert

    /** Ошибка загрузки. */
    @Stable data object LoadError : PlanningDropAlert

    /** Не удалось сохранить [count] элементов. */
    @Stable data class SaveError(val count: Int) : PlanningDropAlert
}
