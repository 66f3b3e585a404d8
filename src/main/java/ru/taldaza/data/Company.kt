/*
 * Holds one company row: its name, type, subtype and address IDs, bed and store counts, rating,
 * and stamp and flag columns, mostly nullable Long values.
 */
package ru.taldaza.data

data class Company (
    val ID: Long,
    val Name: String,
    val CompanyTypeID: Long,
    val CompanySubTypeID: Long?,
    val AddressID: Long,
    val NumberOfBeds: Long?,
    val NumberOfStores: Long?,
    val Rating: Long?,
    val IsKeyCompany: Long?,
    val ClientStamp: Long?,
    val ServerStamp: Long?,
    val ServerID: Long?,
    val ServerEntityID: Long?,
    val IsNew: Long?,
    val IsModified: Long?,
    val IsDeleted: Long?,
    val IsDeletedByOtherSide: Long?,
    val IsChangeable: Long?
)
