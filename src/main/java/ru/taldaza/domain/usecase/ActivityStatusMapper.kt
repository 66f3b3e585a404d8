package ru.taldaza.domain.usecase

import ru.taldaza.domain.entity.Activity
import ru.taldaza.domain.settingsprofile.CalendarColorGroup
import ru.taldaza.domain.settingsprofile.CalendarColorScheme

/**
 * Resolver для `ActivityStatus`.
 */
object ActivityStatusMapper {

    /**
     * Derive status из подмножества полей `Activity`. Порядок проверок
     * зафиксирован — первое совпадение берётся.
     */
    fun deriveStatus(activity: Activity): ActivityStatus = when {
        // Checked first, so a deleted company outranks a cancellation or completion; `== true`
        // treats null as not deleted.
        activity.companyIsDeleted == true -> ActivityStatus.DELETED_COMPANY_OR_CLIENT
        activity.activityCancellationReasonID != null -> ActivityStatus.CANCELED
        activity.isCompleted == true -> ActivityStatus.COMPLETED
        // Reached only when the activity is not cancelled and isCompleted is not true; null counts
        // as not completed.
        activity.actualStartTime != null -> ActivityStatus.STARTED
        else -> ActivityStatus.PLANNED
    }

    /**
     * Resolve ячейки цветовой схемы для `serverEntityID` +
     * `isOwn`. Поиск — линейный.
     *
     * Fallback: если не нашли — `extendedCalendarColor.lastOrNull()`.
     */
    fun resolveGroup(
        serverEntityID: Int?,
        isOwn: Boolean,
        scheme: CalendarColorScheme,
    ): CalendarColorGroup? {
        for (group in scheme.extendedCalendarColor) {
            // A null serverEntityID never matches any group, so it always falls through to the
            // fallback below.
            if (group.own == isOwn && serverEntityID != null &&
                serverEntityID in group.activityTypeServerEntityID
            ) {
                return group
            }
        }
        // The fallback ignores isOwn; it is null only when the scheme has no groups.
        return scheme.extendedCalendarColor.lastOrNull()
    }
}
