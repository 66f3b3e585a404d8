package ru.taldaza.data.repository

/**
 * Бросается [MaestroActivityGraphFixture.insertWithExplicitId], если `Activity`
 * с указанным `ID` уже существует.
 */
class ExplicitActivityIdOccupied(id: Long) :
    IllegalStateException("insertWithExplicitId: Activity id=$id already occupied (call reset first)")
