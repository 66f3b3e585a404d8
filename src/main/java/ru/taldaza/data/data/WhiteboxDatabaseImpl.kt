/*
 * Builds the WhiteboxDatabase entry point over a single SqlDriver. One object exposes transactions
 * plus ten query groups, each built on that same driver, and a nested schema describes the tables
 * those queries read. The schema's create call issues one CREATE TABLE statement per table, one
 * after another, through the driver and returns a synchronous Unit result; its migrate call
 * changes nothing. Callers reach both halves through two extensions on the WhiteboxDatabase class
 * reference: one returns the schema object, the other wraps a driver in a new database instance.
 */
package ru.taldaza.data.data

import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.AfterVersion
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema

import ru.taldaza.data.ActivityQueries
import ru.taldaza.data.CRStatusReasonQueries
import ru.taldaza.data.ChangeRequestListQueries
import ru.taldaza.data.ClientListQueries
import ru.taldaza.data.CompanyListQueries
import ru.taldaza.data.ContactListQueries
import ru.taldaza.data.CustomizableColumnQueries
import ru.taldaza.data.PlanningAvailabilityQueries
import ru.taldaza.data.QuizQueries
import ru.taldaza.data.ReferenceQueries
import ru.taldaza.data.WhiteboxDatabase
import kotlin.reflect.KClass

/**
 * Passes the same driver to TransacterImpl that feeds every query group. Because transactions
 * started here and the statements the groups run go through that one driver, a transaction opened
 * on this object can enclose calls made on any of the groups.
 */
