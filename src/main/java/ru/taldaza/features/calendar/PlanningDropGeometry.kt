package ru.taldaza.features.calendar

import androidx.compose.runtime.Immutable
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import java.time.LocalDateTime
import ru.taldaza.domain.usecase.CalendarView

/**
 * Геометрия drop'а плана в календарной сетке. Проецирует точку отпускания в целевой
 * тайм-слот. Входные данные: root-позиция курсора, геометрия сетки и текущий скролл.
 */
@Immutable
internal object PlanningDropGeometry {

    /**
     * Тайм-слот (wall-clock), на который сел бы план, отпущенный в [rootPoint] в root-
     * координатах [gridFrame] (границы сетки), с текущей высотой заголовка
     * ([headerHeightPx]) и скроллом ([scrollOffsetYPx]). Отдаёт `null` для месячного вью,
     * для пустой сетки или когда точка за пределами сетки.
     */
    fun slotStart(
        rootPoint: Offset,
        gridFrame: Rect,
        headerHeightPx: Float,
        scrollOffsetYPx: Float,
        hourRowHeightDp: Float,
        densityScale: Float,
        period: CalendarPeriodModel,
        durationMin: Int,
    ): LocalDateTime? {
        if (period.view == CalendarView.MONTH) return null
        // Checked before pointToTime, so the totalWidth passed to it is always positive.
        if (gridFrame.width <= 0f || gridFrame.height <= 0f) return null
        if (!gridFrame.contains(rootPoint)) return null

        // X needs no header or scroll correction, because only the vertical axis is shifted by
        // them.
        val localX = rootPoint.x - gridFrame.left
        // Локальная ось Y: 0 — верх тела сетки. Прибавляем смещение скролла, чтобы точка
        // соответствовала содержимому под курсором.
        val localY = rootPoint.y - gridFrame.top - headerHeightPx + scrollOffsetYPx

        // pointToTime (WeekGridInverse) работает в dp, поэтому делим пиксельные координаты
        // на плотность; нижняя граница защищает от деления на ноль.
        val density = densityScale.toDouble().coerceAtLeast(0.0001)
        // dayCount is clamped to at least 1, so an empty visibleDays still yields one column while
        // dates stays empty.
        val dayKeys = period.visibleDays.map(::dayKey)
        // Hours become minutes from midnight; a startHour of 8 gives visibleStartMin 480.
        val result = WeekGridInverse.pointToTime(
            dropX = localX / density,
            dropY = localY / density,
            totalWidth = (gridFrame.width.toDouble()) / density,
            rangeStartMin = period.hourPreset.startHour * 60,
            rangeEndMin = period.hourPreset.endHour * 60,
            dayCount = maxOf(dayKeys.size, 1),
            originalDurationMin = durationMin,
            visibleDays = dayKeys,
            hourRowHeight = hourRowHeightDp.toDouble(),
        )
        return PlanningDatetime.parse(result.startTime)
    }
}
