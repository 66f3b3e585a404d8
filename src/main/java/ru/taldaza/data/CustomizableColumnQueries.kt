/*
 * Wraps a SqlDriver to read and write rows of the CustomizableColumn table. Each read returns a
 * Query that maps cursor rows by position, either into a caller-supplied mapper or into
 * SelectByListName or SelectAll objects. Each write runs driver.execute and then calls
 * notifyQueries with "CustomizableColumn", so live queries listening on that table run again.
 * Inserts store new rows with IsNew=1, IsModified=0 and IsDeleted=0, and hiding a column marks the
 * row instead of removing it.
 */
package ru.taldaza.data

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

/**
 * Inherits transaction support and notifyQueries from TransacterImpl, and shares the driver with
 * every query below.
 */
class CustomizableColumnQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * Cursor indices 0 to 14 must follow the SELECT column order in SelectByListNameQuery. A NULL in
   * a column read with !! throws a NullPointerException when the row is mapped.
   */
  public fun <T : Any> selectByListName(listName: String, mapper: (
    ID: Long,
    ListName: String,
    DBFieldName: String,
    ColumnName: String,
    FieldType: Long,
    FieldFormat: String?,
    Position: Long,
    Width: Long,
    IsShown: Long,
    Alignment: Long,
    ClientStamp: Long?,
    ServerStamp: Long?,
    IsNew: Long?,
    IsModified: Long?,
    IsDeleted: Long?,
  ) -> T): Query<T> = SelectByListNameQuery(listName) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getLong(4)!!,
      cursor.getString(5),
      cursor.getLong(6)!!,
      cursor.getLong(7)!!,
      cursor.getLong(8)!!,
      cursor.getLong(9)!!,
      cursor.getLong(10),
      cursor.getLong(11),
      cursor.getLong(12),
      cursor.getLong(13),
      cursor.getLong(14)
    )
  }

  /**
   * Builds on the generic overload, packing the fifteen columns into SelectByListName in the same
   * order.
   */
  public fun selectByListName(listName: String): Query<SelectByListName> = selectByListName(listName) { ID, ListName, DBFieldName, ColumnName, FieldType, FieldFormat, Position, Width, IsShown, Alignment, ClientStamp, ServerStamp, IsNew, IsModified, IsDeleted ->
    SelectByListName(
      ID,
      ListName,
      DBFieldName,
      ColumnName,
      FieldType,
      FieldFormat,
      Position,
      Width,
      IsShown,
      Alignment,
      ClientStamp,
      ServerStamp,
      IsNew,
      IsModified,
      IsDeleted
    )
  }

  /**
   * Reads every row regardless of ListName. It uses the same index-to-column mapping as
   * selectByListName, so both column lists must change together.
   */
  public fun <T : Any> selectAll(mapper: (
    ID: Long,
    ListName: String,
    DBFieldName: String,
    ColumnName: String,
    FieldType: Long,
    FieldFormat: String?,
    Position: Long,
    Width: Long,
    IsShown: Long,
    Alignment: Long,
    ClientStamp: Long?,
    ServerStamp: Long?,
    IsNew: Long?,
    IsModified: Long?,
    IsDeleted: Long?,
  ) -> T): Query<T> = Query(628294454, arrayOf("CustomizableColumn"), driver, "CustomizableColumn.sq", "selectAll", """
  |SELECT
  |    ID, ListName, DBFieldName, ColumnName, FieldType, FieldFormat,
  |    Position, Width, IsShown, Alignment,
  |    ClientStamp, ServerStamp, IsNew, IsModified, IsDeleted
  |FROM CustomizableColumn
  """.trimMargin()) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getLong(4)!!,
      cursor.getString(5),
      cursor.getLong(6)!!,
      cursor.getLong(7)!!,
      cursor.getLong(8)!!,
      cursor.getLong(9)!!,
      cursor.getLong(10),
      cursor.getLong(11),
      cursor.getLong(12),
      cursor.getLong(13),
      cursor.getLong(14)
    )
  }

  /**
   * Packs each row into SelectAll through the generic overload above.
   */
  public fun selectAll(): Query<SelectAll> = selectAll { ID, ListName, DBFieldName, ColumnName, FieldType, FieldFormat, Position, Width, IsShown, Alignment, ClientStamp, ServerStamp, IsNew, IsModified, IsDeleted ->
    SelectAll(
      ID,
      ListName,
      DBFieldName,
      ColumnName,
      FieldType,
      FieldFormat,
      Position,
      Width,
      IsShown,
      Alignment,
      ClientStamp,
      ServerStamp,
      IsNew,
      IsModified,
      IsDeleted
    )
  }

  /**
   * Returns one more than the largest ID. An empty table gives COALESCE(NULL, 0) + 1 = 1, and a
   * largest ID of 7 gives 8.
   */
  public fun nextId(): Query<Long> = Query(-1024929571, arrayOf("CustomizableColumn"), driver, "CustomizableColumn.sq", "nextId", "SELECT COALESCE(MAX(ID), 0) + 1 FROM CustomizableColumn") { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Removes every row whose ListName matches, then notifies listeners on the table so cached list
   * queries reload.
   */
  public fun deleteByListName(listName: String): QueryResult<Long> = driver.execute(2128429178, """DELETE FROM CustomizableColumn WHERE ListName = ?""", 1) {
    bindString(0, listName)
  }.also { notifyQueries(2128429178) { emit ->
    emit("CustomizableColumn")
  } }

  /**
   * ID is not set here, and ServerStamp is left out of the column list. The 10 bound parameters
   * fill the ten placeholders in order, and the flags are written as literals.
   */
  public fun insertColumn(
    listName: String,
    dbFieldName: String,
    columnName: String,
    fieldType: Long,
    fieldFormat: String?,
    position: Long,
    width: Long,
    isShown: Long,
    alignment: Long,
    clientStamp: Long?,
  ): QueryResult<Long> = driver.execute(-1174015586, """
  |INSERT INTO CustomizableColumn
  |    (ListName, DBFieldName, ColumnName, FieldType, FieldFormat,
  |     Position, Width, IsShown, Alignment,
  |     ClientStamp, IsNew, IsModified, IsDeleted)
  |VALUES
  |    (?, ?, ?, ?, ?,
  |     ?, ?, ?, ?,
  |     ?, 1, 0, 0)
  """.trimMargin(), 10) {
    // Bind indices start at zero and follow the order of the placeholders in the SQL.
    bindString(0, listName)
    bindString(1, dbFieldName)
    bindString(2, columnName)
    bindLong(3, fieldType)
    bindString(4, fieldFormat)
    bindLong(5, position)
    bindLong(6, width)
    bindLong(7, isShown)
    bindLong(8, alignment)
    bindLong(9, clientStamp)
  }.also { notifyQueries(-1174015586) { emit ->
    emit("CustomizableColumn")
  } }

  /**
   * Like insertColumn but with the ID supplied first, giving 11 placeholders. A null id is bound
   * as SQL NULL.
   */
  public fun insertColumnWithId(
    id: Long?,
    listName: String,
    dbFieldName: String,
    columnName: String,
    fieldType: Long,
    fieldFormat: String?,
    position: Long,
    width: Long,
    isShown: Long,
    alignment: Long,
    clientStamp: Long?,
  ): QueryResult<Long> = driver.execute(1620660159, """
  |INSERT INTO CustomizableColumn
  |    (ID, ListName, DBFieldName, ColumnName, FieldType, FieldFormat,
  |     Position, Width, IsShown, Alignment,
  |     ClientStamp, IsNew, IsModified, IsDeleted)
  |VALUES
  |    (?, ?, ?, ?, ?, ?,
  |     ?, ?, ?, ?,
  |     ?, 1, 0, 0)
  """.trimMargin(), 11) {
    // Index 0 is the ID, so every other field sits one position later than in insertColumn.
    bindLong(0, id)
    bindString(1, listName)
    bindString(2, dbFieldName)
    bindString(3, columnName)
    bindLong(4, fieldType)
    bindString(5, fieldFormat)
    bindLong(6, position)
    bindLong(7, width)
    bindLong(8, isShown)
    bindLong(9, alignment)
    bindLong(10, clientStamp)
  }.also { notifyQueries(1620660159) { emit ->
    emit("CustomizableColumn")
  } }

  /**
   * Changes only the display settings. ListName, DBFieldName, the stamps and the flags keep their
   * stored values.
   */
  public fun updateColumnById(
    columnName: String,
    fieldType: Long,
    fieldFormat: String?,
    position: Long,
    width: Long,
    isShown: Long,
    alignment: Long,
    id: Long,
  ): QueryResult<Long> = driver.execute(586605728, """
  |UPDATE CustomizableColumn
  |SET ColumnName = ?, FieldType = ?, FieldFormat = ?,
  |    Position = ?, Width = ?, IsShown = ?, Alignment = ?
  |WHERE ID = ?
  """.trimMargin(), 8) {
    bindString(0, columnName)
    bindLong(1, fieldType)
    bindString(2, fieldFormat)
    bindLong(3, position)
    bindLong(4, width)
    bindLong(5, isShown)
    bindLong(6, alignment)
    // id is bound last because the WHERE placeholder comes after the seven SET placeholders.
    bindLong(7, id)
  }.also { notifyQueries(586605728) { emit ->
    emit("CustomizableColumn")
  } }

  /**
   * Keeps the row but sets IsShown=0 and IsDeleted=1, so readers still see it unless they filter
   * on these columns.
   */
  public fun hideColumnById(id: Long): QueryResult<Long> = driver.execute(1969022361, """UPDATE CustomizableColumn SET IsShown = 0, IsDeleted = 1 WHERE ID = ?""", 1) {
    bindLong(0, id)
  }.also { notifyQueries(1969022361) { emit ->
    emit("CustomizableColumn")
  } }

  /**
   * A dedicated Query subclass that carries the listName argument, so each execute call binds the
   * same value.
   */
  private inner class SelectByListNameQuery<out T : Any>(
    public val listName: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Listens on the whole table, so a write to any list, not only this listName, makes the query
     * run again.
     */
    override fun addListener(listener: Query.Listener) {
      driver.addListener("CustomizableColumn", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("CustomizableColumn", listener = listener)
    }

    /**
     * Runs the filtered SELECT with one parameter and passes the caller's mapper straight to
     * executeQuery.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(-318521717, """
    |SELECT
    |    ID, ListName, DBFieldName, ColumnName, FieldType, FieldFormat,
    |    Position, Width, IsShown, Alignment,
    |    ClientStamp, ServerStamp, IsNew, IsModified, IsDeleted
    |FROM CustomizableColumn
    |WHERE ListName = ?
    """.trimMargin(), mapper, 1) {
      bindString(0, listName)
    }

    override fun toString(): String = "CustomizableColumn.sq:selectByListName"
  }
}
