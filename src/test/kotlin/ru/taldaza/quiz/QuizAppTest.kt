package ru.taldaza.quiz

import android.view.View
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import dagger.hilt.android.EntryPointAccessors
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import ru.taldaza.core.generated.A11yId
import ru.taldaza.features.activitycard.R
import ru.taldaza.features.main.MainShellEntryPoint
import ru.taldaza.presentations.findWebView
import ru.taldaza.stubs.host.HostStandIns
import ru.taldaza.stubs.host.StartAppRunner
import ru.taldaza.stubs.server.StubRow
import ru.taldaza.testing.AppUi

/**
 * J28 from the app's start: the activity card over the calendar offers the stand-in's visit quiz; it opens in the
 * card's quiz host, its page is answered through the page's `questor://` commands, closing commits, the card shows
 * it filled, the page reopened gets the answer back, and the next sync uploads it as an ActivityQuiz row.
 */
@Config(qualifiers = "ru")
@LazyApplication(LazyLoad.ON) // the stand-ins start before the application (see StartAppRunner)
@RunWith(StartAppRunner::class)
class QuizAppTest {
    @get:Rule val compose = createEmptyComposeRule()
    private val ui = AppUi(compose)

    @Test
    fun activityQuizIsAnsweredCommittedByCloseShownAgainAndUploadedOnTheNextSync() {
        // The stand-in's profile names no type "Визит", so its card would show no quiz section: map it to the visit role.
        serverRow("ServerSettings", "Code", "200001").fields["Data"] = """{"typeProfiles":{"Визит":{"role":"visit"}}}"""
        val app = ui.signInToShell().get()
        // The first sync reloads the settings profile only after its presentations step; the card reads it when opened.
        val shell = EntryPointAccessors.fromApplication(app, MainShellEntryPoint::class.java)
        ui.poll("the synced profile") { shell.settingsProfileProvider()?.profile?.activity?.typeProfiles?.containsKey("Визит") == true }
        // The server's visit to the polyclinic this week, the one its quiz applies to, as the week shows it.
        val visit = serverRow("Activity", "Notes", "Обсудить Кардиомин")
        val activityId = palmId("Activity", visit.serverId)
        ui.click(hasTestTag(A11yId.Calendar.cell(activityId!!.toInt())))
        val quizRow = { status: Int -> hasText("Опрос по Кардиомину — ${app.getString(status)}") }
        ui.click(quizRow(R.string.activity_card_quiz_status_unfilled))

        val page = page(app.window.decorView)
        val ctx = page.command("""{"type":"getCurrentContext"}""")
        assertTrue(ctx, ctx.contains(""""quizUniqueId":"quiz-cardiomin-1"""") && ctx.contains(""""activity":{"id":$activityId}"""))
        val final = answerAndClose(page)
        ui.await(quizRow(R.string.activity_card_quiz_status_filled))

        // The page reopened gets the committed answer once it has loaded.
        ui.click(quizRow(R.string.activity_card_quiz_status_filled))
        val pushed = page(app.window.decorView, page).loadedWithSavedAnswer(final)
        assertTrue(pushed, pushed.contains(JSONObject.quote(final)))

        // The next sync uploads the answer, linked by the ids the client reported for the server's quiz and visit.
        val uploaded = syncUploads("ActivityQuiz")
        assertEquals(
            listOf("New", final, palmId("Quiz", serverRow("Quiz", "UniqueId", "quiz-cardiomin-1").serverId), activityId),
            listOf(uploaded["Command"], uploaded["Data"], uploaded["QuizID"], uploaded["ActivityID"]),
        )
    }

