package ru.taldaza.shell

import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import ru.taldaza.core.generated.A11yId
import ru.taldaza.stubs.host.StartAppRunner
import ru.taldaza.stubs.server.StandInServer
import ru.taldaza.testing.AppUi

/**
 * The real app as the start command runs it (manifest's WhiteboxApplication, Hilt graph, MainActivity, the
 * stand-in server): J1+J2+J3 Russian login → sign-in → first sync → main shell with every enabled tab's
 * screen; J7 Settings → English recreates the activity in English, logout with its confirm → empty login.
 */
@Config(qualifiers = "ru")
@LazyApplication(LazyLoad.ON) // the stand-ins start before the application (see StartAppRunner)
@RunWith(StartAppRunner::class)
class AppJobsTest {
    @get:Rule val compose = createEmptyComposeRule()
    private val ui = AppUi(compose)

    @Test
    fun signInSyncsAndShowsTheTabs_thenEnglishAndLogoutReturnToAnEmptyLogin() {
        // The first-sync gate closes itself once the data has arrived; then each tab shows its screen.
        ui.signInToShell()
        val tabs = mapOf(
            A11yId.Main.Tab.clients to hasText("Иванов", substring = true),
            A11yId.Main.Tab.companies to hasText("Городская поликлиника №1"),
            A11yId.Main.Tab.calendar to hasTestTag(A11yId.Calendar.root),
            A11yId.Main.Tab.presentations to (hasTestTag("presentations_screen.root") or hasTestTag("presentations_screen.empty.root")),
            A11yId.Main.Tab.changes to hasTestTag("change_request_list.root"),
            A11yId.Main.Tab.settings to hasTestTag("settings_screen.root"),
        )
        for ((tab, screen) in tabs) {
            if (tab != A11yId.Main.Tab.companies && ui.count(hasTestTag(tab)) == 0) continue // a tab the app config disables
            ui.click(hasTestTag(tab))
            ui.await(screen)
        }

        // J7: English recreates the activity; the shell stays signed in and speaks English.
        ui.click(hasText("English") and hasAnyAncestor(hasTestTag("settings_application_card.locale_row")))
        ui.await(hasText("Settings"))
        ui.click(hasText("Sign out") and hasAnyAncestor(hasTestTag("settings_session_card.logout_row")))
        ui.click(hasTestTag("settings_logout.prompt1_continue"))
        ui.click(hasTestTag("settings_logout.prompt2_exit"))
        ui.await(hasTestTag(A11yId.Login.Field.username))
        ui.await(hasText("Sign in"))
        check(ui.count(hasSetTextAction() and hasText(StandInServer.DEFAULT_LOGIN)) == 0) { "login field not empty" }
    }
}
