/*
 * Holds one flat, immutable record that combines identifiers, contact details, status fields,
 * stamps, related names and marketing-period and cycle counters in a single constructor.
 */
package ru.taldaza.data.clientList

/**
 * As a data class, equals, hashCode and copy cover every parameter, and componentN follows
 * declaration order, so reordering parameters changes destructuring. Only ID, CompanyID,
 * ClientTypeID, FullName and the HasGroup, HasTarget and Actual counters are non-nullable. Every
 * other field needs a null check. The Is-prefixed fields are Long?, not Boolean.
 */
data class SelectListItems (
    val ID:Long,
    val CompanyID:Long,
    val ClientTypeID:Long,
    val ContactID:Long?,
    val LastName:String?,
    val FirstName:String?,
    val MiddleName:String?,
    val CellPhone:String?,
    val WorkPhone:String?,
    val HomeEmail:String?,
    val WorkEmail:String?,
    val Position:String?,
    val Birthday:String?,
    val ClientSpecializationID:Long?,
    val ClientPotentialCategoryID:Long?,
    val AddressID:Long?,
    val IsActive:Long?,
    val IsShown:Long?,
    val IsKeyRecommender:Long?,
    val ClientStamp:Long?,
    val ServerStamp:Long?,
    val ServerID:Long?,
    val ServerEntityID:Long?,
    val IsNew:Long?,
    val IsModified:Long?,
    val IsDeleted:Long?,
    val IsDeletedByOtherSide:Long?,
    val IsChangeable:Long?,
    val CompanyName:String?,
    val SpecializationName:String?,
    val PotentialCategoryName:String?,
    val RegionName:String?,
    val ClientTypeName:String?,
    val FullName:String,
    val MarketingPeriodHasGroup:Long,
    val MarketingPeriodTarget:Long?,
    val MarketingPeriodActual:Long,
    val MarketingPeriodByContactHasGroup:Long,
    val MarketingPeriodByContactTarget:Long?,
    val MarketingPeriodByContactActual:Long,
    val CycleHasTarget:Long,
    val CycleTarget:Long?,
    val CycleActual:Long
)
