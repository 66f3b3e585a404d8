/*
 * Builds read-only SQL queries over the quiz tables through a SqlDriver, for callers that want
 * either their own row type or the ready-made row classes. Each public pair is a generic overload
 * that takes a column mapper, plus a shorthand overload that builds the matching row class. Each
 * private inner class keeps the bound arguments, runs one SQL statement in execute, and subscribes
 * listeners to the tables that statement reads, so changes to those tables can re-notify
 * observers. The applicable queries list quizzes tied to the type or specialization of an
 * activity, company, client or contact. The remaining queries read one quiz's Data blob or the
 * newest non-deleted saved answer for a quiz and entity.
 */
package ru.taldaza.data

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

/**
 * Extending TransacterImpl with the same driver lets callers group these reads inside a
 * transaction on the connection the queries use.
 */
public class QuizQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * The cursor indexes 0 to 4 follow the SELECT list order ID, UniqueId, Name, QuizTypeId,
   * IsRequiredToFillIn. ID and Name are asserted non-null with !!, so a NULL in either column
   * throws while the row is mapped. The other three columns reach the mapper as nullable values,
   * and IsRequiredToFillIn stays a raw Long? rather than a Boolean.
   */
  public fun <T : Any> applicableForActivity(activityId: Long, mapper: (
    quizId: Long,
    uniqueId: String?,
    name: String,
    quizTypeId: Long?,
    isRequiredToFillIn: Long?,
  ) -> T): Query<T> = ApplicableForActivityQuery(activityId) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1),
      cursor.getString(2)!!,
      cursor.getLong(3),
      cursor.getLong(4)
    )
  }

  /**
   * Shorthand overload that passes each mapped column straight into ApplicableForActivity in the
   * same order.
   */
  public fun applicableForActivity(activityId: Long): Query<ApplicableForActivity> =
      applicableForActivity(activityId) { quizId, uniqueId, name, quizTypeId, isRequiredToFillIn ->
    ApplicableForActivity(
      quizId,
      uniqueId,
      name,
      quizTypeId,
      isRequiredToFillIn
    )
  }

  /**
   * Reads the same five columns, indexes and null rules as applicableForActivity, but matches the
   * company's CompanyTypeID.
   */
  public fun <T : Any> applicableForCompany(companyId: Long, mapper: (
    quizId: Long,
    uniqueId: String?,
    name: String,
    quizTypeId: Long?,
    isRequiredToFillIn: Long?,
  ) -> T): Query<T> = ApplicableForCompanyQuery(companyId) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1),
      cursor.getString(2)!!,
      cursor.getLong(3),
      cursor.getLong(4)
    )
  }

  public fun applicableForCompany(companyId: Long): Query<ApplicableForCompany> =
      applicableForCompany(companyId) { quizId, uniqueId, name, quizTypeId, isRequiredToFillIn ->
    ApplicableForCompany(
      quizId,
      uniqueId,
      name,
      quizTypeId,
      isRequiredToFillIn
    )
  }

  /**
   * Same column mapping as the other applicable queries, keyed by the client's
   * ClientSpecializationID.
   */
  public fun <T : Any> applicableForClient(clientId: Long, mapper: (
    quizId: Long,
    uniqueId: String?,
    name: String,
    quizTypeId: Long?,
    isRequiredToFillIn: Long?,
  ) -> T): Query<T> = ApplicableForClientQuery(clientId) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1),
      cursor.getString(2)!!,
      cursor.getLong(3),
      cursor.getLong(4)
    )
  }

  public fun applicableForClient(clientId: Long): Query<ApplicableForClient> =
      applicableForClient(clientId) { quizId, uniqueId, name, quizTypeId, isRequiredToFillIn ->
    ApplicableForClient(
      quizId,
      uniqueId,
      name,
      quizTypeId,
      isRequiredToFillIn
    )
  }

  /**
   * Same column mapping, but the quiz is found through the contact's owning client and that
   * client's specialization.
   */
  public fun <T : Any> applicableForContact(contactId: Long, mapper: (
    quizId: Long,
    uniqueId: String?,
    name: String,
    quizTypeId: Long?,
    isRequiredToFillIn: Long?,
  ) -> T): Query<T> = ApplicableForContactQuery(contactId) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1),
      cursor.getString(2)!!,
      cursor.getLong(3),
      cursor.getLong(4)
    )
  }

  public fun applicableForContact(contactId: Long): Query<ApplicableForContact> =
      applicableForContact(contactId) { quizId, uniqueId, name, quizTypeId, isRequiredToFillIn ->
    ApplicableForContact(
      quizId,
      uniqueId,
      name,
      quizTypeId,
      isRequiredToFillIn
    )
  }

  /**
   * Maps only column 0 as nullable bytes. An unknown quizId yields no row at all, while a quiz
   * whose Data is NULL yields one row carrying null, so callers can tell the two cases apart.
   */
  public fun <T : Any> selectBundleData(quizId: Long, mapper: (Data_: ByteArray?) -> T): Query<T> =
      SelectBundleDataQuery(quizId) { cursor ->
    mapper(
      cursor.getBytes(0)
    )
  }

  public fun selectBundleData(quizId: Long): Query<SelectBundleData> = selectBundleData(quizId) {
      Data_ ->
    SelectBundleData(
      Data_
    )
  }

  /**
   * entityId is bound to the ActivityID column. Data is read as text, unlike the byte blob in
   * selectBundleData.
   */
  public fun <T : Any> loadActivityAnswer(
    quizId: Long,
    entityId: Long,
    mapper: (Data_: String?) -> T,
  ): Query<T> = LoadActivityAnswerQuery(quizId, entityId) { cursor ->
    mapper(
      cursor.getString(0)
    )
  }

  /**
   * Возвращает последнюю неудалённая версию ответа по паре (QuizID, ActivityID).
   */
  public fun loadActivityAnswer(quizId: Long, entityId: Long): Query<LoadActivityAnswer> =
      loadActivityAnswer(quizId, entityId) { Data_ ->
    LoadActivityAnswer(
      Data_
    )
  }

  /**
   * entityId is matched against ClientQuiz.ClientID; the answer text is read the same way as in
   * loadActivityAnswer.
   */
  public fun <T : Any> loadClientAnswer(
    quizId: Long,
    entityId: Long,
    mapper: (Data_: String?) -> T,
  ): Query<T> = LoadClientAnswerQuery(quizId, entityId) { cursor ->
    mapper(
      cursor.getString(0)
    )
  }

  public fun loadClientAnswer(quizId: Long, entityId: Long): Query<LoadClientAnswer> =
      loadClientAnswer(quizId, entityId) { Data_ ->
    LoadClientAnswer(
      Data_
    )
  }

  /**
   * entityId is matched against CompanyQuiz.CompanyID.
   */
  public fun <T : Any> loadCompanyAnswer(
    quizId: Long,
    entityId: Long,
    mapper: (Data_: String?) -> T,
  ): Query<T> = LoadCompanyAnswerQuery(quizId, entityId) { cursor ->
    mapper(
      cursor.getString(0)
    )
  }

  public fun loadCompanyAnswer(quizId: Long, entityId: Long): Query<LoadCompanyAnswer> =
      loadCompanyAnswer(quizId, entityId) { Data_ ->
    LoadCompanyAnswer(
      Data_
    )
  }

  /**
   * entityId is matched against ContactQuiz.ContactID.
   */
  public fun <T : Any> loadContactAnswer(
    quizId: Long,
    entityId: Long,
    mapper: (Data_: String?) -> T,
  ): Query<T> = LoadContactAnswerQuery(quizId, entityId) { cursor ->
    mapper(
      cursor.getString(0)
    )
  }

  public fun loadContactAnswer(quizId: Long, entityId: Long): Query<LoadContactAnswer> =
      loadContactAnswer(quizId, entityId) { Data_ ->
    LoadContactAnswer(
      Data_
    )
  }

  /**
   * The listener tables Quiz, QuizToActivityType and Activity are exactly the three tables the
   * SELECT joins. A write to any of them can therefore change the result and re-notify observers.
   */
  private inner class ApplicableForActivityQuery<out T : Any>(
    public val activityId: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("Quiz", "QuizToActivityType", "Activity", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("Quiz", "QuizToActivityType", "Activity", listener = listener)
    }

    /**
     * There is no DISTINCT, so every matching link row yields its own output row. For example,
     * activity 7 with ActivityTypeID 3 and link rows (quiz 10, type 3) and (quiz 11, type 3)
     * returns quizzes 10 and 11. An unknown activity ID returns no rows.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-382308217,
        """
        |SELECT q.ID, q.UniqueId, q.Name, q.QuizTypeId, q.IsRequiredToFillIn
        |FROM Quiz q
        |JOIN QuizToActivityType link ON link.QuizID = q.ID
        |JOIN Activity a ON a.ActivityTypeID = link.ActivityTypeID
        |WHERE a.ID = ?
        """.trimMargin(), mapper, 1) {
      // Index 0 fills the single placeholder, which matches the parameter count of 1 passed to
      // executeQuery.
      bindLong(0, activityId)
    }

    override fun toString(): String = "Quiz.sq:applicableForActivity"
  }

  private inner class ApplicableForCompanyQuery<out T : Any>(
    public val companyId: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Subscribes to the three tables the company query joins.
     */
    override fun addListener(listener: Listener) {
      driver.addListener("Quiz", "QuizToCompanyType", "Company", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("Quiz", "QuizToCompanyType", "Company", listener = listener)
    }

    /**
     * A company whose CompanyTypeID is NULL matches no link row, because equality with NULL is
     * never true in SQL, so it gets an empty list.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-1086640123,
        """
        |SELECT q.ID, q.UniqueId, q.Name, q.QuizTypeId, q.IsRequiredToFillIn
        |FROM Quiz q
        |JOIN QuizToCompanyType link ON link.QuizID = q.ID
        |JOIN Company c ON c.CompanyTypeID = link.CompanyTypeID
        |WHERE c.ID = ?
        """.trimMargin(), mapper, 1) {
      bindLong(0, companyId)
    }

    override fun toString(): String = "Quiz.sq:applicableForCompany"
  }

  private inner class ApplicableForClientQuery<out T : Any>(
    public val clientId: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Subscribes to the three tables the client query joins.
     */
    override fun addListener(listener: Listener) {
      driver.addListener("Quiz", "QuizToClientSpecialization", "Client", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("Quiz", "QuizToClientSpecialization", "Client", listener = listener)
    }

    /**
     * Quizzes are chosen by equal ClientSpecializationID, and a client with a NULL specialization
     * gets no rows.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-1007784125,
        """
        |SELECT q.ID, q.UniqueId, q.Name, q.QuizTypeId, q.IsRequiredToFillIn
        |FROM Quiz q
        |JOIN QuizToClientSpecialization link ON link.QuizID = q.ID
        |JOIN Client cl ON cl.ClientSpecializationID = link.ClientSpecializationID
        |WHERE cl.ID = ?
        """.trimMargin(), mapper, 1) {
      bindLong(0, clientId)
    }

    override fun toString(): String = "Quiz.sq:applicableForClient"
  }

  private inner class ApplicableForContactQuery<out T : Any>(
    public val contactId: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Contact and Client are both listed because the statement joins both. A contact moving to
     * another client, or that client changing specialization, must re-notify observers.
     */
    override fun addListener(listener: Listener) {
      driver.addListener("Quiz", "QuizToClientSpecialization", "Contact", "Client", listener =
          listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("Quiz", "QuizToClientSpecialization", "Contact", "Client", listener =
          listener)
    }

    /**
     * The contact ID is bound inside the JOIN condition rather than a WHERE clause, which gives
     * the same result for inner joins. A missing contact, a missing client, or a NULL
     * specialization yields no rows.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-1085597784,
        """
        |SELECT q.ID, q.UniqueId, q.Name, q.QuizTypeId, q.IsRequiredToFillIn
        |FROM Quiz q
        |JOIN QuizToClientSpecialization link ON link.QuizID = q.ID
        |JOIN Contact ct ON ct.ID = ?
        |JOIN Client cl ON cl.ID = ct.ClientID AND cl.ClientSpecializationID = link.ClientSpecializationID
        """.trimMargin(), mapper, 1) {
      bindLong(0, contactId)
    }

    override fun toString(): String = "Quiz.sq:applicableForContact"
  }

  private inner class SelectBundleDataQuery<out T : Any>(
    public val quizId: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Only Quiz is read, so only writes to Quiz re-notify observers.
     */
    override fun addListener(listener: Listener) {
      driver.addListener("Quiz", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("Quiz", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-1703110150, """SELECT Data FROM Quiz WHERE ID = ?""", mapper, 1) {
      bindLong(0, quizId)
    }

    override fun toString(): String = "Quiz.sq:selectBundleData"
  }

  private inner class LoadActivityAnswerQuery<out T : Any>(
    public val quizId: Long,
    public val entityId: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Only ActivityQuiz is read; edits to Quiz itself do not trigger this listener.
     */
    override fun addListener(listener: Listener) {
      driver.addListener("ActivityQuiz", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("ActivityQuiz", listener = listener)
    }

    /**
     * Among non-deleted rows for the pair, the highest ID wins. With rows ID 4 (IsDeleted 1), ID 5
     * and ID 6 (both IsDeleted 0), row 6 is returned. If every row is deleted, the result is empty
     * rather than a NULL row.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1029018181,
        """SELECT Data FROM ActivityQuiz WHERE QuizID = ? AND ActivityID = ? AND IsDeleted = 0 ORDER BY ID DESC LIMIT 1""",
        mapper, 2) {
      // The bind order must follow the placeholder order, QuizID then ActivityID. Both arguments
      // are Long, so swapping them would compile and quietly query the wrong pair.
      bindLong(0, quizId)
      bindLong(1, entityId)
    }

    override fun toString(): String = "Quiz.sq:loadActivityAnswer"
  }

  private inner class LoadClientAnswerQuery<out T : Any>(
    public val quizId: Long,
    public val entityId: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("ClientQuiz", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("ClientQuiz", listener = listener)
    }

    /**
     * Same newest-non-deleted rule as the activity answer, applied to ClientQuiz with ClientID as
     * the second key.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-1439835135,
        """SELECT Data FROM ClientQuiz WHERE QuizID = ? AND ClientID = ? AND IsDeleted = 0 ORDER BY ID DESC LIMIT 1""",
        mapper, 2) {
      bindLong(0, quizId)
      bindLong(1, entityId)
    }

    override fun toString(): String = "Quiz.sq:loadClientAnswer"
  }

  private inner class LoadCompanyAnswerQuery<out T : Any>(
    public val quizId: Long,
    public val entityId: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("CompanyQuiz", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("CompanyQuiz", listener = listener)
    }

    /**
     * Same highest-ID, IsDeleted = 0 selection on CompanyQuiz, keyed by CompanyID.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-739809021,
        """SELECT Data FROM CompanyQuiz WHERE QuizID = ? AND CompanyID = ? AND IsDeleted = 0 ORDER BY ID DESC LIMIT 1""",
        mapper, 2) {
      bindLong(0, quizId)
      bindLong(1, entityId)
    }

    override fun toString(): String = "Quiz.sq:loadCompanyAnswer"
  }

  private inner class LoadContactAnswerQuery<out T : Any>(
    public val quizId: Long,
    public val entityId: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("ContactQuiz", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("ContactQuiz", listener = listener)
    }

    /**
     * Same selection on ContactQuiz, keyed by ContactID. No row comes back when the contact has no
     * non-deleted answer for that quiz.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-1161442714,
        """SELECT Data FROM ContactQuiz WHERE QuizID = ? AND ContactID = ? AND IsDeleted = 0 ORDER BY ID DESC LIMIT 1""",
        mapper, 2) {
      // QuizID goes to index 0 and ContactID to index 1, following the placeholders.
      bindLong(0, quizId)
      bindLong(1, entityId)
    }

    /**
     * The label names the statement, which helps when a query is printed while debugging.
     */
    override fun toString(): String = "Quiz.sq:loadContactAnswer"
  }
}