    /**
     * J28 from the contacts tab (the preview stands beside the list on a wide window): the stand-in's quiz, linked to
     * Иванов's specialization, opens from his preview through the shell's real quiz host; the page's commands are
     * answered, closing commits, the preview shows it filled, the page reopened gets the answer, and the next sync
     * uploads it. The preview asks for quizzes of both its client and its contact; the repository keeps the first
     * match in the order activity, company, client, contact, so the answer is a ClientQuiz row.
     */
    @Config(qualifiers = "ru-w1280dp-h800dp")
    @Test
    fun contactPreviewQuizIsAnsweredCommittedByCloseShownAgainAndUploaded() {
        val quiz = serverRow("Quiz", "UniqueId", "quiz-cardiomin-1")
        val link = mutableMapOf<String, String?>("QuizID" to "${quiz.serverId}", "ClientSpecializationID" to "${serverRow("ClientSpecialization", "Name", "Терапевт").serverId}")
        sync.rows += StubRow("QuizToClientSpecialization", sync.rows.maxOf { it.serverId } + 1, 1, link)
        val decor = ui.signInToShell().get().window.decorView
        ui.click(hasTestTag(A11yId.Main.Tab.clients))
        ui.click(hasText("Иванов", substring = true) and hasAnyAncestor(hasTestTag(A11yId.ContactsList.row(0)) or hasTestTag(A11yId.ContactsList.row(1))))
        val quizRow = { status: String -> hasText(status) and hasAnyAncestor(hasTestTag(A11yId.ContactsList.Preview.quizRow(0))) }
        ui.click(quizRow("Не заполнена"))

        val page = page(decor)
        val ctx = page.command("""{"type":"getCurrentContext"}""")
        assertTrue(ctx, ctx.contains(""""quizUniqueId":"quiz-cardiomin-1"""") && ctx.contains(""""client":{"id":"""))
        assertTrue(page.command("""{"type":"getQuizSettings"}""").contains("""cbFn(null, {"questions":[{"id":"q1""""))
        assertTrue(page.command("""{"type":"getQuizData"}""").contains("cbFn(null, null)"))
        assertTrue(page.command("""{"type":"getQuizPeriods"}""").contains("""cbFn(null, [{"periodId":0"""))
        val final = answerAndClose(page)
        ui.await(quizRow("Заполнена"))

        ui.click(quizRow("Заполнена"))
        val pushed = page(decor, page).loadedWithSavedAnswer(final)
        assertTrue(pushed, pushed.contains(JSONObject.quote(final)))

        val uploaded = syncUploads("ClientQuiz")
        val clientId = palmId("Client", serverRow("Client", "LastName", "Иванов").serverId)
        assertTrue(ctx, ctx.contains(""""client":{"id":$clientId}"""))
        assertEquals(
            listOf("New", final, palmId("Quiz", quiz.serverId), clientId),
            listOf(uploaded["Command"], uploaded["Data"], uploaded["QuizID"], uploaded["ClientID"]),
        )
    }

    private val sync get() = HostStandIns.sync

    private fun serverRow(table: String, field: String, value: String) = sync.rows.single { it.table == table && it.fields[field] == value }

    /** The id the client reported (in a Status) for the server's row [serverId] of [table]. */
    private fun palmId(table: String, serverId: Long) = synchronized(sync) {
        sync.received.single { it["Command"] == "Status" && it["ClientTable"] == table && it["ServerID"] == "$serverId" }["PalmID"]
    }

    /** Settings → Synchronisation → start; waits for the upload of a [table] row and returns it. */
    private fun syncUploads(table: String): Map<String, String?> {
        ui.syncFromSettings()
        return ui.uploaded(table) { it["ClientTable"] == table }
    }

    /** The quiz page the app's quiz host shows in [decor] (a new one, not [previous]); Compose runs while it is played. */
    private fun page(decor: View, previous: QuizPage? = null) =
        QuizPage(ui.pollFor { findWebView(decor)?.takeIf { it !== previous?.view } }) { compose.waitForIdle() }

    /** Sets a draft answer, then closes the host, which commits; answers the engine's part of the commit; returns the answer. */
    private fun answerAndClose(page: QuizPage): String {
        val draft = """[{"q1":true}]"""
        page.command("""{"type":"setQuizData","params":$draft}""", "QIValidate(" to """{"ok":true}""", "QIPrune(" to draft)
        val final = """[{"q1":false}]"""
        ui.click(hasTestTag("activity_card.quiz.back"))
        page.answers("QIGetQuestorData()", final)
        page.answers("QIValidate(", """{"ok":true}""")
        page.answers("QIPrune(", final)
        return final
    }
}
