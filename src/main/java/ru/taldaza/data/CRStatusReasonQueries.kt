/*
 * Reads status reasons for one action type from the CRStatusReason table, always limited to
 * SystemPartId 2. The generic overload maps each row's ID, Name and GroupName through a caller's
 * mapper, and the plain overload builds SelectReasonsByActionType values from it. Both return a
 * Query that binds actionTypeId when run and subscribes its listeners to the CRStatusReason table.
 */
package ru.taldaza.data

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

public class CRStatusReasonQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * A null ID or Name in columns 0 or 1 throws through the !! checks, while GroupName may stay
   * null.
   */
  public fun <T : Any> selectReasonsByActionType(actionTypeId: Long, mapper: (
    ID: Long,
    Name: String,
    GroupName: String?,
  ) -> T): Query<T> = SelectReasonsByActionTypeQuery(actionTypeId) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)
    )
  }

  public fun selectReasonsByActionType(actionTypeId: Long): Query<SelectReasonsByActionType> =
      selectReasonsByActionType(actionTypeId) { ID, Name, GroupName ->
    SelectReasonsByActionType(
      ID,
      Name,
      GroupName
    )
  }

  private inner class SelectReasonsByActionTypeQuery<out T : Any>(
    public val actionTypeId: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("CRStatusReason", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("CRStatusReason", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1101454328,
        """
        |SELECT ID, Name, GroupName FROM CRStatusReason
        |WHERE SystemPartId = 2 AND ActionTypeId = ?
        """.trimMargin(), mapper, 1) {
          // Index 0 fills the only ? placeholder, matching the parameter count of 1 passed above.
          bindLong(0, actionTypeId)
        }

    override fun toString(): String = "CRStatusReason.sq:selectReasonsByActionType"
  }
}
