/*
 * Reads activity records and their reference lists from the SQLite database, exposing each
 * statement as a Query that callers run once or observe. Every public query has two overloads. The
 * generic one hands raw column values, in SELECT order, to a mapper the caller supplies. The other
 * passes that mapper a row class constructor. The parameterless list queries are built directly
 * with Query and watch one table, while parameterized ones use private inner Query subclasses that
 * keep their arguments, bind them on every execute, and register listeners on each table their SQL
 * reads, all through the single driver given to the constructor.
 */
package ru.taldaza.data

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

public class ActivityQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * Column indexes 0–15 follow the SELECT list of SelectInRangeQuery. Only ID, ActivityTypeID,
   * StartTime and EndTime carry !!, so a NULL in any of those four throws NullPointerException
   * while mapping. The other twelve reach the mapper as null, either from nullable columns or from
   * a LEFT JOIN with no match.
   */
  public fun <T : Any> selectInRange(
    StartTime: String,
    EndTime: String,
    mapper: (
      ID: Long,
      CompanyID: Long?,
      ActivityTypeID: Long,
      StartTime: String,
      EndTime: String,
      Notes: String?,
      IsCompleted: Long?,
      IsActive: Long?,
      IsOwn: Long?,
      ActualStartTime: String?,
      ActivityCancellationReasonID: Long?,
      ActivityTypeServerEntityID: Long?,
      ActivityTypeName: String?,
      CompanyName: String?,
      CompanyIsDeleted: Long?,
      ClientFullName: String?,
    ) -> T,
  ): Query<T> = SelectInRangeQuery(StartTime, EndTime) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1),
      cursor.getLong(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4)!!,
      cursor.getString(5),
      cursor.getLong(6),
      cursor.getLong(7),
      cursor.getLong(8),
      cursor.getString(9),
      cursor.getLong(10),
      cursor.getLong(11),
      cursor.getString(12),
      cursor.getString(13),
      cursor.getLong(14),
      cursor.getString(15)
    )
  }

  /**
   * The lambda names StartTime_ and EndTime_ end in an underscore so they do not shadow this
   * function's own StartTime and EndTime arguments; the values pass into SelectInRange unchanged.
   */
  public fun selectInRange(StartTime: String, EndTime: String): Query<SelectInRange> =
      selectInRange(StartTime, EndTime) { ID, CompanyID, ActivityTypeID, StartTime_, EndTime_,
      Notes, IsCompleted, IsActive, IsOwn, ActualStartTime, ActivityCancellationReasonID,
      ActivityTypeServerEntityID, ActivityTypeName, CompanyName, CompanyIsDeleted,
      ClientFullName ->
    SelectInRange(
      ID,
      CompanyID,
      ActivityTypeID,
      StartTime_,
      EndTime_,
      Notes,
      IsCompleted,
      IsActive,
      IsOwn,
      ActualStartTime,
      ActivityCancellationReasonID,
      ActivityTypeServerEntityID,
      ActivityTypeName,
      CompanyName,
      CompanyIsDeleted,
      ClientFullName
    )
  }

  /**
   * Observers are notified only on ActivityType changes. A row whose IsDeleted is NULL is also
   * left out, because NULL = 0 is not true in SQL. Rows sort by SortOrder first, with Name
   * breaking ties.
   */
  public fun <T : Any> selectAllActivityTypes(mapper: (
    ID: Long,
    Name: String?,
    ServerEntityID: Long?,
  ) -> T): Query<T> = Query(855507825, arrayOf("ActivityType"), driver, "Activity.sq",
      "selectAllActivityTypes", """
  |SELECT ID, Name, ServerEntityID
  |FROM ActivityType
  |WHERE IsDeleted = 0
  |ORDER BY SortOrder, Name
  """.trimMargin()) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1),
      cursor.getLong(2)
    )
  }

  public fun selectAllActivityTypes(): Query<SelectAllActivityTypes> =
      selectAllActivityTypes { ID, Name, ServerEntityID ->
    SelectAllActivityTypes(
      ID,
      Name,
      ServerEntityID
    )
  }

  /**
   * Maps 19 columns in SelectForEditQuery order, and only the first four are asserted non-null.
   * Latitude and Longitude are read with getDouble and stay null when the activity has no stored
   * coordinates.
   */
  public fun <T : Any> selectForEdit(ID: Long, mapper: (
    ID: Long,
    ActivityTypeID: Long,
    StartTime: String,
    EndTime: String,
    CompanyID: Long?,
    Notes: String?,
    IsCompleted: Long?,
    IsActive: Long?,
    ActualStartTime: String?,
    ActivityCancellationReasonID: Long?,
    ActivitySubTypeID: Long?,
    ActualEndTime: String?,
    Latitude: Double?,
    Longitude: Double?,
    AgreementNotes: String?,
    IsDoubleVisit: Long?,
    IsControlVisit: Long?,
    DoubleVisitEmployee: String?,
    LinkedClientID: Long?,
  ) -> T): Query<T> = SelectForEditQuery(ID) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getLong(4),
      cursor.getString(5),
      cursor.getLong(6),
      cursor.getLong(7),
      cursor.getString(8),
      cursor.getLong(9),
      cursor.getLong(10),
      cursor.getString(11),
      cursor.getDouble(12),
      cursor.getDouble(13),
      cursor.getString(14),
      cursor.getLong(15),
      cursor.getLong(16),
      cursor.getString(17),
      cursor.getLong(18)
    )
  }

  /**
   * The lambda parameter is named ID_ so it does not shadow this function's ID argument.
   */
  public fun selectForEdit(ID: Long): Query<SelectForEdit> = selectForEdit(ID) { ID_, ActivityTypeID,
      StartTime, EndTime, CompanyID, Notes, IsCompleted, IsActive, ActualStartTime,
      ActivityCancellationReasonID, ActivitySubTypeID, ActualEndTime, Latitude, Longitude,
      AgreementNotes, IsDoubleVisit, IsControlVisit, DoubleVisitEmployee, LinkedClientID ->
    SelectForEdit(
      ID_,
      ActivityTypeID,
      StartTime,
      EndTime,
      CompanyID,
      Notes,
      IsCompleted,
      IsActive,
      ActualStartTime,
      ActivityCancellationReasonID,
      ActivitySubTypeID,
      ActualEndTime,
      Latitude,
      Longitude,
      AgreementNotes,
      IsDoubleVisit,
      IsControlVisit,
      DoubleVisitEmployee,
      LinkedClientID
    )
  }

  /**
   * COUNT(*) always returns exactly one row, even when nothing matches, so the !! on column 0
   * holds and the value is then 0.
   */
  public fun inProgressVisitCount(ID: Long): Query<Long> = InProgressVisitCountQuery(ID) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Both values arrive as null when the company exists but has no matching Address row.
   */
  public fun <T : Any> companyLocation(ID: Long, mapper: (Latitude: Double?, Longitude: Double?) ->
      T): Query<T> = CompanyLocationQuery(ID) { cursor ->
    mapper(
      cursor.getDouble(0),
      cursor.getDouble(1)
    )
  }

  public fun companyLocation(ID: Long): Query<CompanyLocation> = companyLocation(ID) { Latitude,
      Longitude ->
    CompanyLocation(
      Latitude,
      Longitude
    )
  }

  /**
   * Only ActivityCancellationReason is watched. Non-deleted reasons sort by Name alone, with no
   * SortOrder key, unlike the type and subtype lists.
   */
  public fun <T : Any> selectAllCancellationReasons(mapper: (
    ID: Long,
    Name: String?,
  ) -> T): Query<T> = Query(968898483, arrayOf("ActivityCancellationReason"), driver,
      "Activity.sq", "selectAllCancellationReasons", """
  |SELECT ID, Name
  |FROM ActivityCancellationReason
  |WHERE IsDeleted = 0
  |ORDER BY Name
  """.trimMargin()) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)
    )
  }

  public fun selectAllCancellationReasons(): Query<SelectAllCancellationReasons> =
      selectAllCancellationReasons { ID, Name ->
    SelectAllCancellationReasons(
      ID,
      Name
    )
  }

  /**
   * ActivityTypeID is read without an assertion, so a subtype row with no type reaches the mapper
   * as null.
   */
  public fun <T : Any> selectAllActivitySubTypes(mapper: (
    ID: Long,
    Name: String?,
    ActivityTypeID: Long?,
  ) -> T): Query<T> = Query(-1316395999, arrayOf("ActivitySubType"), driver, "Activity.sq",
      "selectAllActivitySubTypes", """
  |SELECT ID, Name, ActivityTypeID
  |FROM ActivitySubType
  |WHERE IsDeleted = 0
  |ORDER BY SortOrder, Name
  """.trimMargin()) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1),
      cursor.getLong(2)
    )
  }

  public fun selectAllActivitySubTypes(): Query<SelectAllActivitySubTypes> =
      selectAllActivitySubTypes { ID, Name, ActivityTypeID ->
    SelectAllActivitySubTypes(
      ID,
      Name,
      ActivityTypeID
    )
  }

  /**
   * UniqueId is read without an assertion, so a stored NULL reaches the mapper as null.
   */
  public fun <T : Any> selectUniqueId(ID: Long, mapper: (UniqueId: String?) -> T): Query<T> =
      SelectUniqueIdQuery(ID) { cursor ->
    mapper(
      cursor.getString(0)
    )
  }

  public fun selectUniqueId(ID: Long): Query<SelectUniqueId> = selectUniqueId(ID) { UniqueId ->
    SelectUniqueId(
      UniqueId
    )
  }

  /**
   * Keeps StartTime and EndTime so that every execute binds the same pair, including re-runs after
   * a table-change notification.
   */
  private inner class SelectInRangeQuery<out T : Any>(
    public val StartTime: String,
    public val EndTime: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * The table list covers every table the SQL reads, including ClientToActivity in the
     * correlated subquery, so adding or deleting a client link refreshes ClientFullName.
     * removeListener must name the same tables so that registration and removal stay paired.
     */
    override fun addListener(listener: Listener) {
      driver.addListener("Activity", "ActivityType", "Company", "Client", "ClientToActivity",
          listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("Activity", "ActivityType", "Company", "Client", "ClientToActivity",
          listener = listener)
    }

    /**
     * An activity qualifies when it is not deleted, its StartTime is below the first argument and
     * its EndTime is above the second. Example: with StartTime '12:00' and EndTime '10:00', a row
     * spanning 09:00–11:00 is kept (09:00 < 12:00, 11:00 > 10:00), but one spanning 12:30–13:00 is
     * dropped. For names, LastName 'X', FirstName 'Y' and MiddleName NULL give 'X Y'. With no
     * client link every part is NULL, TRIM yields '', and NULLIF turns that into NULL.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1032236336, """
        |SELECT
        |    a.ID, a.CompanyID, a.ActivityTypeID, a.StartTime, a.EndTime,
        |    a.Notes, a.IsCompleted, a.IsActive, a.IsOwn, a.ActualStartTime,
        |    a.ActivityCancellationReasonID,
        |    t.ServerEntityID AS ActivityTypeServerEntityID,  -- nullable (LEFT JOIN miss / nullable col)
        |    t.Name       AS ActivityTypeName,                -- nullable (LEFT JOIN miss / nullable col) — display title fallback
        |    co.Name      AS CompanyName,                     -- nullable (LEFT JOIN miss / nullable col)
        |    co.IsDeleted AS CompanyIsDeleted,                -- nullable; true → status deletedCompanyOrClient
        |    -- ФИО привязанного клиента (single-active-link), сконкатенированное в SQL (одно место — byte-identical
        |    -- iOS). NULL-safe `||`+COALESCE+TRIM (mirror ClientList.sq FullName): NULL-часть опускается, двойные/
        |    -- ведущие пробелы убираются. ВНЕШНИЙ `NULLIF(..., '')` → NULL когда нет привязанного клиента
        |    -- (LEFT JOIN miss → все части NULL → TRIM('') = '' → NULLIF → NULL): контракт требует NULL, не ''.
        |    -- (`CASE WHEN cl.ID IS NULL THEN NULL` нельзя — SQLDelight выводит тип столбца как `Nothing?`.)
        |    NULLIF(TRIM(
        |        COALESCE(cl.LastName, '')
        |        || COALESCE(' ' || cl.FirstName, '')
        |        || COALESCE(' ' || cl.MiddleName, '')
        |    ), '') AS ClientFullName                          -- nullable (нет client-link / outer-join miss)
        |FROM Activity a
        |LEFT JOIN ActivityType t ON a.ActivityTypeID = t.ID  -- NB: БЕЗ IsActive/IsShown/IsDeleted-фильтра
        |LEFT JOIN Company      co ON a.CompanyID = co.ID      -- NB: БЕЗ IsActive/IsShown/IsDeleted-фильтра
        |-- Single-active-link клиента (как selectForEdit): ровно один ClientID через корреляционный подзапрос
        |-- (ca.IsDeleted = 0, детерминированный ORDER BY ca.ID LIMIT 1) — НЕТ row fan-out (count активностей в
        |-- окне не растёт). Справочник Client БЕЗ IsActive/IsShown/IsDeleted-фильтра.
        |LEFT JOIN Client cl ON cl.ID = (
        |    SELECT ca.ClientID FROM ClientToActivity ca
        |    WHERE ca.ActivityID = a.ID AND ca.IsDeleted = 0
        |    ORDER BY ca.ID LIMIT 1
        |)
        |WHERE a.IsDeleted = 0
        |  AND a.StartTime < ?
        |  AND a.EndTime   > ?
        |ORDER BY a.StartTime
        """.trimMargin(), mapper, 2) {
      // Index 0 fills the a.StartTime < ? placeholder and index 1 fills a.EndTime > ?, so each
      // argument lands by position, not by the column it is named after.
      bindString(0, StartTime)
      bindString(1, EndTime)
    }

    override fun toString(): String = "Activity.sq:selectInRange"
  }

  /**
   * Keeps the activity ID that each execute binds to the single placeholder.
   */
  private inner class SelectForEditQuery<out T : Any>(
    public val ID: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Listens to exactly the two tables in its SQL, so editing the activity or its client link
     * re-runs observers.
     */
    override fun addListener(listener: Listener) {
      driver.addListener("Activity", "ClientToActivity", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("Activity", "ClientToActivity", listener = listener)
    }

    /**
     * The LEFT JOIN can match several undeleted ClientToActivity rows for one activity, and LIMIT
     * 1 cuts the result to one row. With no active link, LinkedClientID is NULL while the activity
     * columns still come back. An ID with no Activity row yields no rows.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-1572936565, """
        |SELECT
        |    a.ID, a.ActivityTypeID, a.StartTime, a.EndTime, a.CompanyID, a.Notes, a.IsCompleted,
        |    a.IsActive, a.ActualStartTime, a.ActivityCancellationReasonID, a.ActivitySubTypeID,
        |    a.ActualEndTime, a.Latitude, a.Longitude,  -- start/stop + GPS
        |    a.AgreementNotes, a.IsDoubleVisit, a.IsControlVisit, a.DoubleVisitEmployee,
        |    ca.ClientID AS LinkedClientID  -- nullable (LEFT JOIN miss = нет активной линки)
        |FROM Activity a
        |LEFT JOIN ClientToActivity ca ON ca.ActivityID = a.ID AND ca.IsDeleted = 0
        |WHERE a.ID = ?
        |LIMIT 1
        """.trimMargin(), mapper, 1) {
      bindLong(0, ID)
    }

    override fun toString(): String = "Activity.sq:selectForEdit"
  }

  private inner class InProgressVisitCountQuery<out T : Any>(
    public val ID: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Only Activity is watched, since the count reads no other table.
     */
    override fun addListener(listener: Listener) {
      driver.addListener("Activity", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("Activity", listener = listener)
    }

    /**
     * COALESCE treats NULL and '' alike. A row with ActualStartTime '08:00' and ActualEndTime NULL
     * counts as in progress, but one with both times set, or with ActualStartTime NULL, does not.
     * IsDeleted NULL counts as not deleted. The row whose ID equals the argument is excluded, so
     * the activity passed in is never counted against itself.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-1150404254, """
        |SELECT COUNT(*)
        |FROM Activity
        |WHERE COALESCE(ActualStartTime, '') <> '' AND COALESCE(ActualEndTime, '') = '' AND COALESCE(IsDeleted, 0) = 0 AND ID <> ?
        """.trimMargin(), mapper, 1) {
      bindLong(0, ID)
    }

    override fun toString(): String = "Activity.sq:inProgressVisitCount"
  }

  /**
   * Listens to Address as well as Company because the coordinates come from the joined Address
   * row.
   */
  private inner class CompanyLocationQuery<out T : Any>(
    public val ID: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("Address", "Company", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("Address", "Company", listener = listener)
    }

    /**
     * Starting from Company keeps a row for a company with no AddressID, or with one matching no
     * Address, and returns two NULLs. An unknown company ID returns no row at all.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-1931441914, """
        |SELECT a.Latitude, a.Longitude
        |FROM Company c
        |LEFT JOIN Address a ON a.ID = c.AddressID
        |WHERE c.ID = ?
        |LIMIT 1
        """.trimMargin(), mapper, 1) {
      bindLong(0, ID)
    }

    override fun toString(): String = "Activity.sq:companyLocation"
  }

  /**
   * Keeps the activity ID whose UniqueId is read on each execute.
   */
  private inner class SelectUniqueIdQuery<out T : Any>(
    public val ID: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("Activity", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("Activity", listener = listener)
    }

    /**
     * Without a LIMIT, the result has one row per Activity row with this ID, and none when the ID
     * is absent.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(2046895540, """
        |SELECT UniqueId
        |FROM Activity
        |WHERE ID = ?
        """.trimMargin(), mapper, 1) {
      bindLong(0, ID)
    }

    override fun toString(): String = "Activity.sq:selectUniqueId"
  }
}
