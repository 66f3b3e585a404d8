package ru.taldaza.features.calendar

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.calculateCentroid
import androidx.compose.foundation.gestures.calculateZoom
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.State
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Pinch-zoom pointer handler for the hour grid. While at least two pointers are pressed it
 * computes the zoom factor and centroid, commits a clamped new row height, and launches a
 * [ScrollState.scrollTo] that keeps the content under the centroid in place (via
 * [WeekGridZoom.anchoredOffset]). The pressed changes of a zoom event are consumed.
 *
 * The row height and the height setter are read from their states on every event, so the
 * latest values are used throughout a gesture.
 */
internal class WeekGridPointerHandler(
    private val rowCount: Int,
    private val liveHourRowHeightDp: State<Float>,
    private val density: Density,
    private val scrollState: ScrollState,
    private val onSetHourRowHeightState: State<(Float) -> Unit>,
    private val zoomScope: CoroutineScope,
    private val viewportHeightPxState: MutableIntState,
) : PointerInputEventHandler {

    override suspend fun PointerInputScope.invoke() {
        val rowCountF = rowCount.toFloat()
        awaitEachGesture {
            // Accepts a down that a child already consumed, so a pinch that starts over a cell
            // still begins a gesture here.
            awaitFirstDown(requireUnconsumed = false)
            do {
                val event = awaitPointerEvent()
                val engagedPointers = event.changes.filter { it.pressed }
                // Single-pointer events fall through unconsumed, which leaves one-finger scrolling
                // to the scroll state.
                if (engagedPointers.size >= 2) {
                    val zoom = event.calculateZoom()
                    // A factor of exactly 1 changes no spacing, so skipping it avoids a redundant
                    // height write and scroll.
                    if (zoom != 1f) {
                        val centroid = event.calculateCentroid(useCurrent = true)
                        // Read before the setter below runs, so the old and new row sizes both
                        // describe this one event.
                        val oldHeightDp = liveHourRowHeightDp.value
                        val newHeightDp = WeekGridZoom.clampHeight(oldHeightDp, zoom)
                        val newRowPx = with(density) { newHeightDp.dp.toPx() }
                        val oldRowPx = with(density) { oldHeightDp.dp.toPx() }
                        // Post-zoom content extent, for example 24 rows × 60 px = 1440 px.
                        val contentPx = rowCountF * newRowPx
                        val viewportPx = viewportHeightPxState.intValue
                        val newScroll = WeekGridZoom.anchoredOffset(
                            scrollState.value.toFloat(),
                            centroid.y,
                            oldRowPx,
                            newRowPx,
                            contentPx,
                            viewportPx.toFloat(),
                        )
                        onSetHourRowHeightState.value(newHeightDp)
                        // scrollTo suspends, so it runs in zoomScope instead of blocking this
                        // pointer loop. The offset is truncated to whole pixels.
                        zoomScope.launch { scrollState.scrollTo(newScroll.toInt()) }
                        // Consumed only when a zoom was applied, so other handlers can skip these
                        // changes.
                        engagedPointers.forEach { it.consume() }
                    }
                }
            } while (event.changes.any { it.pressed })
        }
    }
}
