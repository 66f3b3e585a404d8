package ru.taldaza.domain.pharmacycard

/** Чекбоксовое поле-переключатель. */
enum class PharmacyBoolField { IN_STOCK, PRICE_OK, ACTION }
