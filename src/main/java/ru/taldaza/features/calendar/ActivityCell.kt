/*
 * Draws one calendar activity as a rounded, colored cell with a title row, a time row and an
 * optional company row. The composable first settles two flags from nullable overrides, then
 * chains modifiers for shadow, translucency, background, border, left stripe, tap and double-tap
 * gestures, padding, test tag and replaced semantics. The pure helpers at the bottom build every
 * visible string, and the accessibility label reuses them so that what is spoken matches what is
 * drawn. The status in ResolvedActivityColors controls the dot, the strikethrough and the shadow
 * style.
 */
package ru.taldaza.features.calendar

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.DefaultShadowColor
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.CustomAccessibilityAction
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.customActions
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import ru.taldaza.core.generated.A11yId
import ru.taldaza.domain.entity.Activity
import ru.taldaza.domain.usecase.ActivityStatus
import ru.taldaza.uikit.theme.WBSpacing
import ru.taldaza.uikit.theme.WBTypography

/**
 * Ячейка активности на сетке.
 *
 *  • Левый цветной border 3dp (color из [ResolvedActivityColors]).
 *  • Заголовок: `clientFullName` или `activityTypeName`.
 *  • Строка времени.
 *  • Строка компании (опционально, скрывается если compact=true).
 *  • Точка статуса для STARTED.
 *  • Зачёркивание для CANCELED.
 *  • Визуальный phantom-стейт при происходящем drag ([liftedForTesting]
 *    = true) — лёгкая прозрачность, чтобы источник остался виден.
 *  • Жесты: tap → [onCellTap], double-tap → [onCellDoubleTap].
 *  • Перенос доступен через CustomActions, если [accessibilityReschedulable]
 *    (или [isDraggable]) = true.
 */
