/*
 * Reads the client list from SQLite through SQLDelight. One SQL statement joins each active,
 * shown, undeleted client with lookup names and three visit-progress measures, and a cursor mapper
 * turns each row into caller-chosen values. The generic selectListItems takes a 43-argument mapper
 * and reads columns by index, so the SELECT column order and the mapper parameter order must
 * match. The no-argument overload supplies a mapper that builds SelectListItems. The returned
 * Query is keyed to the listed tables, so listeners can re-run it after any of them changes.
 */
package ru.taldaza.data

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.SqlDriver

import ru.taldaza.data.clientList.SelectListItems

/** Active, shown clients with denormalized names and marketing-period / cycle visit progress. */
class ClientListQueries(
    driver: SqlDriver,
) : TransacterImpl(driver) {
    /**
     * Marketing windows compare the local clock with StartDate and EndDate; the clock is formatted
     * as yyyyMMddHHmmss digits and cast to INTEGER, so those columns must hold that same numeric
     * form. The mktg and mktg_ct CTEs group by client and by contact, and each column takes its
     * own MAX when several rows match. By-contact targets prefer
     * Overriden_NumberOfVisitsPerPeriod. Visit counts include only distinct completed own
     * activities, limited to the period for marketing and with no date limit for the cycle.
     * cycleTarget maps a null CompanySubTypeID to -1 on both sides, so null matches null. FullName
     * example: LastName 'Ivanova', FirstName null, MiddleName 'S' gives 'Ivanova S'.
     */
    fun <T : Any> selectListItems(mapper: (
        ID: Long,
        CompanyID: Long,
        ClientTypeID: Long,
        ContactID: Long?,
        LastName: String?,
        FirstName: String?,
        MiddleName: String?,
        CellPhone: String?,
        WorkPhone: String?,
        HomeEmail: String?,
        WorkEmail: String?,
        Position: String?,
        Birthday: String?,
        ClientSpecializationID: Long?,
        ClientPotentialCategoryID: Long?,
        AddressID: Long?,
        IsActiveRaw: Long?,
        IsShownRaw: Long?,
        IsKeyRecommenderRaw: Long?,
        ClientStamp: Long?,
        ServerStamp: Long?,
        ServerID: Long?,
        ServerEntityID: Long?,
        IsNew: Long?,
        IsModified: Long?,
        IsDeletedRaw: Long?,
        IsDeletedByOtherSideRaw: Long?,
        IsChangeable: Long?,
        CompanyName: String?,
        SpecializationName: String?,
        PotentialCategoryName: String?,
        RegionName: String?,
        ClientTypeName: String?,
        FullName: String,
        MarketingPeriodHasGroupRaw: Long,
        MarketingPeriodTarget: Long?,
        MarketingPeriodActual: Long,
        MarketingPeriodByContactHasGroupRaw: Long,
        MarketingPeriodByContactTarget: Long?,
        MarketingPeriodByContactActual: Long,
        CycleHasTargetRaw: Long,
        CycleTarget: Long?,
        CycleActual: Long,
    ) -> T): Query<T> = Query(1_785_816_928, arrayOf("CurrentMarketingClient", "MarketingTargetGroup", "MarketingPeriod", "MarketingPeriodContent", "ClientToActivity", "Activity", "Client", "MRVisitTarget", "Company", "ClientSpecialization", "ClientPotentialCategory", "Region", "ClientType", "Address"), driver, "ClientList.sq", "selectListItems", """
    |WITH mktg AS (
    |    SELECT cmc.ClientID AS ClientID,
    |           MAX(mtg.Name) AS MarketingTargetGroupName,
    |           MAX(mp.StartDate) AS PeriodStart, MAX(mp.EndDate) AS PeriodEnd,
    |           MAX(mpc.Target_NumberOfVisitsPerPeriod) AS TargetVisits
    |    FROM CurrentMarketingClient cmc
    |    JOIN MarketingPeriod mp ON cmc.MarketingPeriodID = mp.ID
    |         AND CAST(strftime('%Y%m%d%H%M%S', 'now', 'localtime') AS INTEGER) BETWEEN mp.StartDate AND mp.EndDate
    |         AND mp.IsDeleted = 0 AND mp.IsDeletedByOtherSide = 0
    |    JOIN MarketingTargetGroup mtg ON cmc.MarketingTargetGroupID = mtg.ID
    |    JOIN MarketingPeriodContent mpc ON mpc.MarketingTargetGroupID = mtg.ID
    |         AND mpc.MarketingPeriodID = mp.ID
    |         AND mpc.IsDeleted = 0 AND mpc.IsDeletedByOtherSide = 0
    |    WHERE cmc.IsDeleted = 0 AND cmc.IsDeletedByOtherSide = 0
    |    GROUP BY cmc.ClientID
    |),
    |VisitInfo AS (
    |    SELECT ca.ClientID AS ClientID, COUNT(DISTINCT act.ID) AS ActualVisits
    |    FROM mktg
    |    JOIN ClientToActivity ca ON ca.ClientID = mktg.ClientID
    |         AND ca.IsDeleted = 0 AND ca.IsDeletedByOtherSide = 0
    |    JOIN Activity act ON act.ID = ca.ActivityID
    |         AND act.IsDeleted = 0 AND act.IsDeletedByOtherSide = 0
    |         AND act.StartTime BETWEEN mktg.PeriodStart AND mktg.PeriodEnd
    |         AND act.IsCompleted = 1 AND act.IsOwn = 1
    |    GROUP BY ca.ClientID
    |),
    |mktg_ct AS (
    |    SELECT cl.ContactID AS ContactID,
    |           MAX(mtg.Name) AS ContactGroupName,
    |           MAX(mp.StartDate) AS PeriodStart, MAX(mp.EndDate) AS PeriodEnd,
    |           MAX(mpc.Target_NumberOfVisitsPerPeriod) AS TargetVisits,
    |           MAX(cmc.Overriden_NumberOfVisitsPerPeriod) AS OverridenVisits
    |    FROM CurrentMarketingClient cmc
    |    JOIN Client cl ON cmc.ClientID = cl.ID
    |         AND cl.IsDeleted = 0 AND cl.IsDeletedByOtherSide = 0 AND cl.ContactID IS NOT NULL
    |    JOIN MarketingPeriod mp ON cmc.MarketingPeriodID = mp.ID
    |         AND CAST(strftime('%Y%m%d%H%M%S', 'now', 'localtime') AS INTEGER) BETWEEN mp.StartDate AND mp.EndDate
    |         AND mp.IsDeleted = 0 AND mp.IsDeletedByOtherSide = 0
    |    JOIN MarketingTargetGroup mtg ON cmc.MarketingTargetGroupID = mtg.ID
    |    JOIN MarketingPeriodContent mpc ON mpc.MarketingTargetGroupID = mtg.ID
    |         AND mpc.MarketingPeriodID = mp.ID
    |         AND mpc.IsDeleted = 0 AND mpc.IsDeletedByOtherSide = 0
    |    WHERE cmc.IsDeleted = 0 AND cmc.IsDeletedByOtherSide = 0
    |    GROUP BY cl.ContactID
    |),
    |VisitInfoByContact AS (
    |    SELECT cl.ContactID AS ContactID, COUNT(DISTINCT act.ID) AS ActualVisits
    |    FROM mktg_ct
    |    JOIN Client cl ON cl.ContactID = mktg_ct.ContactID
    |         AND cl.IsDeleted = 0 AND cl.IsDeletedByOtherSide = 0
    |    JOIN ClientToActivity ca ON ca.ClientID = cl.ID
    |         AND ca.IsDeleted = 0 AND ca.IsDeletedByOtherSide = 0
    |    JOIN Activity act ON act.ID = ca.ActivityID
    |         AND act.IsDeleted = 0 AND act.IsDeletedByOtherSide = 0
    |         AND act.StartTime BETWEEN mktg_ct.PeriodStart AND mktg_ct.PeriodEnd
    |         AND act.IsCompleted = 1 AND act.IsOwn = 1
    |    GROUP BY cl.ContactID
    |),
    |cycleTarget AS (
    |    SELECT cl.ID AS ClientID, MAX(t.NumberOfVisits) AS TargetVisits
    |    FROM Client cl
    |    JOIN Company cmp ON cl.CompanyID = cmp.ID
    |    JOIN MRVisitTarget t ON t.ClientSpecializationID = cl.ClientSpecializationID
    |         AND t.ClientPotentialCategoryID = cl.ClientPotentialCategoryID
    |         AND IFNULL(t.CompanySubTypeID, -1) = IFNULL(cmp.CompanySubTypeID, -1)
    |         AND t.IsDeleted = 0 AND t.IsDeletedByOtherSide = 0
    |    GROUP BY cl.ID
    |),
    |cycleActual AS (
    |    SELECT ca.ClientID AS ClientID, COUNT(DISTINCT act.ID) AS ActualVisits
    |    FROM ClientToActivity ca
    |    JOIN Activity act ON act.ID = ca.ActivityID
    |         AND act.IsDeleted = 0 AND act.IsDeletedByOtherSide = 0
    |         AND act.IsCompleted = 1 AND act.IsOwn = 1
    |    WHERE ca.IsDeleted = 0 AND ca.IsDeletedByOtherSide = 0
    |    GROUP BY ca.ClientID
    |)
    |SELECT
    |    -- c.ContactID (nullable): read-only contact quiz-binding source.
    |    c.ID, c.CompanyID, c.ClientTypeID, c.ContactID, c.LastName, c.FirstName, c.MiddleName,
    |    c.CellPhone, c.WorkPhone, c.HomeEmail, c.WorkEmail, c.Position, c.Birthday,
    |    c.ClientSpecializationID, c.ClientPotentialCategoryID, c.AddressID,
    |    c.IsActive, c.IsShown,
    |    -- KeyIcon master-row source field:
    |    c.IsKeyRecommender,
    |    -- служебные:
    |    c.ClientStamp, c.ServerStamp, c.ServerID, c.ServerEntityID,
    |    c.IsNew, c.IsModified, c.IsDeleted, c.IsDeletedByOtherSide, c.IsChangeable,
    |    -- denorm — nullable от LEFT JOIN miss:
    |    co.Name AS CompanyName,
    |    sp.Name AS SpecializationName,
    |    pc.Name AS PotentialCategoryName,
    |    rg.Name AS RegionName,
    |    ct.Name AS ClientTypeName,
    |    -- P3 client-list fix: NULL-safe FullName. SQLite `||` с NULL-операндом даёт NULL,
    |    -- поэтому NULL FirstName/LastName (nullable schema, real synced data) обнулял весь
    |    -- FullName. COALESCE каждую часть + TRIM убирает leading/double spaces. Symmetric с
    |    -- iOS ClientListQuery.swift (напр. ID=161300 FirstName=NULL → "Анна Сергеевна").
    |    -- SQLDelight уже декодит LastName/FirstName как String? (cursor.getString nullable),
    |    -- так что decode не падал — но display-name дивергировал; этот фикс выравнивает поведение.
    |    TRIM(
    |        COALESCE(c.LastName, '')
    |        || COALESCE(' ' || c.FirstName, '')
    |        || COALESCE(' ' || c.MiddleName, '')
    |    ) AS FullName,
    |    -- MarketingPeriod прогресс (plain, target БЕЗ override):
    |    CASE WHEN mktg.MarketingTargetGroupName IS NOT NULL THEN 1 ELSE 0 END AS MarketingPeriodHasGroup,
    |    CAST(mktg.TargetVisits AS INTEGER) AS MarketingPeriodTarget,
    |    COALESCE(vi.ActualVisits, 0) AS MarketingPeriodActual,
    |    -- by-contact (target = Overriden ?: Target):
    |    CASE WHEN mktg_ct.ContactGroupName IS NOT NULL THEN 1 ELSE 0 END AS MarketingPeriodByContactHasGroup,
    |    CAST(COALESCE(mktg_ct.OverridenVisits, mktg_ct.TargetVisits) AS INTEGER) AS MarketingPeriodByContactTarget,
    |    COALESCE(vi2.ActualVisits, 0) AS MarketingPeriodByContactActual,
    |    -- Cycle (target из MRVisitTarget):
    |    CASE WHEN ctgt.TargetVisits IS NOT NULL THEN 1 ELSE 0 END AS CycleHasTarget,
    |    CAST(ctgt.TargetVisits AS INTEGER) AS CycleTarget,
    |    COALESCE(cact.ActualVisits, 0) AS CycleActual
    |FROM Client c
    |LEFT JOIN Company                 co ON co.ID = c.CompanyID
    |LEFT JOIN ClientSpecialization    sp ON sp.ID = c.ClientSpecializationID
    |LEFT JOIN ClientPotentialCategory pc ON pc.ID = c.ClientPotentialCategoryID
    |LEFT JOIN Address                 ad ON ad.ID = c.AddressID
    |LEFT JOIN Region                  rg ON rg.ID = ad.RegionID
    |LEFT JOIN ClientType              ct ON ct.ID = c.ClientTypeID
    |LEFT JOIN mktg                       ON mktg.ClientID = c.ID
    |LEFT JOIN VisitInfo               vi ON vi.ClientID = c.ID
    |LEFT JOIN mktg_ct                    ON mktg_ct.ContactID = c.ContactID
    |LEFT JOIN VisitInfoByContact     vi2 ON vi2.ContactID = c.ContactID
    |LEFT JOIN cycleTarget           ctgt ON ctgt.ClientID = c.ID
    |LEFT JOIN cycleActual           cact ON cact.ClientID = c.ID
    |WHERE c.IsActive = 1 AND c.IsShown = 1 AND c.IsDeleted = 0 AND c.IsDeletedByOtherSide = 0
    """.trimMargin()) { cursor ->
      mapper(
        cursor.getLong(0)!!,
        cursor.getLong(1)!!,
        cursor.getLong(2)!!,
        cursor.getLong(3),
        cursor.getString(4),
        cursor.getString(5),
        cursor.getString(6),
        cursor.getString(7),
        cursor.getString(8),
        cursor.getString(9),
        cursor.getString(10),
        cursor.getString(11),
        cursor.getString(12),
        cursor.getLong(13),
        cursor.getLong(14),
        cursor.getLong(15),
        cursor.getLong(16),
        cursor.getLong(17),
        cursor.getLong(18),
        cursor.getLong(19),
        cursor.getLong(20),
        cursor.getLong(21),
        cursor.getLong(22),
        cursor.getLong(23),
        cursor.getLong(24),
        cursor.getLong(25),
        cursor.getLong(26),
        cursor.getLong(27),
        cursor.getString(28),
        cursor.getString(29),
        cursor.getString(30),
        cursor.getString(31),
        cursor.getString(32),
        cursor.getString(33)!!,
        cursor.getLong(34)!!,
        cursor.getLong(35),
        cursor.getLong(36)!!,
        cursor.getLong(37)!!,
        cursor.getLong(38),
        cursor.getLong(39)!!,
        cursor.getLong(40)!!,
        cursor.getLong(41),
        cursor.getLong(42)!!
      )
    }

    /**
     * Passes each column to the SelectListItems constructor by position, so the lambda's parameter
     * order must follow both the SELECT column order and the constructor's. Swapping two values of
     * the same type, such as two Long? targets, would still compile. Flags such as IsActive and
     * MarketingPeriodHasGroup stay raw Long values here, with 0 or 1 for the CASE columns, and are
     * not converted to Boolean.
     */
    fun selectListItems(): Query<SelectListItems> = selectListItems { ID, CompanyID, ClientTypeID, ContactID, LastName, FirstName, MiddleName, CellPhone, WorkPhone, HomeEmail, WorkEmail, Position, Birthday, ClientSpecializationID, ClientPotentialCategoryID, AddressID, IsActive, IsShown, IsKeyRecommender, ClientStamp, ServerStamp, ServerID, ServerEntityID, IsNew, IsModified, IsDeleted, IsDeletedByOtherSide, IsChangeable, CompanyName, SpecializationName, PotentialCategoryName, RegionName, ClientTypeName, FullName, MarketingPeriodHasGroup, MarketingPeriodTarget, MarketingPeriodActual, MarketingPeriodByContactHasGroup, MarketingPeriodByContactTarget, MarketingPeriodByContactActual, CycleHasTarget, CycleTarget, CycleActual ->
      SelectListItems(
        ID,
        CompanyID,
        ClientTypeID,
        ContactID,
        LastName,
        FirstName,
        MiddleName,
        CellPhone,
        WorkPhone,
        HomeEmail,
        WorkEmail,
        Position,
        Birthday,
        ClientSpecializationID,
        ClientPotentialCategoryID,
        AddressID,
        IsActive,
        IsShown,
        IsKeyRecommender,
        ClientStamp,
        ServerStamp,
        ServerID,
        ServerEntityID,
        IsNew,
        IsModified,
        IsDeleted,
        IsDeletedByOtherSide,
        IsChangeable,
        CompanyName,
        SpecializationName,
        PotentialCategoryName,
        RegionName,
        ClientTypeName,
        FullName,
        MarketingPeriodHasGroup,
        MarketingPeriodTarget,
        MarketingPeriodActual,
        MarketingPeriodByContactHasGroup,
        MarketingPeriodByContactTarget,
        MarketingPeriodByContactActual,
        CycleHasTarget,
        CycleTarget,
        CycleActual
      )
    }
}
