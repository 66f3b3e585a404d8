/*
 * Reads six lookup tables, each through a pair of methods: a generic one that builds a SQLDelight
 * Query running a fixed SELECT of ID and Name sorted case-insensitively by Name, and a default one
 * that passes a mapper producing that table's row class. No rows are read until a caller executes
 * the returned Query. Each Query names its one source table, so listeners on it are told when that
 * table is marked changed through this transacter's driver.
 */
package ru.taldaza.data

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.SqlDriver

public class ReferenceQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * Column 0 is read as ID and column 1 as Name, matching the SELECT order. Both reads use !!, so
   * a NULL in either column throws NullPointerException before the mapper runs. Every generic
   * method below follows this pattern with its own table and label.
   */
  public fun <T : Any> selectAllRegions(mapper: (
    ID: Long,
    Name: String,
  ) -> T): Query<T> = Query(367852804, arrayOf("Region"), driver, "Reference.sq",
      "selectAllRegions", "SELECT ID, Name FROM Region ORDER BY Name COLLATE NOCASE") { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)!!
    )
  }

  /**
   * For example, a row (3, "north") becomes Region(3, "north"). With NOCASE it sorts before
   * "South", although plain binary ordering would put "South" first.
   */
  public fun selectAllRegions(): Query<Region> = selectAllRegions { ID, Name ->
    Region(
      ID,
      Name
    )
  }

  public fun <T : Any> selectAllClientTypes(mapper: (
    ID: Long,
    Name: String,
  ) -> T): Query<T> = Query(2128172531, arrayOf("ClientType"), driver, "Reference.sq",
      "selectAllClientTypes", "SELECT ID, Name FROM ClientType ORDER BY Name COLLATE NOCASE") { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)!!
    )
  }

  public fun selectAllClientTypes(): Query<ClientType> = selectAllClientTypes { ID, Name ->
    ClientType(
      ID,
      Name
    )
  }

  public fun <T : Any> selectAllClientSpecializations(mapper: (
    ID: Long,
    Name: String,
  ) -> T): Query<T> = Query(-145871550, arrayOf("ClientSpecialization"), driver, "Reference.sq",
      "selectAllClientSpecializations", "SELECT ID, Name FROM ClientSpecialization ORDER BY Name COLLATE NOCASE") { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)!!
    )
  }

  public fun selectAllClientSpecializations(): Query<ClientSpecialization> =
      selectAllClientSpecializations { ID, Name ->
    ClientSpecialization(
      ID,
      Name
    )
  }

  public fun <T : Any> selectAllClientPotentialCategories(mapper: (
    ID: Long,
    Name: String,
  ) -> T): Query<T> = Query(2093593812, arrayOf("ClientPotentialCategory"), driver, "Reference.sq",
      "selectAllClientPotentialCategories", "SELECT ID, Name FROM ClientPotentialCategory ORDER BY Name COLLATE NOCASE") { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)!!
    )
  }

  public fun selectAllClientPotentialCategories(): Query<ClientPotentialCategory> =
      selectAllClientPotentialCategories { ID, Name ->
    ClientPotentialCategory(
      ID,
      Name
    )
  }

  public fun <T : Any> selectAllCompanyTypes(mapper: (
    ID: Long,
    Name: String,
  ) -> T): Query<T> = Query(73369623, arrayOf("CompanyType"), driver, "Reference.sq",
      "selectAllCompanyTypes", "SELECT ID, Name FROM CompanyType ORDER BY Name COLLATE NOCASE") { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)!!
    )
  }

  public fun selectAllCompanyTypes(): Query<CompanyType> = selectAllCompanyTypes { ID, Name ->
    CompanyType(
      ID,
      Name
    )
  }

  public fun <T : Any> selectAllCompanySubTypes(mapper: (
    ID: Long,
    Name: String,
  ) -> T): Query<T> = Query(-1797990981, arrayOf("CompanySubType"), driver, "Reference.sq",
      "selectAllCompanySubTypes", "SELECT ID, Name FROM CompanySubType ORDER BY Name COLLATE NOCASE") { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)!!
    )
  }

  /**
   * Unlike the other default overloads, this one builds SelectAllCompanySubTypes values rather
   * than a class named after its table.
   */
  public fun selectAllCompanySubTypes(): Query<SelectAllCompanySubTypes> =
      selectAllCompanySubTypes { ID, Name ->
    SelectAllCompanySubTypes(
      ID,
      Name
    )
  }
}
