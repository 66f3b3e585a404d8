package ru.taldaza.domain.changerequest

/** Источник имени объекта в строке списка заявок. */
enum class ChangeRequestNameSource {
    /**
     * Only describes entityName's origin; sort, filter and search never read it.
     */
    LIVE,
    ORIGINAL,
    PLACEHOLDER
}
