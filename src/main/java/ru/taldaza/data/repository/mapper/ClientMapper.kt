package ru.taldaza.data.repository.mapper

import ru.taldaza.data.clientList.SelectListItems
import ru.taldaza.domain.entity.Client
import ru.taldaza.domain.entity.VisitProgress

/**
 * Missing names become empty strings, a missing key-recommender flag becomes false and a missing
 * target becomes 0. regionPathName is always null from this query. Counts are narrowed with toInt,
 * so Long values beyond Int range are truncated.
 */
fun SelectListItems.toDomain() = Client(
    id = ID,
    fullName = fullName ?: "",
    lastName = lastName ?: "",
    firstName = firstName ?: "",
    middleName = middleName,
    cellPhone = cellPhone,
    workPhone = workPhone,
    homeEmail = homeEmail,
    workEmail = workEmail,
    position = position,
    birthday = birthday?.toLongOrNull(),
    companyID = companyID,
    contactID = contactID,
    companyName = companyName,
    regionPathName = null,
    specializationName = specializationName,
    potentialCategoryName = potentialCategoryName,
    regionName = regionName,
    clientTypeName = clientTypeName,
    isKeyRecommender = (isKeyRecommender ?: 0L) != 0L,
    marketingPeriod = VisitProgress(
        actual = marketingPeriodActual.toInt(),
        target = (marketingPeriodTarget ?: 0L).toInt(),
        hasGroup = marketingPeriodHasGroup != 0L,
    ),
    marketingPeriodByContact = VisitProgress(
        actual = marketingPeriodByContactActual.toInt(),
        target = (marketingPeriodByContactTarget ?: 0L).toInt(),
        hasGroup = marketingPeriodByContactHasGroup != 0L,
    ),
    cycle = VisitProgress(
        actual = cycleActual.toInt(),
        target = (cycleTarget ?: 0L).toInt(),
        hasGroup = cycleHasTarget != 0L,
    ),
)
