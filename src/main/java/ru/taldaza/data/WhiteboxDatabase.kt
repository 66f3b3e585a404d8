/*
 * Defines the database entry point: an object built from an SqlDriver that exposes one query group
 * per area and runs transactions through Transacter. Both the schema and the instance come from
 * extension functions on this interface's KClass.
 */
package ru.taldaza.data

import app.cash.sqldelight.Transacter
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema
import ru.taldaza.data.data.schema
import ru.taldaza.data.data.newInstance

interface WhiteboxDatabase : Transacter {
  val activityQueries: ActivityQueries

  val cRStatusReasonQueries: CRStatusReasonQueries

  val changeRequestListQueries: ChangeRequestListQueries

  val clientListQueries: ClientListQueries

  val companyListQueries: CompanyListQueries

  val contactListQueries: ContactListQueries

  val customizableColumnQueries: CustomizableColumnQueries

  val planningAvailabilityQueries: PlanningAvailabilityQueries

  val quizQueries: QuizQueries

  val referenceQueries: ReferenceQueries

  companion object {
    /**
     * The getter runs on every access, because the property has no stored field.
     */
    val Schema: SqlSchema<QueryResult.Value<Unit>>
      get() = WhiteboxDatabase::class.schema

    /**
     * Lets callers write WhiteboxDatabase(driver) instead of calling newInstance directly.
     */
    operator fun invoke(driver: SqlDriver): WhiteboxDatabase = WhiteboxDatabase::class.newInstance(driver)
  }
}
