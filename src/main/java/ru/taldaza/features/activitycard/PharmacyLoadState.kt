package ru.taldaza.features.activitycard

/** Состояние загрузки карточки аптеки. */
enum class PharmacyLoadState { LOADING, LOADED, EMPTY, ERROR }
