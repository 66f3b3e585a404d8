/*
 * Reads and writes quiz answers for four entity kinds, using SQLDelight generated queries for
 * reads and raw SQL on the same driver for writes. applicableQuizzes collects the quizzes for each
 * entity set in the context and merges them by quizId. saveAnswer gets the table and column from
 * answerTable, then, inside one transaction, updates the newest live row or inserts a new one.
 * queryFirstLong and descriptor are small helpers for those two paths.
 */
package ru.taldaza.data.repository

import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver

import javax.inject.Inject
import javax.inject.Singleton

import ru.taldaza.data.WhiteboxDatabase
import ru.taldaza.data.database.SqlDelightDatabaseOpener
import ru.taldaza.data.database.WhiteboxDatabaseHolder
import ru.taldaza.data.sync.LocalIdSeed
import ru.taldaza.domain.quiz.QuizContext
import ru.taldaza.domain.quiz.QuizDescriptor
import ru.taldaza.domain.quiz.QuizEntityRef
import ru.taldaza.domain.quiz.QuizEntityType
import ru.taldaza.domain.quiz.QuizRepository

/**
 * SQLDelight-реализация [QuizRepository].
 *
 * Ответ сохраняется в таблицу сущности (`<Entity>Quiz`) с `Data` blob и `ID`; `<Entity>ID` —
 * id сущности. `ClientStamp` новой строки — [ActivityClock.initialClientStamp]. Сохранение —
 * через upsert [driver] напрямую по живой (`IsDeleted = 0`) строке.
 */
