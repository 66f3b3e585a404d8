/*
 * Holds one company row as an immutable value: identity and counts, a type and subtype with their
 * names, an address and region, and marketing-period figures. Yes/no-style fields such as IsNew or
 * IsDeleted are nullable Long, not Boolean.
 */
package ru.taldaza.data.companyList

/**
 * ID, Name, AddressID, AddressFull, MarketingPeriodHasGroup and MarketingPeriodActual are
 * non-null, so every row must supply them. Being a data class, equality and copy() cover all
 * twenty-five properties.
 */
data class SelectListItems(
    val ID                          : Long,
    val Name                        : String,
    val CompanyTypeID               : Long?,
    val CompanySubTypeID            : Long?,
    val AddressID                   : Long,
    val NumberOfBeds                : Long?,
    val NumberOfStores              : Long?,
    val Rating                      : Long?,
    val IsKeyCompany                : Long?,
    val ClientStamp                 : Long?,
    val ServerStamp                 : Long?,
    val ServerID                    : Long?,
    val ServerEntityID              : Long?,
    val IsNew                       : Long?,
    val IsModified                  : Long?,
    val IsDeleted                   : Long?,
    val IsDeletedByOtherSide        : Long?,
    val IsChangeable                : Long?,

    val CompanyTypeName             : String?,
    val CompanySubTypeName          : String?,
    val RegionName                  : String?,
    val AddressFull                 : String,
    val MarketingPeriodHasGroup     : Long,
    val MarketingPeriodTarget       : Long?,
    val MarketingPeriodActual       : Long
)
