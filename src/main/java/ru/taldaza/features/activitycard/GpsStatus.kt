package ru.taldaza.features.activitycard

/** Состояние получения GPS-координат. */
enum class GpsStatus { PLANNED, CAPTURING, CAPTURED, DENIED }
