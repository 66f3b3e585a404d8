/*
 * Holds a visit count tied to a client specialization, a potential category and a company subtype,
 * plus two deletion flags.
 */
package ru.taldaza.data

data class MRVisitTarget(
    val ID: Long,
    val ClientSpecializationID: Long?,
    val ClientPotentialCategoryID: Long?,
    val CompanySubTypeID: Long?,
    val NumberOfVisits: Double?,
    val IsDeleted: Long?,
    val IsDeletedByOtherSide: Long?,
)
