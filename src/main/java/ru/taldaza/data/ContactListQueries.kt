/*
 * Reads clients, companies, targets, quizzes, activities and contact data from an SQL database
 * through an SqlDriver, and returns SQLDelight Query objects that run only when a caller executes
 * or observes them. Each query comes as a pair: a generic overload takes a mapper with one
 * parameter per selected column and reads the cursor by column index, and a plain overload passes
 * the matching row class constructor as that mapper. Queries without arguments use the library's
 * Query factory with a list of tables. Queries with arguments are private inner Query subclasses
 * that register listeners on the tables they read, build their SQL in execute and bind values
 * there.
 */
package ru.taldaza.data

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

/**
 * Inherits from TransacterImpl, which provides the driver that every query below and every inner
 * query class uses.
 */
public class ContactListQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * Takes no arguments, so the SQL text is fixed and can carry a fixed statement identifier. The
   * three table names let observers hear about changes to any joined table. Cursor indexes 0 to 24
   * follow the SELECT column order, so a change to either one must be made in the other as well.
   * ID and CompanyID are forced non-null with !!, so a NULL in either throws when the row is
   * mapped.
   */
  public fun <T : Any> selectLiveClients(mapper: (
    ID: Long,
    ContactID: Long?,
    CompanyID: Long,
    LastName: String?,
    FirstName: String?,
    MiddleName: String?,
    WorkPhone: String?,
    CellPhone: String?,
    HomeEmail: String?,
    WorkEmail: String?,
    ClientTypeName: String?,
    SpecializationName: String?,
    ClientPotentialCategoryID: Long?,
    IsDeleted: Long?,
    IsDeletedByOtherSide: Long?,
    IsShown: Long?,
    Sex: Long?,
    OfficeNumber: String?,
    OL: Long?,
    Motivation: String?,
    Notes: String?,
    IsKeyRecommender: Long?,
    ClientAcademicDegreeID: Long?,
    ClientAcademicStatusID: Long?,
    Birthday: String?,
  ) -> T): Query<T> = Query(801_657_571, arrayOf("Client", "ClientType", "ClientSpecialization"),
      driver, "ContactList.sq", "selectLiveClients", """
  |SELECT
  |    c.ID, c.ContactID, c.CompanyID, c.LastName, c.FirstName, c.MiddleName,
  |    c.WorkPhone, c.CellPhone, c.HomeEmail, c.WorkEmail,
  |    ct.Name AS ClientTypeName, sp.Name AS SpecializationName,
  |    c.ClientPotentialCategoryID, c.IsDeleted, c.IsDeletedByOtherSide, c.IsShown,
  |    c.Sex, c.OfficeNumber, c.OL, c.Motivation, c.Notes, c.IsKeyRecommender,
  |    c.ClientAcademicDegreeID, c.ClientAcademicStatusID, c.Birthday
  |FROM Client c
  |LEFT JOIN ClientType ct ON ct.ID = c.ClientTypeID
  |LEFT JOIN ClientSpecialization sp ON sp.ID = c.ClientSpecializationID
  |WHERE c.IsDeleted = 0 AND c.IsDeletedByOtherSide = 0 AND c.IsShown = 1
  """.trimMargin()) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1),
      cursor.getLong(2)!!,
      cursor.getString(3),
      cursor.getString(4),
      cursor.getString(5),
      cursor.getString(6),
      cursor.getString(7),
      cursor.getString(8),
      cursor.getString(9),
      cursor.getString(10),
      cursor.getString(11),
      cursor.getLong(12),
      cursor.getLong(13),
      cursor.getLong(14),
      cursor.getLong(15),
      cursor.getLong(16),
      cursor.getString(17),
      cursor.getLong(18),
      cursor.getString(19),
      cursor.getString(20),
      cursor.getLong(21),
      cursor.getLong(22),
      cursor.getLong(23),
      cursor.getString(24)
    )
  }

  /**
   * Passes the 25 columns positionally into SelectLiveClients, so the constructor's parameter
   * order must match the mapper's. The WHERE clause drops rows whose flags are NULL, because a
   * comparison with NULL is never true. As a result, IsDeleted, IsDeletedByOtherSide and IsShown
   * always arrive as 0, 0 and 1.
   */
  public fun selectLiveClients(): Query<SelectLiveClients> = selectLiveClients { ID, ContactID,
      CompanyID, LastName, FirstName, MiddleName, WorkPhone, CellPhone, HomeEmail, WorkEmail,
      ClientTypeName, SpecializationName, ClientPotentialCategoryID, IsDeleted,
      IsDeletedByOtherSide, IsShown, Sex, OfficeNumber, OL, Motivation, Notes, IsKeyRecommender,
      ClientAcademicDegreeID, ClientAcademicStatusID, Birthday ->
    SelectLiveClients(
      ID,
      ContactID,
      CompanyID,
      LastName,
      FirstName,
      MiddleName,
      WorkPhone,
      CellPhone,
      HomeEmail,
      WorkEmail,
      ClientTypeName,
      SpecializationName,
      ClientPotentialCategoryID,
      IsDeleted,
      IsDeletedByOtherSide,
      IsShown,
      Sex,
      OfficeNumber,
      OL,
      Motivation,
      Notes,
      IsKeyRecommender,
      ClientAcademicDegreeID,
      ClientAcademicStatusID,
      Birthday
    )
  }

  /**
   * Uses the same 25-column layout and cursor indexes as selectLiveClients, narrowed by the
   * contact id. The mapping is done by SelectClientsForContactQuery, which chooses the SQL text at
   * execute time.
   */
  public fun <T : Any> selectClientsForContact(contactId: Long?, mapper: (
    ID: Long,
    ContactID: Long?,
    CompanyID: Long,
    LastName: String?,
    FirstName: String?,
    MiddleName: String?,
    WorkPhone: String?,
    CellPhone: String?,
    HomeEmail: String?,
    WorkEmail: String?,
    ClientTypeName: String?,
    SpecializationName: String?,
    ClientPotentialCategoryID: Long?,
    IsDeleted: Long?,
    IsDeletedByOtherSide: Long?,
    IsShown: Long?,
    Sex: Long?,
    OfficeNumber: String?,
    OL: Long?,
    Motivation: String?,
    Notes: String?,
    IsKeyRecommender: Long?,
    ClientAcademicDegreeID: Long?,
    ClientAcademicStatusID: Long?,
    Birthday: String?,
  ) -> T): Query<T> = SelectClientsForContactQuery(contactId) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1),
      cursor.getLong(2)!!,
      cursor.getString(3),
      cursor.getString(4),
      cursor.getString(5),
      cursor.getString(6),
      cursor.getString(7),
      cursor.getString(8),
      cursor.getString(9),
      cursor.getString(10),
      cursor.getString(11),
      cursor.getLong(12),
      cursor.getLong(13),
      cursor.getLong(14),
      cursor.getLong(15),
      cursor.getLong(16),
      cursor.getString(17),
      cursor.getLong(18),
      cursor.getString(19),
      cursor.getString(20),
      cursor.getLong(21),
      cursor.getLong(22),
      cursor.getLong(23),
      cursor.getString(24)
    )
  }

  /**
   * Builds SelectClientsForContact rows, in the same positional order as selectLiveClients.
   * Passing null returns the live clients that have no contact.
   */
  public fun selectClientsForContact(contactId: Long?): Query<SelectClientsForContact> =
      selectClientsForContact(contactId) { ID, ContactID, CompanyID, LastName, FirstName,
      MiddleName, WorkPhone, CellPhone, HomeEmail, WorkEmail, ClientTypeName, SpecializationName,
      ClientPotentialCategoryID, IsDeleted, IsDeletedByOtherSide, IsShown, Sex, OfficeNumber, OL,
      Motivation, Notes, IsKeyRecommender, ClientAcademicDegreeID, ClientAcademicStatusID, Birthday
      ->
    SelectClientsForContact(
      ID,
      ContactID,
      CompanyID,
      LastName,
      FirstName,
      MiddleName,
      WorkPhone,
      CellPhone,
      HomeEmail,
      WorkEmail,
      ClientTypeName,
      SpecializationName,
      ClientPotentialCategoryID,
      IsDeleted,
      IsDeletedByOtherSide,
      IsShown,
      Sex,
      OfficeNumber,
      OL,
      Motivation,
      Notes,
      IsKeyRecommender,
      ClientAcademicDegreeID,
      ClientAcademicStatusID,
      Birthday
    )
  }

  /**
   * Maps the same 25 columns for a single client id. The SQL in SelectClientForClientEntryQuery
   * matches only a live client whose ContactID is NULL. A client that belongs to a contact, or one
   * that is hidden or deleted, gives no rows.
   */
  public fun <T : Any> selectClientForClientEntry(clientId: Long, mapper: (
    ID: Long,
    ContactID: Long?,
    CompanyID: Long,
    LastName: String?,
    FirstName: String?,
    MiddleName: String?,
    WorkPhone: String?,
    CellPhone: String?,
    HomeEmail: String?,
    WorkEmail: String?,
    ClientTypeName: String?,
    SpecializationName: String?,
    ClientPotentialCategoryID: Long?,
    IsDeleted: Long?,
    IsDeletedByOtherSide: Long?,
    IsShown: Long?,
    Sex: Long?,
    OfficeNumber: String?,
    OL: Long?,
    Motivation: String?,
    Notes: String?,
    IsKeyRecommender: Long?,
    ClientAcademicDegreeID: Long?,
    ClientAcademicStatusID: Long?,
    Birthday: String?,
  ) -> T): Query<T> = SelectClientForClientEntryQuery(clientId) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1),
      cursor.getLong(2)!!,
      cursor.getString(3),
      cursor.getString(4),
      cursor.getString(5),
      cursor.getString(6),
      cursor.getString(7),
      cursor.getString(8),
      cursor.getString(9),
      cursor.getString(10),
      cursor.getString(11),
      cursor.getLong(12),
      cursor.getLong(13),
      cursor.getLong(14),
      cursor.getLong(15),
      cursor.getLong(16),
      cursor.getString(17),
      cursor.getLong(18),
      cursor.getString(19),
      cursor.getString(20),
      cursor.getLong(21),
      cursor.getLong(22),
      cursor.getLong(23),
      cursor.getString(24)
    )
  }

  /**
   * Builds SelectClientForClientEntry rows, in the same positional order as the other client
   * queries.
   */
  public fun selectClientForClientEntry(clientId: Long): Query<SelectClientForClientEntry> =
      selectClientForClientEntry(clientId) { ID, ContactID, CompanyID, LastName, FirstName,
      MiddleName, WorkPhone, CellPhone, HomeEmail, WorkEmail, ClientTypeName, SpecializationName,
      ClientPotentialCategoryID, IsDeleted, IsDeletedByOtherSide, IsShown, Sex, OfficeNumber, OL,
      Motivation, Notes, IsKeyRecommender, ClientAcademicDegreeID, ClientAcademicStatusID, Birthday
      ->
    SelectClientForClientEntry(
      ID,
      ContactID,
      CompanyID,
      LastName,
      FirstName,
      MiddleName,
      WorkPhone,
      CellPhone,
      HomeEmail,
      WorkEmail,
      ClientTypeName,
      SpecializationName,
      ClientPotentialCategoryID,
      IsDeleted,
      IsDeletedByOtherSide,
      IsShown,
      Sex,
      OfficeNumber,
      OL,
      Motivation,
      Notes,
      IsKeyRecommender,
      ClientAcademicDegreeID,
      ClientAcademicStatusID,
      Birthday
    )
  }

  /**
   * Name is forced non-null. City, Street, House and Building are null when the company has no
   * matching Address row, because the join is a LEFT JOIN.
   */
  public fun <T : Any> selectCompanies(companyIds: Collection<Long>, mapper: (
    ID: Long,
    Name: String,
    City: String?,
    Street: String?,
    House: String?,
    Building: String?,
  ) -> T): Query<T> = SelectCompaniesQuery(companyIds) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2),
      cursor.getString(3),
      cursor.getString(4),
      cursor.getString(5)
    )
  }

  /**
   * Builds SelectCompanies rows. Street comes from the Address column of the address table through
   * the alias in the SQL.
   */
  public fun selectCompanies(companyIds: Collection<Long>): Query<SelectCompanies> =
      selectCompanies(companyIds) { ID, Name, City, Street, House, Building ->
    SelectCompanies(
      ID,
      Name,
      City,
      Street,
      House,
      Building
    )
  }

  /**
   * Returns every ContactPrimaryCompany row with no filter, so inactive links and deleted links
   * are included. ContactID, CompanyID and IsActive are forced non-null, and the two delete flags
   * may be null.
   */
  public fun <T : Any> selectPrimaryCompaniesAll(mapper: (
    ContactID: Long,
    CompanyID: Long,
    IsActive: Long,
    IsDeleted: Long?,
    IsDeletedByOtherSide: Long?,
  ) -> T): Query<T> = Query(260_418_895, arrayOf("ContactPrimaryCompany"), driver, "ContactList.sq",
      "selectPrimaryCompaniesAll",
      "SELECT ContactID, CompanyID, IsActive, IsDeleted, IsDeletedByOtherSide FROM ContactPrimaryCompany") { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getLong(2)!!,
      cursor.getLong(3),
      cursor.getLong(4)
    )
  }

  /**
   * Builds SelectPrimaryCompaniesAll rows positionally.
   */
  public fun selectPrimaryCompaniesAll(): Query<SelectPrimaryCompaniesAll> =
      selectPrimaryCompaniesAll { ContactID, CompanyID, IsActive, IsDeleted, IsDeletedByOtherSide ->
    SelectPrimaryCompaniesAll(
      ContactID,
      CompanyID,
      IsActive,
      IsDeleted,
      IsDeletedByOtherSide
    )
  }

  /**
   * Returns the same five columns as selectPrimaryCompaniesAll, limited to one contact by
   * SelectPrimaryCompaniesForContactQuery. Rows are not filtered here by IsActive or by the delete
   * flags.
   */
  public fun <T : Any> selectPrimaryCompaniesForContact(contactId: Long, mapper: (
    ContactID: Long,
    CompanyID: Long,
    IsActive: Long,
    IsDeleted: Long?,
    IsDeletedByOtherSide: Long?,
  ) -> T): Query<T> = SelectPrimaryCompaniesForContactQuery(contactId) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getLong(2)!!,
      cursor.getLong(3),
      cursor.getLong(4)
    )
  }

  /**
   * Builds SelectPrimaryCompaniesForContact rows positionally.
   */
  public fun selectPrimaryCompaniesForContact(contactId: Long):
      Query<SelectPrimaryCompaniesForContact> =
      selectPrimaryCompaniesForContact(contactId) { ContactID, CompanyID, IsActive, IsDeleted,
      IsDeletedByOtherSide ->
    SelectPrimaryCompaniesForContact(
      ContactID,
      CompanyID,
      IsActive,
      IsDeleted,
      IsDeletedByOtherSide
    )
  }

  /**
   * Returns every TargetClient row, including inactive and deleted ones. IsDeleted is the only
   * column that may be null.
   */
  public fun <T : Any> selectTargetsAll(mapper: (
    ClientID: Long,
    IsActive: Long,
    IsDeleted: Long?,
  ) -> T): Query<T> = Query(-1_969_948_424, arrayOf("TargetClient"), driver, "ContactList.sq",
      "selectTargetsAll", """SELECT ClientID, IsActive, IsDeleted FROM TargetClient""") { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getLong(2)
    )
  }

  /**
   * Builds SelectTargetsAll rows positionally.
   */
  public fun selectTargetsAll(): Query<SelectTargetsAll> = selectTargetsAll { ClientID, IsActive,
      IsDeleted ->
    SelectTargetsAll(
      ClientID,
      IsActive,
      IsDeleted
    )
  }

  /**
   * Returns the same columns as selectTargetsAll, limited to the given client ids by
   * SelectTargetsForClientsQuery.
   */
  public fun <T : Any> selectTargetsForClients(clientIds: Collection<Long>, mapper: (
    ClientID: Long,
    IsActive: Long,
    IsDeleted: Long?,
  ) -> T): Query<T> = SelectTargetsForClientsQuery(clientIds) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getLong(2)
    )
  }

  /**
   * Builds SelectTargetsForClients rows positionally.
   */
  public fun selectTargetsForClients(clientIds: Collection<Long>): Query<SelectTargetsForClients> =
      selectTargetsForClients(clientIds) { ClientID, IsActive, IsDeleted ->
    SelectTargetsForClients(
      ClientID,
      IsActive,
      IsDeleted
    )
  }

  /**
   * Reads the full ClientAcademicDegree lookup table. Both columns are forced non-null.
   */
  public fun <T : Any> selectAcademicDegrees(mapper: (ID: Long, Name: String) -> T): Query<T> =
      Query(-19_833_849, arrayOf("ClientAcademicDegree"), driver, "ContactList.sq",
      "selectAcademicDegrees", "SELECT ID, Name FROM ClientAcademicDegree") { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)!!
    )
  }

  /**
   * Builds ClientAcademicDegree objects from the two columns.
   */
  public fun selectAcademicDegrees(): Query<ClientAcademicDegree> = selectAcademicDegrees {
      ID, Name ->
    ClientAcademicDegree(
      ID,
      Name
    )
  }

  /**
   * Reads the full ClientAcademicStatus lookup table. Both columns are forced non-null.
   */
  public fun <T : Any> selectAcademicStatuses(mapper: (ID: Long, Name: String) -> T): Query<T> =
      Query(15_717_184, arrayOf("ClientAcademicStatus"), driver, "ContactList.sq",
      "selectAcademicStatuses", "SELECT ID, Name FROM ClientAcademicStatus") { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)!!
    )
  }

  /**
   * Builds ClientAcademicStatus objects from the two columns.
   */
  public fun selectAcademicStatuses(): Query<ClientAcademicStatus> = selectAcademicStatuses { ID,
      Name ->
    ClientAcademicStatus(
      ID,
      Name
    )
  }

  /**
   * Reads one Contact row by id. MessengerStatuses is passed through as a raw nullable string,
   * with no parsing.
   */
  public fun <T : Any> selectContact(contactId: Long, mapper: (ID: Long, MessengerStatuses: String?)
      -> T): Query<T> = SelectContactQuery(contactId) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)
    )
  }

  /**
   * Builds a SelectContact row. An unknown contact id gives an empty result rather than an error.
   */
  public fun selectContact(contactId: Long): Query<SelectContact> = selectContact(contactId) { ID,
      MessengerStatuses ->
    SelectContact(
      ID,
      MessengerStatuses
    )
  }

  /**
   * Returns each quiz linked to the specialization of any of the given clients. Name is forced
   * non-null, and QuizTypeId may be null.
   */
  public fun <T : Any> selectApplicableQuizzes(clientIds: Collection<Long>, mapper: (
    ID: Long,
    Name: String,
    QuizTypeId: Long?,
  ) -> T): Query<T> = SelectApplicableQuizzesQuery(clientIds) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)!!,
      cursor.getLong(2)
    )
  }

  /**
   * Builds SelectApplicableQuizzes rows positionally.
   */
  public fun selectApplicableQuizzes(clientIds: Collection<Long>):
      Query<SelectApplicableQuizzes> = selectApplicableQuizzes(clientIds) { ID, Name, QuizTypeId ->
    SelectApplicableQuizzes(
      ID,
      Name,
      QuizTypeId
    )
  }

  /**
   * Returns pairs of client id and quiz id from ClientQuiz, with soft-deleted answers left out in
   * SQL.
   */
  public fun <T : Any> selectClientQuizAnswers(clientIds: Collection<Long>, mapper: (
    ClientID: Long,
    QuizID: Long,
  ) -> T): Query<T> = SelectClientQuizAnswersQuery(clientIds) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!
    )
  }

  /**
   * Builds SelectClientQuizAnswers rows positionally.
   */
  public fun selectClientQuizAnswers(clientIds: Collection<Long>):
      Query<SelectClientQuizAnswers> = selectClientQuizAnswers(clientIds) { ClientID, QuizID ->
    SelectClientQuizAnswers(
      ClientID,
      QuizID
    )
  }

  /**
   * Returns pairs of contact id and quiz id for one contact, with soft-deleted answers left out.
   */
  public fun <T : Any> selectContactQuizAnswers(contactId: Long, mapper: (
    ContactID: Long,
    QuizID: Long,
  ) -> T): Query<T> = SelectContactQuizAnswersQuery(contactId) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!
    )
  }

  /**
   * Builds SelectContactQuizAnswers rows positionally.
   */
  public fun selectContactQuizAnswers(contactId: Long): Query<SelectContactQuizAnswers> =
      selectContactQuizAnswers(contactId) { ContactID, QuizID ->
    SelectContactQuizAnswers(
      ContactID,
      QuizID
    )
  }

  /**
   * Returns one row per link between a client and an activity. An activity linked to two of the
   * given clients therefore appears twice, with different ClientID values. StartTime is a forced
   * non-null string, and TypeName is null when no ActivityType matches.
   */
  public fun <T : Any> selectContactActivities(clientIds: Collection<Long>, mapper: (
    ID: Long,
    StartTime: String,
    TypeName: String?,
    IsCompleted: Long?,
    ClientID: Long,
  ) -> T): Query<T> = SelectContactActivitiesQuery(clientIds) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2),
      cursor.getLong(3),
      cursor.getLong(4)!!
    )
  }

  /**
   * Builds SelectContactActivities rows positionally.
   */
  public fun selectContactActivities(clientIds: Collection<Long>):
      Query<SelectContactActivities> = selectContactActivities(clientIds) { ID, StartTime, TypeName,
      IsCompleted, ClientID ->
    SelectContactActivities(
      ID,
      StartTime,
      TypeName,
      IsCompleted,
      ClientID
    )
  }

  /**
   * Inner, so it can reach the enclosing driver. Its listener tables match the three tables the
   * SQL joins.
   */
  private inner class SelectClientsForContactQuery<out T : Any>(
    public val contactId: Long?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Registers the listener on all three joined tables, so a change to a client type or a
     * specialization name also reaches observers.
     */
    override fun addListener(listener: Listener) {
      driver.addListener("Client", "ClientType", "ClientSpecialization", listener = listener)
    }

    /**
     * Must name the same tables as addListener, or the listener stays registered on the tables
     * left out.
     */
    override fun removeListener(listener: Listener) {
      driver.removeListener("Client", "ClientType", "ClientSpecialization", listener = listener)
    }

    // A null contact id has to be compared with IS, since = never matches NULL
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null, """
    |SELECT
    |    c.ID, c.ContactID, c.CompanyID, c.LastName, c.FirstName, c.MiddleName,
    |    c.WorkPhone, c.CellPhone, c.HomeEmail, c.WorkEmail,
    |    ct.Name AS ClientTypeName, sp.Name AS SpecializationName,
    |    c.ClientPotentialCategoryID, c.IsDeleted, c.IsDeletedByOtherSide, c.IsShown,
    |    c.Sex, c.OfficeNumber, c.OL, c.Motivation, c.Notes, c.IsKeyRecommender,
    |    c.ClientAcademicDegreeID, c.ClientAcademicStatusID, c.Birthday
    |FROM Client c
    |LEFT JOIN ClientType ct ON ct.ID = c.ClientTypeID
    |LEFT JOIN ClientSpecialization sp ON sp.ID = c.ClientSpecializationID
    |WHERE c.IsDeleted = 0 AND c.IsDeletedByOtherSide = 0 AND c.IsShown = 1 AND c.ContactID ${ if
        (contactId == null) "IS" else "=" } ?
    """.trimMargin(), mapper, 1) {
      // Binds the value to the single placeholder. With contactId 5 the clause reads "c.ContactID
      // = ?" and binds 5. With null it reads "c.ContactID IS ?" and binds NULL. The statement
      // identifier is null because the SQL text differs between these two cases.
      bindLong(0, contactId)
    }

    /**
     * Labels the query by its source file and query name.
     */
    override fun toString(): String = "ContactList.sq:selectClientsForContact"
  }

  /**
   * Holds a single client id. Its listeners cover the same three tables as the other client
   * queries.
   */
  private inner class SelectClientForClientEntryQuery<out T : Any>(
    public val clientId: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Listens on Client and both lookup tables joined for the name columns.
     */
    override fun addListener(listener: Listener) {
      driver.addListener("Client", "ClientType", "ClientSpecialization", listener = listener)
    }

    /**
     * Mirrors addListener table for table.
     */
    override fun removeListener(listener: Listener) {
      driver.removeListener("Client", "ClientType", "ClientSpecialization", listener = listener)
    }

    /**
     * The SQL text never changes, so a fixed statement identifier is passed. The single
     * placeholder is the client id, and the ContactID IS NULL test is fixed in the text.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-513_352_702,
        """
    |SELECT
    |    c.ID, c.ContactID, c.CompanyID, c.LastName, c.FirstName, c.MiddleName,
    |    c.WorkPhone, c.CellPhone, c.HomeEmail, c.WorkEmail,
    |    ct.Name AS ClientTypeName, sp.Name AS SpecializationName,
    |    c.ClientPotentialCategoryID, c.IsDeleted, c.IsDeletedByOtherSide, c.IsShown,
    |    c.Sex, c.OfficeNumber, c.OL, c.Motivation, c.Notes, c.IsKeyRecommender,
    |    c.ClientAcademicDegreeID, c.ClientAcademicStatusID, c.Birthday
    |FROM Client c
    |LEFT JOIN ClientType ct ON ct.ID = c.ClientTypeID
    |LEFT JOIN ClientSpecialization sp ON sp.ID = c.ClientSpecializationID
    |WHERE c.IsDeleted = 0 AND c.IsDeletedByOtherSide = 0 AND c.IsShown = 1
    |  AND c.ContactID IS NULL AND c.ID = ?
    """.trimMargin(), mapper, 1) {
      // Binds the client id to placeholder 0. One parameter is declared, which matches the single
      // ?.
      bindLong(0, clientId)
    }

    /**
     * Labels the query by its source file and query name.
     */
    override fun toString(): String = "ContactList.sq:selectClientForClientEntry"
  }

  /**
   * Holds the id list that sets both the number of placeholders and the values bound at execute
   * time.
   */
  private inner class SelectCompaniesQuery<out T : Any>(
    public val companyIds: Collection<Long>,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Listens on Address as well as Company, because address columns are part of each row.
     */
    override fun addListener(listener: Listener) {
      driver.addListener("Company", "Address", listener = listener)
    }

    /**
     * Mirrors addListener for Company and Address.
     */
    override fun removeListener(listener: Listener) {
      driver.removeListener("Company", "Address", listener = listener)
    }

    /**
     * The statement identifier is null because the IN list length, and therefore the SQL text,
     * depends on the size of the collection.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> {
      // Builds a parenthesised placeholder list with one ? per id, for example "(?, ?, ?)" for
      // three ids.
      val companyIdsIndexes = createArguments(count = companyIds.size)
      // The parameter count passed is companyIds.size, which must equal the number of placeholders
      // built just above.
      return driver.executeQuery(null, """
          |SELECT co.ID, co.Name, ad.City, ad.Address AS Street, ad.House, ad.Building
          |FROM Company co
          |LEFT JOIN Address ad ON ad.ID = co.AddressID
          |WHERE co.ID IN $companyIdsIndexes
          """.trimMargin(), mapper, companyIds.size) {
        // Binds ids in the collection's iteration order, so placeholder i gets the i-th element.
        // For ids [4, 9], index 0 binds 4 and index 1 binds 9. An empty collection binds nothing,
        // and a duplicate id is simply bound twice.
        companyIds.forEachIndexed { index, companyIds_ ->
          bindLong(index, companyIds_)
        }
      }
    }

    /**
     * Labels the query by its source file and query name.
     */
    override fun toString(): String = "ContactList.sq:selectCompanies"
  }

  /**
   * Holds the client ids whose TargetClient rows are wanted.
   */
  private inner class SelectTargetsForClientsQuery<out T : Any>(
    public val clientIds: Collection<Long>,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Only TargetClient is read, so it is the only table listened on.
     */
    override fun addListener(listener: Listener) {
      driver.addListener("TargetClient", listener = listener)
    }

    /**
     * Mirrors addListener.
     */
    override fun removeListener(listener: Listener) {
      driver.removeListener("TargetClient", listener = listener)
    }

    /**
     * The identifier is null because the SQL length follows the number of ids.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> {
      // Builds one ? per client id for the IN list.
      val clientIdsIndexes = createArguments(count = clientIds.size)
      // No filter on IsActive or IsDeleted, so those flags come back for the caller to inspect.
      return driver.executeQuery(null,
          """SELECT ClientID, IsActive, IsDeleted FROM TargetClient WHERE ClientID IN $clientIdsIndexes""",
          mapper, clientIds.size) {
        // Binds each id at its iteration index, so the placeholder positions line up with the
        // collection order.
        clientIds.forEachIndexed { index, clientIds_ ->
          bindLong(index, clientIds_)
        }
      }
    }

    /**
     * Labels the query by its source file and query name.
     */
    override fun toString(): String = "ContactList.sq:selectTargetsForClients"
  }

  /**
   * Holds a non-null contact id, so this query always uses "=" and never IS.
   */
  private inner class SelectPrimaryCompaniesForContactQuery<out T : Any>(
    public val contactId: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Listens only on ContactPrimaryCompany, the single table read.
     */
    override fun addListener(listener: Listener) {
      driver.addListener("ContactPrimaryCompany", listener = listener)
    }

    /**
     * Mirrors addListener.
     */
    override fun removeListener(listener: Listener) {
      driver.removeListener("ContactPrimaryCompany", listener = listener)
    }

    /**
     * The SQL text is fixed, so the statement identifier is also fixed.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(673_044_393, """
    |SELECT ContactID, CompanyID, IsActive, IsDeleted, IsDeletedByOtherSide
    |FROM ContactPrimaryCompany WHERE ContactID = ?
    """.trimMargin(), mapper, 1) {
      // Binds the contact id to the single placeholder.
      bindLong(0, contactId)
    }

    /**
     * Labels the query by its source file and query name.
     */
    override fun toString(): String = "ContactList.sq:selectPrimaryCompaniesForContact"
  }

  /**
   * Listens on all three tables the SQL joins, because a change to a client's specialization can
   * change which quizzes apply.
   */
  private inner class SelectApplicableQuizzesQuery<out T : Any>(
    public val clientIds: Collection<Long>,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Client is included because the quiz set depends on each client's ClientSpecializationID.
     */
    override fun addListener(listener: Listener) {
      driver.addListener("Quiz", "QuizToClientSpecialization", "Client", listener = listener)
    }

    /**
     * Mirrors addListener table for table.
     */
    override fun removeListener(listener: Listener) {
      driver.removeListener("Quiz", "QuizToClientSpecialization", "Client", listener = listener)
    }

    /**
     * DISTINCT collapses duplicate quizzes. If two listed clients share a specialization, or one
     * quiz links to several of their specializations, the quiz appears once. A client whose
     * specialization is NULL matches no link and adds nothing.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> {
      // Builds one ? per client id.
      val clientIdsIndexes = createArguments(count = clientIds.size)
      // Client rows are not filtered by their delete or visibility flags here, so any id passed
      // counts.
      return driver.executeQuery(null, """
          |SELECT DISTINCT q.ID, q.Name, q.QuizTypeId
          |FROM Quiz q
          |JOIN QuizToClientSpecialization link ON link.QuizID = q.ID
          |JOIN Client cl ON cl.ClientSpecializationID = link.ClientSpecializationID
          |WHERE cl.ID IN $clientIdsIndexes
          """.trimMargin(), mapper, clientIds.size) {
        // Binds ids in iteration order to match the placeholder positions.
        clientIds.forEachIndexed { index, clientIds_ ->
          bindLong(index, clientIds_)
        }
      }
    }

    /**
     * Labels the query by its source file and query name.
     */
    override fun toString(): String = "ContactList.sq:selectApplicableQuizzes"
  }

  /**
   * Holds the client ids whose quiz answers are read.
   */
  private inner class SelectClientQuizAnswersQuery<out T : Any>(
    public val clientIds: Collection<Long>,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Listens only on ClientQuiz.
     */
    override fun addListener(listener: Listener) {
      driver.addListener("ClientQuiz", listener = listener)
    }

    /**
     * Mirrors addListener.
     */
    override fun removeListener(listener: Listener) {
      driver.removeListener("ClientQuiz", listener = listener)
    }

    /**
     * The identifier is null because the IN list length varies with the number of ids.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> {
      // Builds one ? per client id.
      val clientIdsIndexes = createArguments(count = clientIds.size)
      // "IsDeleted = 0" also drops rows whose IsDeleted is NULL, because that comparison is not
      // true.
      return driver.executeQuery(null,
          """SELECT ClientID, QuizID FROM ClientQuiz WHERE ClientID IN $clientIdsIndexes AND IsDeleted = 0""",
          mapper, clientIds.size) {
        // Binds ids in iteration order. With an empty collection the parameter count is 0 and
        // nothing is bound.
        clientIds.forEachIndexed { index, clientIds_ ->
          bindLong(index, clientIds_)
        }
      }
    }

    /**
     * Labels the query by its source file and query name.
     */
    override fun toString(): String = "ContactList.sq:selectClientQuizAnswers"
  }

  /**
   * Holds the client ids used to find linked activities.
   */
  private inner class SelectContactActivitiesQuery<out T : Any>(
    public val clientIds: Collection<Long>,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Listens on the link table, the activity table and the type table, because all three feed
     * each row.
     */
    override fun addListener(listener: Listener) {
      driver.addListener("Activity", "ActivityType", "ClientToActivity", listener = listener)
    }

    /**
     * Mirrors addListener table for table.
     */
    override fun removeListener(listener: Listener) {
      driver.removeListener("Activity", "ActivityType", "ClientToActivity", listener = listener)
    }

    /**
     * Both the link row and the activity must have IsDeleted = 0. A NULL in either flag drops the
     * row. ActivityType is LEFT JOINed, so a missing type keeps the row and gives a NULL TypeName.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> {
      // Builds one ? per client id.
      val clientIdsIndexes = createArguments(count = clientIds.size)
      // ClientID is taken from the link table, so each row shows which of the given clients the
      // activity belongs to.
      return driver.executeQuery(null, """
          |SELECT a.ID, a.StartTime, at.Name AS TypeName, a.IsCompleted, cta.ClientID
          |FROM ClientToActivity cta
          |JOIN Activity a ON a.ID = cta.ActivityID
          |LEFT JOIN ActivityType at ON at.ID = a.ActivityTypeID
          |WHERE cta.ClientID IN $clientIdsIndexes AND cta.IsDeleted = 0 AND a.IsDeleted = 0
          """.trimMargin(), mapper, clientIds.size) {
        // Binds ids in iteration order to match the placeholder positions.
        clientIds.forEachIndexed { index, clientIds_ ->
          bindLong(index, clientIds_)
        }
      }
    }

    /**
     * Labels the query by its source file and query name.
     */
    override fun toString(): String = "ContactList.sq:selectContactActivities"
  }

  /**
   * Holds one contact id for reading that contact's quiz answers.
   */
  private inner class SelectContactQuizAnswersQuery<out T : Any>(
    public val contactId: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Listens only on ContactQuiz.
     */
    override fun addListener(listener: Listener) {
      driver.addListener("ContactQuiz", listener = listener)
    }

    /**
     * Mirrors addListener.
     */
    override fun removeListener(listener: Listener) {
      driver.removeListener("ContactQuiz", listener = listener)
    }

    /**
     * Uses fixed SQL with a fixed identifier and one placeholder. Soft-deleted answers and answers
     * with a NULL IsDeleted are excluded.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-1_921_045_799,
        """SELECT ContactID, QuizID FROM ContactQuiz WHERE ContactID = ? AND IsDeleted = 0""",
        mapper, 1) {
      // Binds the contact id to placeholder 0.
      bindLong(0, contactId)
    }

    /**
     * Labels the query by its source file and query name.
     */
    override fun toString(): String = "ContactList.sq:selectContactQuizAnswers"
  }

  /**
   * Reads a single Contact row by its id.
   */
  private inner class SelectContactQuery<out T : Any>(
    public val contactId: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Listens on Contact so that observers see changes to MessengerStatuses.
     */
    override fun addListener(listener: Listener) {
      driver.addListener("Contact", listener = listener)
    }

    /**
     * Mirrors addListener.
     */
    override fun removeListener(listener: Listener) {
      driver.removeListener("Contact", listener = listener)
    }

    /**
     * Uses fixed SQL with a fixed identifier. An id that does not exist gives no rows.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-666_863_865,
        """SELECT ID, MessengerStatuses FROM Contact WHERE ID = ?""", mapper, 1) {
      // Binds the contact id to the only placeholder.
      bindLong(0, contactId)
    }

    /**
     * Labels the query by its source file and query name.
     */
    override fun toString(): String = "ContactList.sq:selectContact"
  }
}
