package ru.taldaza.features.calendar

import androidx.compose.ui.graphics.Color
import ru.taldaza.domain.entity.Activity
import ru.taldaza.domain.settingsprofile.CalendarColorGroup
import ru.taldaza.domain.settingsprofile.CalendarColorScheme
import ru.taldaza.domain.settingsprofile.CalendarStatusColor
import ru.taldaza.domain.usecase.ActivityStatus
import ru.taldaza.domain.usecase.ActivityStatusMapper

/**
 * A resolved color triple plus the derived [ActivityStatus], for one pill.
 *
 * When the [CalendarColorScheme] carries no usable group for the activity type,
 * the fallback triple is used and [status] is still derived.
 */
public data class ResolvedActivityColors(
    val background: Color,
    val text: Color,
    val border: Color,
    val status: ActivityStatus,
) {
    public companion object {
        /**
         * Resolve [activity]'s colors from [scheme], falling back to
         * [fallbackBackground]/[fallbackText]/[fallbackBorder] when no group
         * applies. [status] is always derived.
         */
        public fun resolve(
            activity: Activity,
            scheme: CalendarColorScheme,
            fallbackBackground: Color,
            fallbackText: Color,
            fallbackBorder: Color,
        ): ResolvedActivityColors {
            // Status is derived before any group lookup, so it is still reported on the fallback
            // path.
            val status = ActivityStatusMapper.deriveStatus(activity)
            // Type ids outside the Int range are treated as unknown.
            val typeId = activity.activityTypeServerEntityID
                ?.takeIf { it >= Int.MIN_VALUE && it <= Int.MAX_VALUE }
                ?.toInt()
            // A null isOwn counts as not own.
            val group = ActivityStatusMapper.resolveGroup(
                serverEntityID = typeId,
                isOwn = activity.isOwn ?: false,
                scheme = scheme,
            )
            val resolved = if (group == null) {
                null
            } else {
                statusSlot(group, status)
            }
            // With no group the whole fallback triple is used. With a group, each hex field falls
            // back on its own, so one bad value leaves the other two intact.
            return if (resolved == null) {
                ResolvedActivityColors(
                    background = fallbackBackground,
                    text = fallbackText,
                    border = fallbackBorder,
                    status = status,
                )
            } else {
                ResolvedActivityColors(
                    background = CalendarColorParsing.colorFromHex(resolved.background, fallbackBackground),
                    text = CalendarColorParsing.colorFromHex(resolved.text, fallbackText),
                    border = CalendarColorParsing.colorFromHex(resolved.border, fallbackBorder),
                    status = status,
                )
            }
        }

        /**
         * The when has no else branch, so a new ActivityStatus value fails to compile here until
         * it is given a slot.
         */
        private fun statusSlot(group: CalendarColorGroup, status: ActivityStatus): CalendarStatusColor = when (status) {
            ActivityStatus.PLANNED -> group.planned
            ActivityStatus.STARTED -> group.started
            ActivityStatus.COMPLETED -> group.completed
            ActivityStatus.CANCELED -> group.canceled
            ActivityStatus.DELETED_COMPANY_OR_CLIENT -> group.deletedCompanyOrClient
        }
    }
}