@Singleton
class SqlDelightQuizRepository(
  private val database: WhiteboxDatabase,
  private val driver: SqlDriver,
  private val clock: ActivityClock,
) : QuizRepository {

  /**
   * Injection path: the database comes from the holder, raw SQL runs on the opener's
   * guardedDriver, and SystemActivityClock makes every new answer row start with ClientStamp 1.
   */
  @Inject constructor(opener: SqlDelightDatabaseOpener, holder: WhiteboxDatabaseHolder) :
    this(holder.get(), opener.guardedDriver, SystemActivityClock())

  override suspend fun applicableQuizzes(context: QuizContext): List<QuizDescriptor> {
    // Because putIfAbsent is used, the first entity kind that yields a quizId wins, in the order
    // activity, company, client, contact. For example, if quiz 7 applies to both the activity and
    // the client, it keeps entity type ACTIVITY.
    val found = LinkedHashMap<Long, QuizDescriptor>()

    context.activity?.let { activityId ->
      val list = database.quizQueries
        .applicableForActivity(activityId, descriptor(QuizEntityType.ACTIVITY))
        .executeAsList()
      list.forEach { d -> found.putIfAbsent(d.quizId, d) }
    }
    context.company?.let { companyId ->
      val list = database.quizQueries
        .applicableForCompany(companyId, descriptor(QuizEntityType.COMPANY))
        .executeAsList()
      list.forEach { d -> found.putIfAbsent(d.quizId, d) }
    }
    context.client?.let { clientId ->
      val list = database.quizQueries
        .applicableForClient(clientId, descriptor(QuizEntityType.CLIENT))
        .executeAsList()
      list.forEach { d -> found.putIfAbsent(d.quizId, d) }
    }
    context.contact?.let { contactId ->
      val list = database.quizQueries
        .applicableForContact(contactId, descriptor(QuizEntityType.CONTACT))
        .executeAsList()
      list.forEach { d -> found.putIfAbsent(d.quizId, d) }
    }

    // Returns the list ascending by quizId. If the context has no entity set, the result is an
    // empty list.
    return found.values.sortedBy { it.quizId }
  }

  override suspend fun loadAnswer(quizId: Long, entityRef: QuizEntityRef): String? {
    // The when covers all four kinds with no else branch. A missing row gives null rather than an
    // exception.
    val blob = when (entityRef.type) {
      QuizEntityType.ACTIVITY -> database.quizQueries
        .loadActivityAnswer(quizId, entityRef.id).executeAsOneOrNull()?.Data
      QuizEntityType.COMPANY -> database.quizQueries
        .loadCompanyAnswer(quizId, entityRef.id).executeAsOneOrNull()?.Data
      QuizEntityType.CLIENT -> database.quizQueries
        .loadClientAnswer(quizId, entityRef.id).executeAsOneOrNull()?.Data
      QuizEntityType.CONTACT -> database.quizQueries
        .loadContactAnswer(quizId, entityRef.id).executeAsOneOrNull()?.Data
    }
    return blob
  }

  override suspend fun saveAnswer(quizId: Long, entityRef: QuizEntityRef, blob: String) {
    // The table and column names are put into the SQL text as strings. They come only from the
    // fixed literals in answerTable.
    val (table, entityIdColumn) = answerTable(entityRef.type)
    // ClientStamp для новой строки ответа.
    val initialClientStamp = clock.initialClientStamp()
    // The lookup and the write run in one transaction, so the choice between update and insert is
    // made and acted on together.
    database.transaction {
      // If several live rows exist for the pair, ORDER BY ID DESC LIMIT 1 picks the one with the
      // highest ID. Rows with IsDeleted set are never reused.
      val existingId = queryFirstLong(
        "SELECT \"ID\" FROM \"$table\" WHERE \"QuizID\" = ? AND \"$entityIdColumn\" = ? " +
          "AND \"IsDeleted\" = 0 ORDER BY \"ID\" DESC LIMIT 1",
        quizId, entityRef.id,
      )
      if (existingId != null) {
        // Sets IsModified and advances ClientStamp. A NULL stamp counts as 0, so it becomes 1; 5
        // becomes 6; anything above 1000000 wraps back to 1.
        driver.execute(
          null,
          """
                        UPDATE "$table" SET "Data" = ?, "IsModified" = 1,
                            "ClientStamp" = CASE WHEN COALESCE("ClientStamp", 0) > 1000000 THEN 1
                                                 ELSE COALESCE("ClientStamp", 0) + 1 END
                        WHERE "ID" = ?
                    """.trimIndent(),
          2,
        ) {
          // Bind indexes are zero-based and match the two placeholders in order.
          bindString(0, blob)
          bindLong(1, existingId)
        }.value
      } else {
        // Новый локальный ID — следующий после текущего seed.
        val newId = LocalIdSeed.nextSeed(driver) + 1L
        // The new row is marked IsNew = 1 and IsModified = 0. Period and the server columns are
        // NULL. The parameter count of 5 must match the five placeholders.
        driver.execute(
          null,
          """
                        INSERT INTO "$table"
                            ("ID", "QuizID", "$entityIdColumn", "Period", "Data",
                             "ClientStamp", "IsNew", "IsModified", "IsDeleted",
                             "IsDeletedByOtherSide", "IsChangeable", "ServerID", "ServerEntityID", "ServerStamp")
                        VALUES (?, ?, ?, NULL, ?, ?, 1, 0, 0, 0, 1, NULL, NULL, NULL)
                    """.trimIndent(),
          5,
        ) {
          bindLong(0, newId)
          bindLong(1, quizId)
          bindLong(2, entityRef.id)
          bindString(3, blob)
          bindLong(4, initialClientStamp)
        }.value
      }
    }
  }

  /** Данные бандла анкеты [quizId] или null. */
  override suspend fun quizBundleData(quizId: Long): ByteArray? =
    database.quizQueries.selectBundleData(quizId).executeAsOneOrNull()?.Data

  /** Таблица ответа и имя её колонки со ссылкой на сущность. */
  private fun answerTable(type: QuizEntityType): Pair<String, String> = when (type) {
    // Each table named here must have the ID, QuizID, Data, ClientStamp and flag columns that
    // saveAnswer's SQL uses.
    QuizEntityType.ACTIVITY -> "ActivityQuiz" to "ActivityID"
    QuizEntityType.COMPANY -> "CompanyQuiz" to "CompanyID"
    QuizEntityType.CLIENT -> "ClientQuiz" to "ClientID"
    QuizEntityType.CONTACT -> "ContactQuiz" to "ContactID"
  }

  /** Первый столбец первой строки результата [sql] как Long (Long-бинды по порядку `?`) — иначе null. */
  private fun queryFirstLong(sql: String, vararg longArgs: Long): Long? {
    // Stays null when the query returns no row.
    var result: Long? = null
    driver.executeQuery(
      null,
      sql,
      { cursor ->
        if (cursor.next().value) result = cursor.getLong(0)
        // The mapper returns Unit, so the value reaches the caller only through the captured
        // result.
        QueryResult.Value(Unit)
      },
      longArgs.size,
    ) { longArgs.forEachIndexed { i, v -> bindLong(i, v) } }.value
    return result
  }

  /** Маппер `applicableFor*` к [QuizDescriptor] с заданным [entityType]. */
  private fun descriptor(entityType: QuizEntityType) =
    { Id: Long, UniqueID: String?, Name: String, QuizTypeId: Long?, Required: Long? ->
      QuizDescriptor(
        Id,
        UniqueID,
        Name,
        QuizTypeId,
        (Required ?: 0L) != 0L,
        entityType,
      )
    }
}
