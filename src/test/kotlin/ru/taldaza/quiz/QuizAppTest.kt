package ru.taldaza.quiz

import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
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
import ru.taldaza.testing.AppUi

/**
 * J28 from the app's start: the stand-in's visit quiz opened from the activity card over the calendar,
 * answered through the page's `questor://` commands, committed by the quiz's close, shown again on
 * reopening, and uploaded as an ActivityQuiz row on the next sync.
 */
@Config(qualifiers = "ru")
@LazyApplication(LazyLoad.ON) // the stand-ins start before the application (see StartAppRunner)
@RunWith(StartAppRunner::class)
class QuizAppTest {
    @get:Rule val compose = createEmptyComposeRule()
    private val ui = AppUi(compose)

    @Test
    fun activityQuizIsAnsweredCommittedShownAgainAndUploadedOnTheNextSync() {
        val sync = HostStandIns.sync
        fun serverRow(table: String, field: String, value: String) = sync.rows.single { it.table == table && it.fields[field] == value }
        // The stand-in's profile names no type "Визит", so its card would show no quiz section: map it to the visit role.
        serverRow("ServerSettings", "Code", "200001").fields["Data"] = """{"typeProfiles":{"Визит":{"role":"visit"}}}"""
        val app = ui.signInToShell().get()
        // The first sync reloads the settings profile only after its presentations step; the card reads it when opened.
        val shell = EntryPointAccessors.fromApplication(app, MainShellEntryPoint::class.java)
        ui.poll("the synced profile") { shell.settingsProfileProvider()?.profile?.activity?.typeProfiles?.containsKey("Визит") == true }
        // The week was read before the first sync wrote its visits (sync notifies no query listeners): step
        // forward and back to this week so the calendar reads it again.
        ui.click(hasTestTag("calendar.toolbar.next_button"))
        ui.click(hasTestTag("calendar.toolbar.today_button"))
        ui.click(hasContentDescription("Городская поликлиника №1", substring = true))
        val quizRow = { status: Int -> hasText("Опрос по Кардиомину — ${app.getString(status)}") }
        ui.click(quizRow(R.string.activity_card_quiz_status_unfilled))

        val page = QuizPage(ui.pollFor { findWebView(app.window.decorView) })
        val ctx = page.command("""{"type":"getCurrentContext"}""")
        assertTrue(ctx, ctx.contains(""""quizUniqueId":"quiz-cardiomin-1""""))
        val draft = """[{"q1":true}]"""
        page.command("""{"type":"setQuizData","params":$draft}""", "QIValidate(" to """{"ok":true}""", "QIPrune(" to draft)
        val final = """[{"q1":false}]"""
        ui.click(hasTestTag("activity_card.quiz.back"))
        page.answers("QIGetQuestorData()", final)
        page.answers("QIValidate(", """{"ok":true}""")
        page.answers("QIPrune(", final)

        // Filled now; reopened, the page gets the committed answer once it has loaded.
        ui.click(quizRow(R.string.activity_card_quiz_status_filled))
        val again = QuizPage(ui.pollFor { findWebView(app.window.decorView)?.takeIf { it !== page.view } })
        val pushed = again.loadedWithSavedAnswer(final)
        assertTrue(pushed, pushed.contains(JSONObject.quote(final)))

        // The next sync (Settings → Synchronisation → start) uploads the answer, linked by the ids the client
        // reported for the server's quiz and visit.
        ui.click(hasTestTag(A11yId.Main.Tab.settings))
        ui.click(hasTestTag("settings_data_card.sync_row"))
        ui.click(hasTestTag("sync_screen.start"))
        val uploaded = ui.pollFor { synchronized(sync) { sync.received.firstOrNull { it["ClientTable"] == "ActivityQuiz" } } }
        fun palmId(table: String, serverId: Long) = synchronized(sync) {
            sync.received.single { it["Command"] == "Status" && it["ClientTable"] == table && it["ServerID"] == "$serverId" }["PalmID"]
        }
        val visit = serverRow("Activity", "CompanyID", "${serverRow("Company", "Name", "Городская поликлиника №1").serverId}")
        assertEquals(
            listOf("New", final, palmId("Quiz", serverRow("Quiz", "UniqueId", "quiz-cardiomin-1").serverId), palmId("Activity", visit.serverId)),
            listOf(uploaded["Command"], uploaded["Data"], uploaded["QuizID"], uploaded["ActivityID"]),
        )
    }
}
