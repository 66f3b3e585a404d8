package ru.taldaza.data

/// <summary>
/// Клиенты
/// </summary>
data class Client (
	val ID: Long,
	val CompanyID: Long,
	val ClientTypeID: Long,
	val ContactID: Long?,
	val LastName: String?,
	val FirstName: String?,
	val MiddleName: String?,
	val WorkPhone: String?,
	val CellPhone: String?,
	val Birthday: String?,
	val HomePhone: String?,
	val Position: String?,
	val ClientSpecializationID: Long?,
	val ClientPotentialCategoryID: Long?,
	val AddressID: Long?,
	val HomeEmail: String?,
	val WorkEmail: String?,
	val Sex: Long?,
	val OfficeNumber: String?,
	val OL: Long?,
	val Motivation: String?,    //Мотивация
	val Notes: String?,         //Информация о клиенте
	val ClientAcademicDegreeID: Long?,
	val ClientAcademicStatusID: Long?,
	val IsActive: Long?,
	val IsShown: Long?,
	val IsKeyRecommender: Long?,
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
