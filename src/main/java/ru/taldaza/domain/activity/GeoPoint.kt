package ru.taldaza.domain.activity

data class GeoPoint(val latitude: Double, val longitude: Double)
