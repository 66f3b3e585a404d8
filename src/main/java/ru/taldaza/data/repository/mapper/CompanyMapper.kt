/*
 * Converts one row of the company list query into a domain Company, turning nullable integer flags
 * and counts into Kotlin types.
 */
package ru.taldaza.data.repository.mapper

import ru.taldaza.data.companyList.SelectListItems
import ru.taldaza.domain.entity.Company
import ru.taldaza.domain.entity.VisitProgress

/**
 * A missing IsKeyCompany counts as false and a missing target as 0. Any nonzero
 * MarketingPeriodHasGroup sets hasTarget. toInt narrows counts, so a Long beyond Int range is
 * truncated.
 */
fun SelectListItems.toDomain() = Company(
    id = ID,
    name = Name,
    companyTypeName = CompanyTypeName,
    companySubTypeName = CompanySubTypeName,
    addressFull = AddressFull,
    regionName = RegionName,
    numberOfBeds = NumberOfBeds,
    numberOfStores = NumberOfStores,
    rating = Rating?.toDouble(),
    isKeyCompany = (IsKeyCompany ?: 0L) != 0L,
    companyTypeId = CompanyTypeID,
    companySubTypeId = CompanySubTypeID,
    marketingPeriod = VisitProgress(
        actual = MarketingPeriodActual.toInt(),
        target = (MarketingPeriodTarget ?: 0L).toInt(),
        hasTarget = MarketingPeriodHasGroup != 0L,
    ),
)
