/*
 * Checks that a quiz whose stored bundle is not a zip opens in the app's quiz host without any
 * page. A SQLDelight-backed QuizRepository is built on the app's database, and rows are inserted
 * that link the quiz to a contact through the client's specialization. The quiz is found through
 * applicableQuizzes. The host composable is then set into a bare ComponentActivity. The test waits
 * on the main looper for the unpack_failed breadcrumb, then checks that no WebView was added and
 * that the quizzes cache directory holds nothing.
 */
package ru.taldaza.quiz

import android.app.Application
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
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
 * J28's error path: a quiz whose bundle fails to unpack opens in the app's quiz host without a page (the page's
 * commands, commit and reopen run from the app's start in QuizAppTest).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class QuizJobTest {
    // The host's effects run on the rule's dispatcher (advanced by waitForIdle), not on Compose's process-wide
    // main dispatcher, which an earlier test in the sandbox may leave with a frame Robolectric dropped.
    @get:Rule val compose = createEmptyComposeRule()
    private val context = RuntimeEnvironment.getApplication()
    /**
     * Discards every diagnostic so opening the database needs no logging setup.
     */
    private val silent = object : DiagnosticEventEmitter {
        override fun info(message: String, metadata: Map<String, Any?>?) = Unit
        override fun warn(message: String, metadata: Map<String, Any?>?) = Unit
        override fun error(message: String, metadata: Map<String, Any?>?) = Unit
    }
    private val opener = SqlDelightDatabaseOpener(context, DefaultDatabaseFileProvider(context), silent)
    /**
     * get() is called at construction, so the database is opened before any row is inserted
     * through the opener's drivers.
     */
    private val holder = WhiteboxDatabaseHolder(opener).also { it.get() }
    private val repository = SqlDelightQuizRepository(opener, holder)
    private val crumbs = mutableListOf<String>()

    /**
     * Binds the id at index 0 and the bytes at index 1; UniqueId follows the id, so 8 gives
     * 'QZ-8'.
     */
    private fun addQuiz(id: Long, data: ByteArray) = opener.rawDriverOrNull()!!.execute(
        null, "INSERT INTO Quiz (ID, Name, Data, UniqueId, QuizTypeId, IsRequiredToFillIn) VALUES (?, 'Аудит полки', ?, 'QZ-$id', 1, 0)", 2,
    ) { bindLong(0, id); bindBytes(1, data) }

    /**
     * Inserts company 10 of type 3, which the Client row in the test refers to.
     */
    private fun companyOfType3() {
        opener.rawDriverOrNull()!!.execute(null, "INSERT INTO CompanyType (ID, Name) VALUES (3, 'Аптека')", 0)
        opener.guardedDriver.execute(null, "INSERT INTO Company (ID, Name, CompanyTypeID) VALUES (10, 'Аптека №1', 3)", 0)
    }

    /**
     * The host's breadcrumb port appends each message to crumbs, which is what the test waits on;
     * the activity is returned so its view tree can be searched.
     */
    private fun openHost(descriptor: QuizDescriptor, entity: QuizEntityRef, quizContext: QuizContext, handle: QuizCommitHandle): ComponentActivity {
        val host = QuizEngineHostFactory.make(repository, QuizWebHostPorts(breadcrumb = { msg, _ -> crumbs += msg }))
        return Robolectric.buildActivity(ComponentActivity::class.java).setup().get().apply {
            setContent { host(descriptor, entity, quizContext, handle, {}, Modifier) }
        }
    }

    @Test
    fun contactQuizWhoseBundleFailsToUnpackShowsNoPage() {
        companyOfType3()
        // Plain text rather than zip bytes, so unpacking this bundle fails.
        addQuiz(8, "not a zip".toByteArray())
        val raw = opener.rawDriverOrNull()!!
        raw.execute(null, "INSERT INTO ClientType (ID, Name) VALUES (1, 'Врач')", 0)
        raw.execute(null, "INSERT INTO ClientSpecialization (ID, Name) VALUES (4, 'Кардиолог')", 0)
        raw.execute(null, "INSERT INTO Client (ID, CompanyID, ClientTypeID, LastName, ClientSpecializationID) VALUES (20, 10, 1, 'Иванов', 4)", 0)
        raw.execute(null, "INSERT INTO Contact (ID, ClientID, LastName) VALUES (40, 20, 'Иванов')", 0)
        // Quiz 8 reaches contact 40 through this chain: the contact belongs to client 20, whose
        // specialization 4 is linked to quiz 8 here.
        raw.execute(null, "INSERT INTO QuizToClientSpecialization (ID, QuizID, ClientSpecializationID) VALUES (1, 8, 4)", 0)
        val quizContext = QuizContext(contact = 40)
        // single() fails the test if no quiz, or more than one, applies to the contact.
        val descriptor = runBlocking { repository.applicableQuizzes(quizContext) }.single()

        val activity = openHost(descriptor, QuizEntityRef(QuizEntityType.CONTACT, 40), quizContext, QuizCommitHandle())
        // Each poll idles the main looper and the rule's dispatcher until the unpack_failed
        // breadcrumb appears, for at most 60 s.
        waitOnMain { compose.waitForIdle(); crumbs.takeIf { "quiz.host.unpack_failed" in it } }
        assertNull(findWebView(activity.window.decorView))
        // listFiles gives null for a missing directory, so orEmpty makes an absent quizzes
        // directory pass as well.
        assertTrue(context.cacheDir.resolve("quizzes").listFiles().orEmpty().isEmpty())
    }
}
