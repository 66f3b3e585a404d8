package ru.taldaza.domain.planning

import java.time.LocalDate

import ru.taldaza.domain.activity.ActivityCardValidator
import ru.taldaza.domain.entity.Activity
import ru.taldaza.domain.settingsprofile.ActivitySettings

/**
 * Порядок проверок — **жёстко**: 1) окно создания, 2) пересечение, 3) same-day дубль.
 * Порядок влияет на видимые алерты: перепутанный приоритет даст неверный выбор
 * (same-day вместо пересечения или наоборот).
 */
object PlanningDropValidator {
    /**
     * Example: existing 10:00–11:00 and a drop of 11:00–12:00 do not overlap, but a drop of
     * 10:30–11:30 does.
     */
    fun validate(
        input: PlanningDropInput,
        activity: ActivitySettings,
        today: LocalDate,
    ): PlanningDropValidation {
        // 1. Окно создания — точка вне окна не считается попыткой дропа.
        if (!ActivityCardValidator.withinWindow(input.dropDay, isCreate = true, activity, today)) {
            return PlanningDropValidation.SilentReject
        }
        // 2. Пересечение проверяется, только если настройка его запрещает.
        if (
            activity.card.scheduling.forbidOverlap &&
            input.overlapCandidates.any { overlaps(it, input) }
        ) {
            // This alert wins even when same-day conflicts also exist, because this check runs
            // first.
            return PlanningDropValidation.RejectWithOverlapAlert
        }
        // 3. Same-day дубль для той же компании.
        if (input.sameCompanySameDayActivities.isNotEmpty()) {
            // With forbidOverlap off, an overlapping drop still reaches this check and may end as
            // Valid.
            return PlanningDropValidation.RejectWithSameDayAlert(input.sameCompanySameDayActivities)
        }
        return PlanningDropValidation.Valid
    }

    /**
     * Пересечение строго по границам (half-open): `[start, end)` — конец одного
     * может совпадать со стартом другого.
     */
    private fun overlaps(existing: Activity, input: PlanningDropInput): Boolean =
        existing.startTime < input.dropEnd && existing.endTime > input.dropStart
}
