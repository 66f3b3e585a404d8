package ru.taldaza.data.repository.mapper

import ru.taldaza.data.companyList.SelectListItems
import ru.taldaza.domain.entity.Company
import ru.taldaza.domain.entity.VisitProgress

/**
 * A missing key-company flag becomes false and a missing target 0. A null rating stays null
 * instead of defaulting to 0.
 */
fun SelectListItems.toDomain() = Company(
    id = ID,
    name = name,
    typeName = companyTypeName,
    subTypeName = companySubTypeName,
    addressFull = addressFull,
    regionName = regionName,
    numberOfBeds = numberOfBeds,
    numberOfStores = numberOfStores,
    rating = rating?.toDouble(),
    isKeyCompany = (isKeyCompany ?: 0L) != 0L,
    marketingPeriod = VisitProgress(
        actual = marketingPeriodActual.toInt(),
        target = (marketingPeriodTarget ?: 0L).toInt(),
        hasGroup = marketingPeriodHasGroup != 0L,
    ),
)