@Composable
fun ActivityCell(
    activity: Activity,
    colors: ResolvedActivityColors,
    modifier: Modifier = Modifier,
    compact: Boolean = false,
    onCellTap: (Activity) -> Unit = {},
    onCellDoubleTap: (Activity) -> Unit = {},
    isDraggable: Boolean = false,
    /** Lifted-стейт: phantom. */
    liftedForTesting: Boolean? = null,
    isDragSource: Boolean = false,
    accessibilityReschedulable: Boolean? = null,
) {
    // A non-null accessibilityReschedulable wins, and null falls back to isDraggable. Passing
    // false therefore hides the reschedule action even on a draggable cell.
    val accessibilityReadyToReschedule = accessibilityReschedulable ?: isDraggable
    // Uses the same override rule: a non-null liftedForTesting replaces isDragSource, so a test
    // can force the phantom look without a real drag.
    val isLifted = liftedForTesting ?: isDragSource
    // Resolved here during composition because stringResource is composable and cannot be called
    // inside the semantics lambda below.
    val rescheduleActionLabel = stringResource(R.string.calendar_reschedule_confirm_title)

    Column(
        modifier = modifier
            .fillMaxSize()
            // Тень ячейки:
            //   • Lifted-ячейка: 8dp нейтральный shadow.
            //   • STARTED: 4dp, цвет фона с alpha = 0.5.
            //   • Остальные: без тени.
            .shadow(
                elevation = when {
                    // Lifted is checked before status in all three when blocks, so a dragged
                    // STARTED cell gets the neutral 8dp shadow instead of the tinted 4dp one.
                    isLifted                                     -> 8.dp
                    colors.status == ActivityStatus.STARTED      -> 4.dp
                    else                                          -> 0.dp
                },
                shape = RoundedCornerShape(6.dp),
                ambientColor = when {
                    isLifted                                     -> DefaultShadowColor
                    colors.status == ActivityStatus.STARTED      -> colors.background.copy(alpha = 0.5f)
                    else                                          -> DefaultShadowColor
                },
                spotColor = when {
                    isLifted                                     -> DefaultShadowColor
                    colors.status == ActivityStatus.STARTED      -> colors.background.copy(alpha = 0.5f)
                    else                                          -> DefaultShadowColor
                },
            )
            .alpha(if (isLifted) 0.4f else 1f) // phantom-stub
            .clip(RoundedCornerShape(6.dp))
            .background(colors.background)
            .border(0.5.dp, colors.border, RoundedCornerShape(6.dp))
            .drawBehind {
                // Левая цветная полоса 3dp по краю ячейки.
                drawRect(
                    color = colors.border,
                    size = Size(3.dp.toPx(), size.height),
                )
            }
            .combinedClickable(
                onClick = { onCellTap(activity) },
                onDoubleClick = { onCellDoubleTap(activity) },
            )
            .padding(WBSpacing.xs)
            .testTag(A11yId.Calendar.cell(activity.id.toInt()))
            .clearAndSetSemantics {
                // clearAndSetSemantics drops the child Text semantics, so this one description
                // must carry everything. It includes the company even when compact hides that row.
                contentDescription = a11yLabel(activity, colors)
                if (accessibilityReadyToReschedule) {
                    customActions = listOf(
                        CustomAccessibilityAction(label = rescheduleActionLabel) {
                            // The custom action reuses the tap callback instead of a separate
                            // reschedule callback. Returning true reports the action as handled.
                            onCellTap(activity)
                            true
                        },
                    )
                }
            },
        verticalArrangement = Arrangement.spacedBy(2.dp),
    ) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(2.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The 6dp dot is filled with the text color and ringed with the background color, so
            // its edge stays visible against the cell.
            if (colors.status == ActivityStatus.STARTED) {
                Box(
                    modifier = Modifier
                        .size(6.dp)
                        .clip(CircleShape)
                        .background(colors.text)
                        .border(1.dp, colors.background, CircleShape),
                )
            }
            // The title is cut to one line with an ellipsis, and only CANCELED adds a
            // strikethrough.
            Text(
                text = titleLabel(activity),
                style = WBTypography.wbCaption,
                color = colors.text,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                textDecoration = if (colors.status == ActivityStatus.CANCELED) {
                    TextDecoration.LineThrough
                } else null,
            )
        }
        Text(
            text = timeRangeLabel(activity.startTime, activity.endTime),
            style = WBTypography.wbCaptionSm,
            color = colors.text,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
        // compact removes only the company row. The title and time rows are always drawn.
        if (!compact) {
            companyLabel(activity)?.let { company ->
                Text(
                    text = company,
                    style = WBTypography.wbCaption,
                    color = colors.text.copy(alpha = 0.85f),
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            }
        }
    }
}

// ──────────────────────────────────────────────────────────────────────
//  Pure helpers.
// ──────────────────────────────────────────────────────────────────────

/** Заголовок ячейки — `clientFullName ?: activityTypeName ?: "#activityTypeID"`. */
internal fun titleLabel(activity: Activity): String {
    // Empty strings count as missing here. An empty clientFullName with activityTypeName "Call"
    // gives "Call". If both are null or empty, the result is "#" followed by the type ID.
    return activity.clientFullName?.takeIf { it.isNotEmpty() }
        ?: activity.activityTypeName?.takeIf { it.isNotEmpty() }
        ?: "#${activity.activityTypeID}"
}

/** Подпись компании или null если нет данных. */
internal fun companyLabel(activity: Activity): String? {
    // Turns an empty name into null, so both the cell and the accessibility label leave the
    // company out.
    return activity.companyName?.takeIf { it.isNotEmpty() }
}

/** "yyyyMMddHHmmss" → "HH:mm". */
internal fun timeLabel(datetime: String): String {
    // Strings shorter than 12 characters come back unchanged. Otherwise characters 8–9 and 10–11
    // are taken without checking that they are digits, so a value whose characters 8–11 are "1745"
    // gives "17:45".
    if (datetime.length < 12) return datetime
    return datetime.substring(8, 10) + ":" + datetime.substring(10, 12)
}

/**
 * Each end is formatted on its own and joined with an en dash. A short end string passes through
 * raw while the other end is still shortened.
 */
internal fun timeRangeLabel(start: String, end: String): String =
    "${timeLabel(start)}–${timeLabel(end)}"

/** Заголовок, время, компания (если есть) и статус через запятую. */
internal fun a11yLabel(activity: Activity, colors: ResolvedActivityColors): String {
    // The parts follow a fixed order: title, time range, then the company if present, with status
    // last, joined by ", ". For example: "Call, 09:30–10:00, " followed by the status value.
    val parts = mutableListOf(
        titleLabel(activity),
        timeRangeLabel(activity.startTime, activity.endTime),
    )
    companyLabel(activity)?.let { parts.add(it) }
    // The status is always appended, even when the title came from the "#" fallback.
    parts.add(colors.status.raw)
    return parts.joinToString(", ")
}
