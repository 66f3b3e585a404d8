/*
 * Two list display kinds; ListDisplayKindRegistry returns PROGRESS for three listed aliases,
 * otherwise TEXT.
 */
package ru.taldaza.domain.list

enum class ListDisplayKind {
    TEXT,

    PROGRESS,
}
