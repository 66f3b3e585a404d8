package ru.taldaza.features.calendar

/**
 * Модель зума сетки недели: чистая геометрия высоты часового слота и смещения прокрутки.
 */
object WeekGridZoom {
  private val MIN_HEIGHT_DP = HOUR_ROW_HEIGHT_MIN.value

  private val MAX_HEIGHT_DP = HOUR_ROW_HEIGHT_MAX.value

  /** Удерживает новую высоту слота строго внутри запаса `[MIN_HEIGHT_DP .. MAX_HEIGHT_DP]`. */
  fun clampHeight(preHeightDp: Float, zoom: Float): Float = (preHeightDp * zoom).coerceIn(MIN_HEIGHT_DP, MAX_HEIGHT_DP)

  /**
   * Слот под центроидом жеста остаётся на месте: вертикальная проекция `(offsetBefore + centroidInViewport)`
   * пропорциональна высоте слота, поэтому масштабирование той же дроби кладёт ту же точку
   * в `newOffset + centroidInViewport`. Итог ограничен контентом после, чтобы overscroll не расходился.
   */
  fun anchoredOffset(
    offsetBefore: Float,
    centroidInViewport: Float,
    oldHeight: Float,
    newHeight: Float,
    contentHeightAfter: Float,
    viewportHeight: Float,
  ): Float {
    // A non-positive old height would break the division, so the offset is kept as is.
    if (oldHeight <= 0f) return offsetBefore
    val slotY = offsetBefore + centroidInViewport
    // Example: offset 100, centroid 50, height 60→90 gives slotY 150, then 150/60·90 = 225, so the
    // new offset is 175.
    val newOffset = slotY / oldHeight * newHeight - centroidInViewport
    // Content shorter than the viewport gives 0, which keeps the coerceIn range valid.
    val maxOffset = (contentHeightAfter - viewportHeight).coerceAtLeast(0f)
    return newOffset.coerceIn(0f, maxOffset)
  }
}
