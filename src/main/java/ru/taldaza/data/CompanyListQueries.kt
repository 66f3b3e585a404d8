/*
 * Runs the company list query and hands each row to a mapper. Every Company row is LEFT JOINed to
 * its type, subtype, address and region names, and to marketing progress for the period containing
 * the current local time, so a missing match yields nulls rather than dropping the company. The
 * generic selectListItems reads the 25 columns by cursor position, so the SQL column order must
 * match indexes 0 to 24; the no-argument overload feeds them to SelectListItems. The Query is
 * keyed on the ten listed tables, so its listeners are notified when any of them changes.
 */
package ru.taldaza.data

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.SqlDriver
import ru.taldaza.data.companyList.SelectListItems

/**
 * Inherits transaction support from TransacterImpl, built on the same driver that runs the query.
 */
public class CompanyListQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * The mktg step keeps, per company, non-deleted assignments whose period spans now, comparing
   * local time as a yyyyMMddHHmmss integer against StartDate and EndDate, and takes MAX of each
   * column separately, so with several assignments the values may come from different rows.
   * VisitInfo counts distinct completed own activities starting inside that span. Target prefers
   * the override: override null and target 4 gives 4, override 6 gives 6; no marketing row gives
   * null target, HasGroup 0 and Actual 0. AddressFull is never null, so !! holds: region North,
   * city Kazan, house 5 gives "North, Kazan, 5"; no region gives a leading ", ".
   */
  public fun <T : Any> selectListItems(mapper: (
    id: Long,
    Name: String,
    CompanyTypeId: Long?,
    CompanySubTypeId: Long?,
    AddressId: Long,
    NumberOfBeds: Long?,
    NumberOfStores: Long?,
    Rating: Long?,
    isKeyCompany: Long?,
    ClientStamp: Long?,
    ServerStamp: Long?,
    ServerId: Long?,
    ServerEntityId: Long?,
    IsNew: Long?,
    IsModified: Long?,
    IsDeleted: Long?,
    IsDeletedByOtherSide: Long?,
    IsChangeable: Long?,
    CompanyTypeName: String?,
    CompanySubTypeName: String?,
    RegionName: String?,
    AddressFull: String,
    MarketingPeriodHasGroup: Long,
    MarketingPeriodTarget: Long?,
    MarketingPeriodActual: Long,
  ) -> T): Query<T> = Query(1_549_401_580, arrayOf("CurrentMarketingCompany",
      "MarketingTargetGroup", "MarketingPeriod", "MarketingPeriodContent", "Activity", "Company",
      "CompanyType", "CompanySubType", "Region", "Address"), driver, "CompanyList.sq",
      "selectListItems", """
  |WITH mktg AS (
  |    SELECT cmc.CompanyID AS CompanyID,
  |           MAX(mtg.Name) AS MarketingTargetGroupName,
  |           MAX(mp.StartDate) AS PeriodStart,
  |           MAX(mp.EndDate) AS PeriodEnd,
  |           MAX(mpc.Target_NumberOfVisitsPerPeriod) AS TargetVisits,
  |           MAX(cmc.Overriden_NumberOfVisitsPerPeriod) AS OverridenVisits
  |    FROM CurrentMarketingCompany cmc
  |    JOIN MarketingPeriod mp ON cmc.MarketingPeriodID = mp.ID
  |         AND CAST(strftime('%Y%m%d%H%M%S', 'now', 'localtime') AS INTEGER) BETWEEN mp.StartDate AND mp.EndDate
  |         AND mp.IsDeleted = 0 AND mp.IsDeletedByOtherSide = 0
  |    JOIN MarketingTargetGroup mtg ON cmc.MarketingTargetGroupID = mtg.ID
  |    JOIN MarketingPeriodContent mpc ON mpc.MarketingTargetGroupID = mtg.ID
  |         AND mpc.MarketingPeriodID = mp.ID
  |         AND mpc.IsDeleted = 0 AND mpc.IsDeletedByOtherSide = 0
  |    WHERE cmc.IsDeleted = 0 AND cmc.IsDeletedByOtherSide = 0
  |    GROUP BY cmc.CompanyID
  |),
  |VisitInfo AS (
  |    SELECT mktg.CompanyID AS CompanyID, COUNT(DISTINCT act.ID) AS ActualVisits
  |    FROM mktg
  |    JOIN Activity act ON act.CompanyID = mktg.CompanyID
  |         AND act.IsDeleted = 0 AND act.IsDeletedByOtherSide = 0
  |         AND act.StartTime BETWEEN mktg.PeriodStart AND mktg.PeriodEnd
  |         AND act.IsCompleted = 1 AND act.IsOwn = 1
  |    GROUP BY mktg.CompanyID
  |)
  |SELECT
  |    co.ID,
  |    co.Name,
  |    co.CompanyTypeID,
  |    co.CompanySubTypeID,
  |    co.AddressID,
  |    co.NumberOfBeds,
  |    co.NumberOfStores,
  |    co.Rating,
  |    -- KeyIcon master-row source field:
  |    co.IsKeyCompany,
  |    -- служебные:
  |    co.ClientStamp, co.ServerStamp, co.ServerID, co.ServerEntityID,
  |    co.IsNew, co.IsModified, co.IsDeleted, co.IsDeletedByOtherSide, co.IsChangeable,
  |    -- denorm — nullable от LEFT JOIN miss:
  |    ct.Name AS CompanyTypeName,
  |    cst.Name AS CompanySubTypeName,
  |    rg.Name AS RegionName,
  |    COALESCE(rg.Name, '') ||
  |        COALESCE(', ' || ad.City, '') ||
  |        COALESCE(', ' || ad.Address, '') ||
  |        COALESCE(', ' || ad.Building, '') ||
  |        COALESCE(', ' || ad.House, '') AS AddressFull,
  |    -- MarketingPeriod прогресс (nullable от LEFT JOIN miss → mapper coalesce'ит):
  |    CASE WHEN mktg.MarketingTargetGroupName IS NOT NULL THEN 1 ELSE 0 END AS MarketingPeriodHasGroup,
  |    CAST(COALESCE(mktg.OverridenVisits, mktg.TargetVisits) AS INTEGER) AS MarketingPeriodTarget,
  |    COALESCE(vi.ActualVisits, 0) AS MarketingPeriodActual
  |FROM Company co
  |LEFT JOIN CompanyType    ct  ON ct.ID  = co.CompanyTypeID
  |LEFT JOIN CompanySubType cst ON cst.ID = co.CompanySubTypeID
  |LEFT JOIN Address        ad  ON ad.ID  = co.AddressID
  |LEFT JOIN Region         rg  ON rg.ID  = ad.RegionID
  |LEFT JOIN mktg               ON mktg.CompanyID = co.ID
  |LEFT JOIN VisitInfo      vi  ON vi.CompanyID = co.ID
  """.trimMargin(), { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)!!,
      cursor.getLong(2),
      cursor.getLong(3),
      cursor.getLong(4)!!,
      cursor.getLong(5),
      cursor.getLong(6),
      cursor.getLong(7),
      cursor.getLong(8),
      cursor.getLong(9),
      cursor.getLong(10),
      cursor.getLong(11),
      cursor.getLong(12),
      cursor.getLong(13),
      cursor.getLong(14),
      cursor.getLong(15),
      cursor.getLong(16),
      cursor.getLong(17),
      cursor.getString(18),
      cursor.getString(19),
      cursor.getString(20),
      cursor.getString(21)!!,
      cursor.getLong(22)!!,
      cursor.getLong(23),
      cursor.getLong(24)!!
    )
  }
  )

  /**
   * Uses the SelectListItems constructor as the mapper, passing all 25 values through in order;
   * nullable columns stay nullable, so CompanyTypeId may be null here even though Company declares
   * it non-null.
   */
  public fun selectListItems(): Query<SelectListItems> = selectListItems({ id, Name, CompanyTypeId,
      CompanySubTypeId, AddressId, NumberOfBeds, NumberOfStores, Rating, isKeyCompany, ClientStamp,
      ServerStamp, ServerId, ServerEntityId, IsNew, IsModified, IsDeleted, IsDeletedByOtherSide,
      IsChangeable, CompanyTypeName, CompanySubTypeName, RegionName, AddressFull,
      MarketingPeriodHasGroup, MarketingPeriodTarget, MarketingPeriodActual ->
    SelectListItems(
      id,
      Name,
      CompanyTypeId,
      CompanySubTypeId,
      AddressId,
      NumberOfBeds,
      NumberOfStores,
      Rating,
      isKeyCompany,
      ClientStamp,
      ServerStamp,
      ServerId,
      ServerEntityId,
      IsNew,
      IsModified,
      IsDeleted,
      IsDeletedByOtherSide,
      IsChangeable,
      CompanyTypeName,
      CompanySubTypeName,
      RegionName,
      AddressFull,
      MarketingPeriodHasGroup,
      MarketingPeriodTarget,
      MarketingPeriodActual
    )
  }
  )
}
