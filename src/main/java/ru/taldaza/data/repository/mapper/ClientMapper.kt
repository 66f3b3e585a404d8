package ru.taldaza.data.repository.mapper

import ru.taldaza.data.clientList.SelectListItems
import ru.taldaza.domain.entity.Client
import ru.taldaza.domain.entity.VisitProgress

/**
 * Missing names become empty strings, a missing key-recommender flag becomes false and a missing
 * target becomes 0. companyTypeName is always null from this query. Counts are narrowed with toInt,
 * so Long values beyond Int range are truncated.
 */
fun SelectListItems.toDomain() = Client(
    id = ID,
    fullName = FullName ?: "",
    lastName = LastName ?: "",
    firstName = FirstName ?: "",
    middleName = MiddleName,
    cellPhone = CellPhone,
    workPhone = WorkPhone,
    homeEmail = HomeEmail,
    workEmail = WorkEmail,
    position = Position,
    birthday = Birthday?.toLongOrNull(),
    companyId = CompanyID,
    contactId = ContactID,
    companyName = CompanyName,
    companyTypeName = null,
    specializationName = SpecializationName,
    potentialCategoryName = PotentialCategoryName,
    regionName = RegionName,
    clientTypeName = ClientTypeName,
    isKeyRecommender = (IsKeyRecommender ?: 0L) != 0L,
    marketingPeriod = VisitProgress(
        actual = MarketingPeriodActual.toInt(),
        target = (MarketingPeriodTarget ?: 0L).toInt(),
        hasTarget = MarketingPeriodHasGroup != 0L,
    ),
    marketingPeriodByContact = VisitProgress(
        actual = MarketingPeriodByContactActual.toInt(),
        target = (MarketingPeriodByContactTarget ?: 0L).toInt(),
        hasTarget = MarketingPeriodByContactHasGroup != 0L,
    ),
    cycle = VisitProgress(
        actual = CycleActual.toInt(),
        target = (CycleTarget ?: 0L).toInt(),
        hasTarget = CycleHasTarget != 0L,
    ),
)
