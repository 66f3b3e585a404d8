/*
 * Two read-only queries return the client IDs and company IDs that are named by change requests of
 * type Insert still in status New. In these queries, every link row and its request must have both
 * deletion flags at 0. Each query lists the two tables it reads, so SQLDelight can tell listeners
 * to rerun it when either table changes.
 */
package ru.taldaza.data

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.SqlDriver

public class PlanningAvailabilityQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * Each client ID comes back once, even if several matching requests name it.
   */
  public fun selectUnavailableClientIds(): Query<Long> = Query(1_110_929_262,
      arrayOf("CRClient", "ChangeRequest"), driver, "PlanningAvailability.sq",
      "selectUnavailableClientIds",
      "SELECT DISTINCT cr.ClientID AS entityId\nFROM CRClient cr\nJOIN ChangeRequest c ON c.ID = cr.ChangeRequestID\nWHERE cr.ClientID IS NOT NULL\n  AND cr.IsDeleted = 0 AND cr.IsDeletedByOtherSide = 0\n  AND c.CRType = 'Insert' AND c.CRStatus = 'New'\n  AND c.IsDeleted = 0 AND c.IsDeletedByOtherSide = 0") {
      // The non-null assertion cannot fail, because the WHERE clause drops null ClientID rows.
      cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Uses the same filters as the client query, but on company links.
   */
  public fun selectUnavailableCompanyIds(): Query<Long> = Query(-1_870_731_110,
      arrayOf("CRCompany", "ChangeRequest"), driver, "PlanningAvailability.sq",
      "selectUnavailableCompanyIds",
      "SELECT DISTINCT cr.CompanyID AS entityId\nFROM CRCompany cr\nJOIN ChangeRequest c ON c.ID = cr.ChangeRequestID\nWHERE cr.CompanyID IS NOT NULL\n  AND cr.IsDeleted = 0 AND cr.IsDeletedByOtherSide = 0\n  AND c.CRType = 'Insert' AND c.CRStatus = 'New'\n  AND c.IsDeleted = 0 AND c.IsDeletedByOtherSide = 0") {
      cursor ->
    cursor.getLong(0)!!
  }
}
