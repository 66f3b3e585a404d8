package ru.taldaza.domain.activity

/** Географическая точка (широта, долгота в градусах). */
data class GeoPoint(val latitude: Double, val longitude: Double)
