package ru.taldaza.quiz

import android.app.Application
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.Modifier
import app.cash.sqldelight.db.QueryResult
import java.io.ByteArrayOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import ru.taldaza.data.database.DefaultDatabaseFileProvider
import ru.taldaza.data.database.SqlDelightDatabaseOpener
import ru.taldaza.data.database.WhiteboxDatabaseHolder
import ru.taldaza.data.repository.SqlDelightQuizRepository
import ru.taldaza.diagnostics.DiagnosticEventEmitter
import ru.taldaza.domain.quiz.QuizContext
import ru.taldaza.domain.quiz.QuizDescriptor
import ru.taldaza.domain.quiz.QuizEntityRef
import ru.taldaza.domain.quiz.QuizEntityType
import ru.taldaza.features.quiz.QuizCommitHandle
import ru.taldaza.features.quiz.QuizEngineHostFactory
import ru.taldaza.features.quiz.QuizWebHostPorts
import ru.taldaza.presentations.findWebView
import ru.taldaza.presentations.waitOnMain

/**
 * J28: a quiz of the main database opens in the app's quiz host, its page's commands are answered from the
 * bundle and the database, and setQuizData / commit store the answer in `<Entity>Quiz`. WebView runs no
 * JavaScript here, so the test plays the page: it answers each evaluateJavascript the app makes.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class QuizJobTest {
    private val context = RuntimeEnvironment.getApplication()
    private val silent = object : DiagnosticEventEmitter {
        override fun info(message: String, metadata: Map<String, Any?>?) = Unit
        override fun warn(message: String, metadata: Map<String, Any?>?) = Unit
        override fun error(message: String, metadata: Map<String, Any?>?) = Unit
    }
    private val opener = SqlDelightDatabaseOpener(context, DefaultDatabaseFileProvider(context), silent)
    private val holder = WhiteboxDatabaseHolder(opener).also { it.get() }
    private val repository = SqlDelightQuizRepository(opener, holder)
    private val crumbs = mutableListOf<String>()

    private fun bundle(): ByteArray = ByteArrayOutputStream().also { bytes ->
        ZipOutputStream(bytes).use { zip ->
            zip.putNextEntry(ZipEntry("index.html")); zip.write("<html><script>/* quiz engine */</script></html>".toByteArray()); zip.closeEntry()
            zip.putNextEntry(ZipEntry("settings.json")); zip.write("""{"maxScore":10}""".toByteArray()); zip.closeEntry()
        }
    }.toByteArray()

    private fun addQuiz(id: Long, data: ByteArray) = opener.rawDriverOrNull()!!.execute(
        null, "INSERT INTO Quiz (ID, Name, Data, UniqueId, QuizTypeId, IsRequiredToFillIn) VALUES (?, 'Аудит полки', ?, 'QZ-$id', 1, 0)", 2,
    ) { bindLong(0, id); bindBytes(1, data) }

    private fun companyOfType3() {
        opener.rawDriverOrNull()!!.execute(null, "INSERT INTO CompanyType (ID, Name) VALUES (3, 'Аптека')", 0)
        opener.guardedDriver.execute(null, "INSERT INTO Company (ID, Name, CompanyTypeID) VALUES (10, 'Аптека №1', 3)", 0)
    }

    private fun openHost(descriptor: QuizDescriptor, entity: QuizEntityRef, quizContext: QuizContext, handle: QuizCommitHandle): ComponentActivity {
        val host = QuizEngineHostFactory.make(repository, QuizWebHostPorts(breadcrumb = { msg, _ -> crumbs += msg }))
        return Robolectric.buildActivity(ComponentActivity::class.java).setup().get().apply {
            setContent { host(descriptor, entity, quizContext, handle, {}, Modifier) }
        }
    }

    private fun savedAnswers(): List<Pair<String, Long>> = opener.rawDriverOrNull()!!.executeQuery(
        null, "SELECT Data, IsModified FROM CompanyQuiz WHERE QuizID = 7 AND CompanyID = 10", { c ->
            QueryResult.Value(buildList { while (c.next().value) add(c.getString(0)!! to c.getLong(1)!!) })
        }, 0,
    ).value

    @OptIn(ExperimentalCoroutinesApi::class)
    @Test
    fun companyQuizAnswersCommandsCommitsAndShowsTheSavedAnswerAgain() {
        companyOfType3()
        addQuiz(7, bundle())
        opener.rawDriverOrNull()!!.execute(null, "INSERT INTO QuizToCompanyType (ID, QuizID, CompanyTypeID) VALUES (1, 7, 3)", 0)
        val quizContext = QuizContext(company = 10)
        val descriptor = runBlocking { repository.applicableQuizzes(quizContext) }.single()
        val entity = QuizEntityRef(QuizEntityType.COMPANY, 10)
        val handle = QuizCommitHandle()
        val host = openHost(descriptor, entity, quizContext, handle)
        val page = QuizPage(waitOnMain { findWebView(host.window.decorView) })

        val ctx = page.command("""{"type":"getCurrentContext"}""")
        assertTrue(ctx, ctx.contains(""""quizUniqueId":"QZ-7"""") && ctx.contains(""""company":{"id":10}"""))
        assertTrue(page.command("""{"type":"getQuizSettings"}""").contains("""cbFn(null, {"maxScore":10})"""))
        assertTrue(page.command("""{"type":"getQuizData"}""").contains("cbFn(null, null)"))
        val draft = """[{"q":1,"a":"yes"}]"""
        val set = page.command(
            """{"type":"setQuizData","params":$draft}""", "QIValidate(" to """{"ok":true}""", "QIPrune(" to draft,
        )
        assertTrue(set.contains("""cbFn(null, {"ok":true})"""))
        assertEquals(listOf(draft to 0L), savedAnswers())

        val final = """[{"q":1,"a":"no"}]"""
        val commit = CoroutineScope(Dispatchers.Main).async { handle.commit() }
        page.answers("QIGetQuestorData()", final)
        page.answers("QIValidate(", """{"ok":true}""")
        page.answers("QIPrune(", final)
        assertTrue(waitOnMain { commit.takeIf { it.isCompleted } }.getCompleted())
        assertEquals(listOf(final to 1L), savedAnswers())

        // Reopened, the page gets the saved answer through callback000 once it has loaded.
        val reopened = openHost(descriptor, entity, quizContext, QuizCommitHandle())
        val pushed = QuizPage(waitOnMain { findWebView(reopened.window.decorView) }).loadedWithSavedAnswer(final)
        assertTrue(pushed, pushed.contains(JSONObject.quote(final)))
    }

    @Test
    fun contactQuizWhoseBundleFailsToUnpackShowsNoPage() {
        companyOfType3()
        addQuiz(8, "not a zip".toByteArray())
        val raw = opener.rawDriverOrNull()!!
        raw.execute(null, "INSERT INTO ClientType (ID, Name) VALUES (1, 'Врач')", 0)
        raw.execute(null, "INSERT INTO ClientSpecialization (ID, Name) VALUES (4, 'Кардиолог')", 0)
        raw.execute(null, "INSERT INTO Client (ID, CompanyID, ClientTypeID, LastName, ClientSpecializationID) VALUES (20, 10, 1, 'Иванов', 4)", 0)
        raw.execute(null, "INSERT INTO Contact (ID, ClientID, LastName) VALUES (40, 20, 'Иванов')", 0)
        raw.execute(null, "INSERT INTO QuizToClientSpecialization (ID, QuizID, ClientSpecializationID) VALUES (1, 8, 4)", 0)
        val quizContext = QuizContext(contact = 40)
        val descriptor = runBlocking { repository.applicableQuizzes(quizContext) }.single()

        val activity = openHost(descriptor, QuizEntityRef(QuizEntityType.CONTACT, 40), quizContext, QuizCommitHandle())
        waitOnMain { crumbs.takeIf { "quiz.host.unpack_failed" in it } }
        assertNull(findWebView(activity.window.decorView))
        assertTrue(context.cacheDir.resolve("quizzes").listFiles().orEmpty().isEmpty())
    }
}
