package ru.taldaza.data.repository

/** Прод-[ActivityClock]: начальный ClientStamp всегда 1. */
class SystemActivityClock : ActivityClock {
  /**
   * Every new answer row starts at 1, and updates count up from there.
   */
  override fun initialClientStamp() = 1L
}
