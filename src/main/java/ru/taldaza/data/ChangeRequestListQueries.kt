/*
 * Reads change requests and their edited fields from the local SQLite schema through SQLDelight.
 * Two listing queries share one SELECT text and one row mapper, and the by-id form appends a
 * condition to its WHERE clause. Three further queries load client items, company items and a
 * company name. Each query registers for driver change notifications on the tables it reads, so
 * observers re-run it when those tables change. Every query except the company-name lookup leaves
 * out rows marked IsDeleted or IsDeletedByOtherSide.
 */
package ru.taldaza.data

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

public class ChangeRequestListQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * Newest first by ID. The ORDER BY is appended right after the shared text, which works only
   * because that text ends in its WHERE clause.
   */
  public fun <T : Any> selectChangeRequests(mapper: (
    crId: Long,
    createdOn: String?,
    crType: String,
    crStatus: String,
    crEntity: String,
    detailsJson: String?,
    notes: String?,
    reasonId: Long?,
    reasonName: String?,
    reasonGroup: String?,
    clientId: Long?,
    clLast: String?,
    clFirst: String?,
    clMiddle: String?,
    clSpec: String?,
    clCompany: String?,
    companyId: Long?,
    coName: String?,
    coType: String?,
    coCity: String?,
    coStreet: String?,
    coHouse: String?,
    coBuilding: String?,
  ) -> T): Query<T> = Query(-1_402_518_044, LISTENED_TABLES, driver, "ChangeRequestList.sq",
      "selectChangeRequests", "$SELECT_CHANGE_REQUESTS\nORDER BY cr.ID DESC") { cursor ->
    mapChangeRequestRow(cursor, mapper)
  }

  public fun selectChangeRequests(): Query<SelectChangeRequests> =
      selectChangeRequests(::SelectChangeRequests)

  /**
   * Appends AND cr.ID = ? to the shared WHERE, so a deleted request yields no row at all.
   */
  public fun <T : Any> selectChangeRequestById(id: Long, mapper: (
    crId: Long,
    createdOn: String?,
    crType: String,
    crStatus: String,
    crEntity: String,
    detailsJson: String?,
    notes: String?,
    reasonId: Long?,
    reasonName: String?,
    reasonGroup: String?,
    clientId: Long?,
    clLast: String?,
    clFirst: String?,
    clMiddle: String?,
    clSpec: String?,
    clCompany: String?,
    companyId: Long?,
    coName: String?,
    coType: String?,
    coCity: String?,
    coStreet: String?,
    coHouse: String?,
    coBuilding: String?,
  ) -> T): Query<T> = SelectChangeRequestByIdQuery(id) { cursor ->
    mapChangeRequestRow(cursor, mapper)
  }

  public fun selectChangeRequestById(id: Long): Query<SelectChangeRequestById> =
      selectChangeRequestById(id, ::SelectChangeRequestById)

  /**
   * The listing query joins only the lowest-ID live CRClient link. This one returns items from
   * every live link of the request, in item ID order.
   */
  public fun <T : Any> selectClientItems(crId: Long, mapper: (
    DataType: String,
    CurrentValue: String?,
    NewValue: String?,
    CurrentValueId: Long?,
    NewValueId: Long?,
  ) -> T): Query<T> = SelectItemsQuery(crId, "CRClientItem", "CRClient", "selectClientItems", """
  |SELECT i.DataType, i.CurrentValue, i.NewValue, i.CurrentValueId, i.NewValueId
  |FROM CRClientItem i
  |JOIN CRClient c ON c.ID = i.CRClientID
  |WHERE c.ChangeRequestID = ? AND c.IsDeleted = 0 AND c.IsDeletedByOtherSide = 0
  |  AND i.IsDeleted = 0 AND i.IsDeletedByOtherSide = 0
  |ORDER BY i.ID
  """.trimMargin()) { cursor -> mapItemRow(cursor, mapper) }

  public fun selectClientItems(crId: Long): Query<SelectClientItems> =
      selectClientItems(crId, ::SelectClientItems)

  public fun <T : Any> selectCompanyItems(crId: Long, mapper: (
    DataType: String,
    CurrentValue: String?,
    NewValue: String?,
    CurrentValueId: Long?,
    NewValueId: Long?,
  ) -> T): Query<T> = SelectItemsQuery(crId, "CRCompanyItem", "CRCompany", "selectCompanyItems", """
  |SELECT i.DataType, i.CurrentValue, i.NewValue, i.CurrentValueId, i.NewValueId
  |FROM CRCompanyItem i
  |JOIN CRCompany c ON c.ID = i.CRCompanyID
  |WHERE c.ChangeRequestID = ? AND c.IsDeleted = 0 AND c.IsDeletedByOtherSide = 0
  |  AND i.IsDeleted = 0 AND i.IsDeletedByOtherSide = 0
  |ORDER BY i.ID
  """.trimMargin()) { cursor -> mapItemRow(cursor, mapper) }

  public fun selectCompanyItems(crId: Long): Query<SelectCompanyItems> =
      selectCompanyItems(crId, ::SelectCompanyItems)

  /**
   * The IS NOT NULL filter keeps the !! below from throwing; an unknown ID or a null name yields
   * no row.
   */
  public fun selectCompanyName(id: Long): Query<String> = SelectCompanyNameQuery(id) { cursor ->
    cursor.getString(0)!!
  }

  /**
   * Indexes 0 to 22 follow the column order of SELECT_CHANGE_REQUESTS, so adding or moving a
   * column means changing the SQL, this list and the mapper type together. The !! columns (crId,
   * crType, crStatus, crEntity) come from ChangeRequest itself and throw on NULL; every LEFT JOIN
   * column is read as nullable.
   */
  private fun <T : Any> mapChangeRequestRow(
    cursor: SqlCursor,
    mapper: (Long, String?, String, String, String, String?, String?, Long?, String?, String?, Long?,
        String?, String?, String?, String?, String?, Long?, String?, String?, String?, String?, String?,
        String?) -> T,
  ): T = mapper(
    cursor.getLong(0)!!,
    cursor.getString(1),
    cursor.getString(2)!!,
    cursor.getString(3)!!,
    cursor.getString(4)!!,
    cursor.getString(5),
    cursor.getString(6),
    cursor.getLong(7),
    cursor.getString(8),
    cursor.getString(9),
    cursor.getLong(10),
    cursor.getString(11),
    cursor.getString(12),
    cursor.getString(13),
    cursor.getString(14),
    cursor.getString(15),
    cursor.getLong(16),
    cursor.getString(17),
    cursor.getString(18),
    cursor.getString(19),
    cursor.getString(20),
    cursor.getString(21),
    cursor.getString(22)
  )

  /**
   * DataType is the only item column read as non-null.
   */
  private fun <T : Any> mapItemRow(
    cursor: SqlCursor,
    mapper: (String, String?, String?, Long?, Long?) -> T,
  ): T = mapper(
    cursor.getString(0)!!,
    cursor.getString(1),
    cursor.getString(2),
    cursor.getLong(3),
    cursor.getLong(4)
  )

  /**
   * As an inner class it uses the outer driver. It listens on the same tables as the listing query
   * because it returns the same joined columns.
   */
  private inner class SelectChangeRequestByIdQuery<out T : Any>(
    public val id: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener(*LISTENED_TABLES, listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener(*LISTENED_TABLES, listener = listener)
    }

    // Binds the id at index 0, filling the single ? this query appends.
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-1_063_734_920, "$SELECT_CHANGE_REQUESTS\nAND cr.ID = ?", mapper, 1) {
          bindLong(0, id)
        }

    override fun toString(): String = "ChangeRequestList.sq:selectChangeRequestById"
  }

  /**
   * The watched tables are passed apart from sql, so they must name the tables the statement
   * reads; otherwise changes to those tables won't re-run the query.
   */
  private inner class SelectItemsQuery<out T : Any>(
    public val crId: Long,
    private val itemTable: String,
    private val ownerTable: String,
    private val label: String,
    private val sql: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener(itemTable, ownerTable, listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener(itemTable, ownerTable, listener = listener)
    }

    /**
     * The statement identifier comes from the label, so the client and company variants get
     * separate identifiers.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(label.hashCode(), sql, mapper, 1) {
          bindLong(0, crId)
        }

    override fun toString(): String = "ChangeRequestList.sq:$label"
  }

  private inner class SelectCompanyNameQuery<out T : Any>(
    public val id: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Only Company is watched, matching the single table the lookup reads.
     */
    override fun addListener(listener: Listener) {
      driver.addListener("Company", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("Company", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1_274_530_611, "SELECT Name FROM Company WHERE ID = ? AND Name IS NOT NULL",
            mapper, 1) {
          bindLong(0, id)
        }

    override fun toString(): String = "ChangeRequestList.sq:selectCompanyName"
  }

  private companion object {
    /**
     * Every table the shared SELECT joins. A change to any of them, such as an Address edit,
     * notifies both listing and by-id listeners.
     */
    val LISTENED_TABLES: Array<String> = arrayOf("ChangeRequest", "CRStatusReason", "CRClient",
        "Client", "ClientSpecialization", "CRCompany", "Company", "CompanyType", "Address")

    /**
     * One row per change request: the first live CRClient / CRCompany link of the request is
     * joined, so a request never yields more than one row.
     */
    val SELECT_CHANGE_REQUESTS: String = """
    |SELECT
    |    cr.ID AS crId, cr.CreatedOn AS createdOn, cr.CRType AS crType, cr.CRStatus AS crStatus,
    |    cr.CREntity AS crEntity, cr.DetailsJson AS detailsJson, cr.Notes AS notes,
    |    r.ID AS reasonId, r.Name AS reasonName, r.GroupName AS reasonGroup,
    |    cl.ID AS clientId, cl.LastName AS clLast, cl.FirstName AS clFirst, cl.MiddleName AS clMiddle,
    |    sp.Name AS clSpec, clco.Name AS clCompany,
    |    co.ID AS companyId, co.Name AS coName, ct.Name AS coType, a.City AS coCity,
    |    a.Address AS coStreet, a.House AS coHouse, a.Building AS coBuilding
    |FROM ChangeRequest cr
    |LEFT JOIN CRStatusReason r ON r.ID = cr.CRStatusReasonID
    |LEFT JOIN CRClient crc ON crc.ID = (
    |    SELECT MIN(x.ID) FROM CRClient x
    |    WHERE x.ChangeRequestID = cr.ID AND x.IsDeleted = 0 AND x.IsDeletedByOtherSide = 0)
    |LEFT JOIN Client cl ON cl.ID = crc.ClientID
    |LEFT JOIN ClientSpecialization sp ON sp.ID = cl.ClientSpecializationID
    |LEFT JOIN Company clco ON clco.ID = cl.CompanyID
    |LEFT JOIN CRCompany crco ON crco.ID = (
    |    SELECT MIN(y.ID) FROM CRCompany y
    |    WHERE y.ChangeRequestID = cr.ID AND y.IsDeleted = 0 AND y.IsDeletedByOtherSide = 0)
    |LEFT JOIN Company co ON co.ID = crco.CompanyID
    |LEFT JOIN CompanyType ct ON ct.ID = co.CompanyTypeID
    |LEFT JOIN Address a ON a.ID = co.AddressID
    |WHERE cr.IsDeleted = 0 AND cr.IsDeletedByOtherSide = 0
    """.trimMargin()
  }
}