internal class WhiteboxDatabaseImpl(
  driver: SqlDriver,
) : TransacterImpl(driver), WhiteboxDatabase {
  /**
   * Each query group is built eagerly at construction, not lazily. Creating the database therefore
   * allocates all ten at once, and each property returns the same instance for the object's
   * lifetime.
   */
  public override val activityQueries: ActivityQueries = ActivityQueries(driver)

  /**
   * The property name keeps the lower-case c before the capital R; as an override it must match
   * the interface member exactly, so renaming it here alone will not compile.
   */
  public override val cRStatusReasonQueries: CRStatusReasonQueries = CRStatusReasonQueries(driver)

  public override val changeRequestListQueries: ChangeRequestListQueries =
      ChangeRequestListQueries(driver)

  public override val clientListQueries: ClientListQueries = ClientListQueries(driver)

  public override val companyListQueries: CompanyListQueries = CompanyListQueries(driver)

  public override val contactListQueries: ContactListQueries = ContactListQueries(driver)

  public override val customizableColumnQueries: CustomizableColumnQueries =
      CustomizableColumnQueries(driver)

  public override val planningAvailabilityQueries: PlanningAvailabilityQueries =
      PlanningAvailabilityQueries(driver)

  public override val quizQueries: QuizQueries = QuizQueries(driver)

  public override val referenceQueries: ReferenceQueries = ReferenceQueries(driver)

  /**
   * The schema is a singleton typed to QueryResult.Value, so create and migrate finish their work
   * before returning instead of handing back a deferred result.
   */
  public object Schema : SqlSchema<QueryResult.Value<Unit>> {
    // The reported version is fixed at 1. Because migrate does nothing, raising this number would
    // lead a driver to call migrate and still leave the tables exactly as create built them.
    public override val version: Long
      get() = 1

    // Expects a database that lacks these tables. The statements have no IF NOT EXISTS, so if any
    // table already exists SQLite rejects that statement, the exception propagates, and the tables
    // after it are not created.
    public override fun create(driver: SqlDriver): QueryResult.Value<Unit> {
      // Each statement gets a null identifier, so the driver keeps no cached prepared statement
      // for it, and a parameter count of 0, since the text has no placeholders. trimMargin removes
      // everything up to and including each line's leading pipe, so '           |CREATE TABLE
      // Client (' becomes 'CREATE TABLE Client ('. The embedded -- lines stay in the text, and
      // SQLite skips them as comments.
      driver.execute(null, """
          |CREATE TABLE Client (
          |    ID INTEGER NOT NULL PRIMARY KEY,
          |    CompanyID INTEGER NOT NULL,
          |    ClientTypeID INTEGER NOT NULL,
          |    -- task-011 M3.1 — read-only source for the contact quiz-binding (Client.ContactID →
          |    -- quizContext.contact). The column already exists in the real DB (0001_baseline.sql:730,
          |    -- `Client.ContactID int NULL REFERENCES Contact(ID)`); this is a typing declaration for
          |    -- the truncated KMP schema, NOT a migration. Nothing is written to Client.
          |    ContactID INTEGER,
          |    LastName TEXT,
          |    FirstName TEXT,
          |    MiddleName TEXT,
          |    WorkPhone TEXT,
          |    CellPhone TEXT,
          |    Birthday TEXT,
          |    HomePhone TEXT,
          |    Position TEXT,
          |    ClientSpecializationID INTEGER,
          |    ClientPotentialCategoryID INTEGER,
          |    AddressID INTEGER,
          |    HomeEmail TEXT,
          |    WorkEmail TEXT,
          |    -- task-024 M2 — контакт-агрегат (compile-time типизация ContactList.sq; реальная схема в БД,
          |    -- runtime НЕ исполняет этот CREATE TABLE). Client.Sex — int (1→male/2→female); OL — int (config-
          |    -- driven подпись, резолв в UI); Notes/Motivation/OfficeNumber — превью; ClientAcademic*ID → справочники.
          |    Sex INTEGER,
          |    OfficeNumber TEXT,
          |    OL INTEGER,
          |    Motivation TEXT,
          |    Notes TEXT,
          |    ClientAcademicDegreeID INTEGER,
          |    ClientAcademicStatusID INTEGER,
          |    IsActive INTEGER,
          |    IsShown INTEGER,
          |    -- Phase 3 D-Β2.3 (Plan 03-02 carry-forward) — KeyIcon master-row source.
          |    IsKeyRecommender INTEGER,
          |    ClientStamp INTEGER,
          |    ServerStamp INTEGER,
          |    ServerID INTEGER,
          |    ServerEntityID INTEGER,
          |    IsNew INTEGER,
          |    IsModified INTEGER,
          |    IsDeleted INTEGER,
          |    IsDeletedByOtherSide INTEGER,
          |    IsChangeable INTEGER
          |)
          """.trimMargin(), 0)
      // Company requires Name, CompanyTypeID and AddressID, while CompanySubTypeID may be null.
      // These ID columns point by value at CompanyType, CompanySubType and Address, but no FOREIGN
      // KEY clause ties them, so SQLite accepts any number and the order in which tables are
      // created does not matter.
      driver.execute(null, """
          |CREATE TABLE Company (
          |    ID INTEGER NOT NULL PRIMARY KEY,
          |    Name TEXT NOT NULL,
          |    CompanyTypeID INTEGER NOT NULL,
          |    CompanySubTypeID INTEGER,
          |    AddressID INTEGER NOT NULL,
          |    NumberOfBeds INTEGER,
          |    NumberOfStores INTEGER,
          |    Rating INTEGER,
          |    -- Phase 3 D-Β2.3 (Plan 03-02 carry-forward) — KeyIcon master-row source.
          |    IsKeyCompany INTEGER,
          |    ClientStamp INTEGER,
          |    ServerStamp INTEGER,
          |    ServerID INTEGER,
          |    ServerEntityID INTEGER,
          |    IsNew INTEGER,
          |    IsModified INTEGER,
          |    IsDeleted INTEGER,
          |    IsDeletedByOtherSide INTEGER,
          |    IsChangeable INTEGER
          |)
          """.trimMargin(), 0)
      // Lookup tables like this one hold only an ID and a required Name; Company and other rows
      // refer to them by number.
      driver.execute(null, """
          |CREATE TABLE CompanyType (
          |    ID INTEGER NOT NULL PRIMARY KEY,
          |    Name TEXT NOT NULL
          |)
          """.trimMargin(), 0)
      // A subtype row carries its parent CompanyTypeID, which is required, so each subtype names
      // exactly one type by value.
      driver.execute(null, """
          |CREATE TABLE CompanySubType (
          |    ID INTEGER NOT NULL PRIMARY KEY,
          |    Name TEXT NOT NULL,
          |    CompanyTypeID INTEGER NOT NULL
          |)
          """.trimMargin(), 0)
      // ClientSpecialization and the ClientPotentialCategory table after it are the lookups
      // matched by Client's columns of the same names, and also by MRVisitTarget.
      driver.execute(null, """
          |CREATE TABLE ClientSpecialization (
          |    ID INTEGER NOT NULL PRIMARY KEY,
          |    Name TEXT NOT NULL
          |)
          """.trimMargin(), 0)
      driver.execute(null, """
          |CREATE TABLE ClientPotentialCategory (
          |    ID INTEGER NOT NULL PRIMARY KEY,
          |    Name TEXT NOT NULL
          |)
          """.trimMargin(), 0)
      // Latitude and Longitude are nullable REAL, so an address without coordinates is still a
      // valid row. RegionID is required and refers to Region by number.
      driver.execute(null, """
          |CREATE TABLE Address (
          |    ID INTEGER NOT NULL PRIMARY KEY,
          |    City TEXT,
          |    PostalCode TEXT,
          |    Address TEXT,
          |    RegionID INTEGER NOT NULL,
          |    Building TEXT,
          |    House TEXT,
          |    -- task 002 M9 — гео-референс для гейта радиуса (compile-time typing companyLocation: JOIN Address).
          |    Latitude REAL,
          |    Longitude REAL
          |)
          """.trimMargin(), 0)
      driver.execute(null, """
          |CREATE TABLE Region (
          |    ID INTEGER NOT NULL PRIMARY KEY,
          |    Name TEXT NOT NULL
          |)
          """.trimMargin(), 0)
      // Client.ClientTypeID is NOT NULL, so every client row must name an entry here by number.
      driver.execute(null, """
          |CREATE TABLE ClientType (
          |    ID INTEGER NOT NULL PRIMARY KEY,
          |    Name TEXT NOT NULL
          |)
          """.trimMargin(), 0)
      // StartTime and EndTime are required TEXT, so planned times are stored as strings, while the
      // actual start and end times are nullable. CompanyID is nullable too, so an activity need
      // not belong to a company.
      driver.execute(null, """
          |CREATE TABLE Activity (
          |    ID INTEGER NOT NULL PRIMARY KEY,
          |    CompanyID INTEGER,
          |    ActivityTypeID INTEGER NOT NULL,
          |    StartTime TEXT NOT NULL,
          |    EndTime TEXT NOT NULL,
          |    Notes TEXT,
          |    IsCompleted INTEGER,
          |    IsActive INTEGER,
          |    IsOwn INTEGER,
          |    ActualStartTime TEXT,
          |    ActivityCancellationReasonID INTEGER,
          |    ActivitySubTypeID INTEGER,
          |    -- task 002 M4 — start/stop + GPS (compile-time typing для selectForEdit; реальная схема в БД).
          |    ActualEndTime TEXT,
          |    Latitude REAL,
          |    Longitude REAL,
          |    -- task 002 M5 — договорённости (editable) + двойной визит (read-only display).
          |    AgreementNotes TEXT,
          |    IsDoubleVisit INTEGER,
          |    IsControlVisit INTEGER,
          |    DoubleVisitEmployee TEXT,
          |    IsDeleted INTEGER,
          |    -- task-039 M2 — прогресс-бары визитов (compile-time typing для marketing/cycle CTE
          |    -- в ClientList.sq / CompanyList.sq: legacy deleted-condition act.IsDeletedByOtherSide).
          |    IsDeletedByOtherSide INTEGER,
          |    -- task-006 M2 — compile-time typing для selectUniqueId (demoId показа из карточки). СЕРВИСНОЕ
          |    -- поле; реальная схема UniqueId живёт в БД (baseline). Runtime НЕ исполняет этот CREATE TABLE
          |    -- (empty SqlSchema). Декларация только чтобы SQLDelight типизировал `SELECT UniqueId`.
          |    UniqueId TEXT
          |)
          """.trimMargin(), 0)
      // ActivityType, ActivityCancellationReason and ActivitySubType each keep their own IsDeleted
      // column, and ActivitySubType stores the ActivityTypeID it belongs to.
      driver.execute(null, """
          |CREATE TABLE ActivityType (
          |    ID INTEGER NOT NULL PRIMARY KEY,
          |    Name TEXT,
          |    SortOrder INTEGER,
          |    ServerEntityID INTEGER,
          |    IsDeleted INTEGER
          |)
          """.trimMargin(), 0)
      driver.execute(null, """
          |CREATE TABLE ActivityCancellationReason (
          |    ID INTEGER NOT NULL PRIMARY KEY,
          |    Name TEXT,
          |    IsDeleted INTEGER
          |)
          """.trimMargin(), 0)
      driver.execute(null, """
          |CREATE TABLE ActivitySubType (
          |    ID INTEGER NOT NULL PRIMARY KEY,
          |    Name TEXT,
          |    ActivityTypeID INTEGER,
          |    SortOrder INTEGER,
          |    IsDeleted INTEGER
          |)
          """.trimMargin(), 0)
      // Links clients to activities with one row per pair, and both IDs are required. Nothing
      // makes the pair unique, so the same client and activity can be linked twice.
      driver.execute(null, """
          |CREATE TABLE ClientToActivity (
          |    ID INTEGER NOT NULL PRIMARY KEY,
          |    ClientID INTEGER NOT NULL,
          |    ActivityID INTEGER NOT NULL,
          |    IsActive INTEGER,
          |    ServerID INTEGER,
          |    ClientStamp INTEGER,
          |    ServerStamp INTEGER,
          |    ServerEntityID INTEGER,
          |    IsChangeable INTEGER,
          |    IsModified INTEGER,
          |    IsNew INTEGER,
          |    IsDeleted INTEGER,
          |    IsDeletedByOtherSide INTEGER
          |)
          """.trimMargin(), 0)
      // CurrentMarketingCompany and CurrentMarketingClient share one shape and differ only in
      // whether a row points at a company or a client. Overriden_NumberOfVisitsPerPeriod is a
      // nullable REAL, so it can hold a fractional count or nothing at all.
      driver.execute(null, """
          |CREATE TABLE CurrentMarketingCompany (
          |    ID INTEGER NOT NULL PRIMARY KEY,
          |    CompanyID INTEGER,
          |    MarketingPeriodID INTEGER,
          |    MarketingTargetGroupID INTEGER,
          |    Overriden_NumberOfVisitsPerPeriod REAL,
          |    IsDeleted INTEGER,
          |    IsDeletedByOtherSide INTEGER
          |)
          """.trimMargin(), 0)
      driver.execute(null, """
          |CREATE TABLE CurrentMarketingClient (
          |    ID INTEGER NOT NULL PRIMARY KEY,
          |    ClientID INTEGER,
          |    MarketingPeriodID INTEGER,
          |    MarketingTargetGroupID INTEGER,
          |    Overriden_NumberOfVisitsPerPeriod REAL,
          |    IsDeleted INTEGER,
          |    IsDeletedByOtherSide INTEGER
          |)
          """.trimMargin(), 0)
      // StartDate and EndDate are REAL here, while Activity times are TEXT. SQLite orders values
      // of different storage classes by type rather than by meaning, so any query comparing the
      // two must convert one side.
      driver.execute(null, """
          |CREATE TABLE MarketingPeriod (
          |    ID INTEGER NOT NULL PRIMARY KEY,
          |    StartDate REAL,
          |    EndDate REAL,
          |    IsDeleted INTEGER,
          |    IsDeletedByOtherSide INTEGER
          |)
          """.trimMargin(), 0)
      driver.execute(null, """
          |CREATE TABLE MarketingTargetGroup (
          |    ID INTEGER NOT NULL PRIMARY KEY,
          |    Name TEXT
          |)
          """.trimMargin(), 0)
      // Keyed by a target group and a period, giving Target_NumberOfVisitsPerPeriod for that pair.
      // No uniqueness constraint stops two rows for the same pair.
      driver.execute(null, """
          |CREATE TABLE MarketingPeriodContent (
          |    ID INTEGER NOT NULL PRIMARY KEY,
          |    MarketingTargetGroupID INTEGER,
          |    MarketingPeriodID INTEGER,
          |    Target_NumberOfVisitsPerPeriod REAL,
          |    IsDeleted INTEGER,
          |    IsDeletedByOtherSide INTEGER
          |)
          """.trimMargin(), 0)
      // Visit counts are keyed by specialization, potential category and company subtype. All
      // three keys are nullable, so a row may leave any of them unset.
      driver.execute(null, """
          |CREATE TABLE MRVisitTarget (
          |    ID INTEGER NOT NULL PRIMARY KEY,
          |    ClientSpecializationID INTEGER,
          |    ClientPotentialCategoryID INTEGER,
          |    CompanySubTypeID INTEGER,
          |    NumberOfVisits REAL,
          |    IsDeleted INTEGER,
          |    IsDeletedByOtherSide INTEGER
          |)
          """.trimMargin(), 0)
      // Name and IsTimed are required. Data is a BLOB here, whereas the per-entity quiz tables
      // below store Data as TEXT.
      driver.execute(null, """
          |CREATE TABLE Quiz (
          |    ID INTEGER NOT NULL PRIMARY KEY,
          |    Name TEXT NOT NULL,
          |    IsTimed INTEGER NOT NULL,
          |    Data BLOB,
          |    UniqueId TEXT,
          |    QuizTypeId INTEGER,
          |    IsRequiredToFillIn INTEGER,
          |    ClientStamp INTEGER,
          |    ServerStamp INTEGER,
          |    ServerID INTEGER,
          |    ServerEntityID INTEGER,
          |    IsNew INTEGER,
          |    IsModified INTEGER,
          |    IsDeleted INTEGER,
          |    IsDeletedByOtherSide INTEGER,
          |    IsChangeable INTEGER
          |)
          """.trimMargin(), 0)
      // ActivityQuiz, ClientQuiz, CompanyQuiz and ContactQuiz differ only in their required owner
      // ID column. Each pairs a QuizID with one activity, client, company or contact, plus an
      // optional Period and TEXT Data.
      driver.execute(null, """
          |CREATE TABLE ActivityQuiz (
          |    ID INTEGER NOT NULL PRIMARY KEY,
          |    QuizID INTEGER NOT NULL,
          |    ActivityID INTEGER NOT NULL,
          |    Period INTEGER,
          |    Data TEXT,
          |    ClientStamp INTEGER,
          |    ServerStamp INTEGER,
          |    ServerID INTEGER,
          |    ServerEntityID INTEGER,
          |    IsNew INTEGER,
          |    IsModified INTEGER,
          |    IsDeleted INTEGER,
          |    IsDeletedByOtherSide INTEGER,
          |    IsChangeable INTEGER
          |)
          """.trimMargin(), 0)
      driver.execute(null, """
          |CREATE TABLE ClientQuiz (
          |    ID INTEGER NOT NULL PRIMARY KEY,
          |    QuizID INTEGER NOT NULL,
          |    ClientID INTEGER NOT NULL,
          |    Period INTEGER,
          |    Data TEXT,
          |    ClientStamp INTEGER,
          |    ServerStamp INTEGER,
          |    ServerID INTEGER,
          |    ServerEntityID INTEGER,
          |    IsNew INTEGER,
          |    IsModified INTEGER,
          |    IsDeleted INTEGER,
          |    IsDeletedByOtherSide INTEGER,
          |    IsChangeable INTEGER
          |)
          """.trimMargin(), 0)
      driver.execute(null, """
          |CREATE TABLE CompanyQuiz (
          |    ID INTEGER NOT NULL PRIMARY KEY,
          |    QuizID INTEGER NOT NULL,
          |    CompanyID INTEGER NOT NULL,
          |    Period INTEGER,
          |    Data TEXT,
          |    ClientStamp INTEGER,
          |    ServerStamp INTEGER,
          |    ServerID INTEGER,
          |    ServerEntityID INTEGER,
          |    IsNew INTEGER,
          |    IsModified INTEGER,
          |    IsDeleted INTEGER,
          |    IsDeletedByOtherSide INTEGER,
          |    IsChangeable INTEGER
          |)
          """.trimMargin(), 0)
      driver.execute(null, """
          |CREATE TABLE ContactQuiz (
          |    ID INTEGER NOT NULL PRIMARY KEY,
          |    QuizID INTEGER NOT NULL,
          |    ContactID INTEGER NOT NULL,
          |    Period INTEGER,
          |    Data TEXT,
          |    ClientStamp INTEGER,
          |    ServerStamp INTEGER,
          |    ServerID INTEGER,
          |    ServerEntityID INTEGER,
          |    IsNew INTEGER,
          |    IsModified INTEGER,
          |    IsDeleted INTEGER,
          |    IsDeletedByOtherSide INTEGER,
          |    IsChangeable INTEGER
          |)
          """.trimMargin(), 0)
      // QuizToActivityType, QuizToCompanyType and QuizToClientSpecialization each map a quiz to
      // one category value, with both columns required, so a quiz tied to several categories needs
      // several rows.
      driver.execute(null, """
          |CREATE TABLE QuizToActivityType (
          |    ID INTEGER NOT NULL PRIMARY KEY,
          |    QuizID INTEGER NOT NULL,
          |    ActivityTypeID INTEGER NOT NULL
          |)
          """.trimMargin(), 0)
      driver.execute(null, """
          |CREATE TABLE QuizToCompanyType (
          |    ID INTEGER NOT NULL PRIMARY KEY,
          |    QuizID INTEGER NOT NULL,
          |    CompanyTypeID INTEGER NOT NULL
          |)
          """.trimMargin(), 0)
      driver.execute(null, """
          |CREATE TABLE QuizToClientSpecialization (
          |    ID INTEGER NOT NULL PRIMARY KEY,
          |    QuizID INTEGER NOT NULL,
          |    ClientSpecializationID INTEGER NOT NULL
          |)
          """.trimMargin(), 0)
      // Contact holds a nullable ClientID and the raw MessengerStatuses text. Client has its own
      // nullable ContactID, so the two tables can point at each other in both directions.
      driver.execute(null, """
          |CREATE TABLE Contact (
          |    ID INTEGER NOT NULL PRIMARY KEY,
          |    ClientID INTEGER,
          |    -- task-024 M2 — сырой MessengerStatuses (ряд каналов гейтится 90500; несётся для 025+).
          |    MessengerStatuses TEXT
          |)
          """.trimMargin(), 0)
      // IsActive is NOT NULL here and in TargetClient, unlike the nullable IsActive of Client and
      // Activity, so every insert into these two tables must supply it.
      driver.execute(null, """
          |CREATE TABLE ContactPrimaryCompany (
          |    ID INTEGER NOT NULL PRIMARY KEY,
          |    ContactID INTEGER NOT NULL,
          |    CompanyID INTEGER NOT NULL,
          |    IsActive INTEGER NOT NULL,
          |    IsDeleted INTEGER,
          |    IsDeletedByOtherSide INTEGER
          |)
          """.trimMargin(), 0)
      driver.execute(null, """
          |CREATE TABLE TargetClient (
          |    ID INTEGER NOT NULL PRIMARY KEY,
          |    ClientID INTEGER NOT NULL,
          |    IsActive INTEGER NOT NULL,
          |    IsDeleted INTEGER,
          |    IsDeletedByOtherSide INTEGER
          |)
          """.trimMargin(), 0)
      // ClientAcademicDegree and ClientAcademicStatus are the lookups named by
      // Client.ClientAcademicDegreeID and Client.ClientAcademicStatusID.
      driver.execute(null, """
          |CREATE TABLE ClientAcademicDegree (
          |    ID INTEGER NOT NULL PRIMARY KEY,
          |    Name TEXT NOT NULL
          |)
          """.trimMargin(), 0)
      driver.execute(null, """
          |CREATE TABLE ClientAcademicStatus (
          |    ID INTEGER NOT NULL PRIMARY KEY,
          |    Name TEXT NOT NULL
          |)
          """.trimMargin(), 0)
      // Every layout field from ListName through FieldType is required, and only FieldFormat is
      // optional. An insert that omits any of the INTEGER layout values, such as Width or
      // Position, is rejected.
      driver.execute(null, """
          |CREATE TABLE CustomizableColumn (
          |    ID INTEGER NOT NULL PRIMARY KEY,
          |    ListName TEXT NOT NULL,
          |    ColumnName TEXT NOT NULL,
          |    DBFieldName TEXT NOT NULL,
          |    Width INTEGER NOT NULL,
          |    Position INTEGER NOT NULL,
          |    IsShown INTEGER NOT NULL,
          |    Alignment INTEGER NOT NULL,
          |    FieldType INTEGER NOT NULL,
          |    FieldFormat TEXT,
          |    ClientStamp INTEGER,
          |    ServerStamp INTEGER,
          |    IsNew INTEGER,
          |    IsModified INTEGER,
          |    IsDeleted INTEGER
          |)
          """.trimMargin(), 0)
      // CRType, CRStatus and CREntity are required TEXT, while CreatedOn is nullable TEXT.
      // DetailsJson is plain TEXT, so SQLite does not check that its contents are valid JSON.
      driver.execute(null, """
          |CREATE TABLE ChangeRequest (
          |    ID INTEGER NOT NULL PRIMARY KEY,
          |    CreatedOn TEXT,
          |    CRType TEXT NOT NULL,
          |    CRStatus TEXT NOT NULL,
          |    CREntity TEXT NOT NULL,
          |    Notes TEXT,
          |    CRStatusReasonID INTEGER,
          |    DetailsJson TEXT,
          |    IsDeleted INTEGER,
          |    -- task-064 M1: колонка есть в baseline-схеме; добавлена в type-stub для
          |    -- PlanningAvailability.sq (живость связки CR ↔ сущность).
          |    IsDeletedByOtherSide INTEGER
          |)
          """.trimMargin(), 0)
      // CRClient and CRCompany link a change request to a client or a company. ChangeRequestID is
      // required, but the entity ID is nullable.
      driver.execute(null, """
          |CREATE TABLE CRClient (
          |    ID INTEGER NOT NULL PRIMARY KEY,
          |    ClientID INTEGER,
          |    ChangeRequestID INTEGER NOT NULL,
          |    IsDeleted INTEGER,
          |    -- task-064 M1 (см. ChangeRequest выше).
          |    IsDeletedByOtherSide INTEGER
          |)
          """.trimMargin(), 0)
      driver.execute(null, """
          |CREATE TABLE CRCompany (
          |    ID INTEGER NOT NULL PRIMARY KEY,
          |    CompanyID INTEGER,
          |    ChangeRequestID INTEGER NOT NULL,
          |    IsDeleted INTEGER,
          |    -- task-064 M1 (см. ChangeRequest выше).
          |    IsDeletedByOtherSide INTEGER
          |)
          """.trimMargin(), 0)
      // Each item row belongs to a CRClient row through its required CRClientID. It holds a
      // required DataType, current and new values as text, and optional CurrentValueId and
      // NewValueId integers; CRCompanyItem repeats this shape for companies.
      driver.execute(null, """
          |CREATE TABLE CRClientItem (
          |    ID INTEGER NOT NULL PRIMARY KEY,
          |    CRClientID INTEGER NOT NULL,
          |    DataType TEXT NOT NULL,
          |    CurrentValue TEXT,
          |    NewValue TEXT,
          |    CurrentValueId INTEGER,
          |    NewValueId INTEGER
          |)
          """.trimMargin(), 0)
      driver.execute(null, """
          |CREATE TABLE CRCompanyItem (
          |    ID INTEGER NOT NULL PRIMARY KEY,
          |    CRCompanyID INTEGER NOT NULL,
          |    DataType TEXT NOT NULL,
          |    CurrentValue TEXT,
          |    NewValue TEXT,
          |    CurrentValueId INTEGER,
          |    NewValueId INTEGER
          |)
          """.trimMargin(), 0)
      // SystemPartId and ActionTypeId are NOT NULL, so any insert into this table must supply both
      // alongside Name.
      driver.execute(null, """
          |CREATE TABLE CRStatusReason (
          |    ID INTEGER NOT NULL PRIMARY KEY,
          |    Name TEXT NOT NULL,
          |    GroupName TEXT,
          |    -- task-029 M2: typing-only (реальная БД уже несёт колонки; schema = null в драйвере, миграций нет).
          |    SystemPartId INTEGER NOT NULL,
          |    ActionTypeId INTEGER NOT NULL
          |)
          """.trimMargin(), 0)
      // Reached only after every statement above has succeeded; the Unit result carries no data
      // and only signals completion.
      return QueryResult.Unit
    }

    // Returns Unit immediately for any pair of oldVersion and newVersion. It runs no statements
    // and never invokes the AfterVersion callbacks, so work a caller registers in those callbacks
    // does not happen.
    public override fun migrate(
      driver: SqlDriver,
      oldVersion: Long,
      newVersion: Long,
      vararg callbacks: AfterVersion,
    ): QueryResult.Value<Unit> = QueryResult.Unit
  }
}

/**
 * Lets callers write WhiteboxDatabase::class.schema to get the Schema object; every read returns
 * that same singleton.
 */
internal val KClass<WhiteboxDatabase>.schema: SqlSchema<QueryResult.Value<Unit>>
    get() = WhiteboxDatabaseImpl.Schema

/**
 * Wraps the given driver in a new WhiteboxDatabaseImpl on each call, and nothing is cached, so two
 * calls give two instances sharing one driver. It does not call create, so the tables must already
 * exist or be created through the schema first.
 */
internal fun KClass<WhiteboxDatabase>.newInstance(driver: SqlDriver): WhiteboxDatabase = WhiteboxDatabaseImpl(driver)
