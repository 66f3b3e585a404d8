package ru.taldaza.domain.repository

import ru.taldaza.domain.activity.GeoPoint
import ru.taldaza.domain.entity.ActivityEditModel

/** Полная запись Activity для режима редактирования карточки. */
interface ActivityForEditReading {
    /** Null when no activity row has this id. */
    suspend fun load(id: Long): ActivityEditModel?
    /** Геоточка компании (null, если её нет). */
    suspend fun companyLocation(companyID: Long): GeoPoint?
    /** Число визитов в работе, исключая активность [excludingID]. */
    suspend fun inProgressVisitCount(excludingID: Long): Int
}
