package ru.taldaza.shell

import android.os.Looper
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.printToString
import java.time.Duration
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import ru.taldaza.app.MainActivity
import ru.taldaza.core.generated.A11yId
import ru.taldaza.stubs.host.StartAppRunner
import ru.taldaza.stubs.server.StandInServer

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

    @Test
    fun signInSyncsAndShowsTheTabs_thenEnglishAndLogoutReturnToAnEmptyLogin() {
        Robolectric.buildActivity(MainActivity::class.java).setup()
        await(hasText("Вход"))
        type(A11yId.Login.Field.username, StandInServer.DEFAULT_LOGIN)
        type(A11yId.Login.Field.password, StandInServer.DEFAULT_PASSWORD)
        click(hasTestTag(A11yId.Login.Button.submit))

        // The first-sync gate closes itself once the data has arrived; then each tab shows its screen.
        await(hasTestTag(A11yId.Main.Tab.calendar))
        awaitGone(hasTestTag("sync_screen.root"))
        val tabs = mapOf(
            A11yId.Main.Tab.clients to hasText("Иванов", substring = true),
            A11yId.Main.Tab.companies to hasText("Городская поликлиника №1"),
            A11yId.Main.Tab.calendar to hasTestTag(A11yId.Calendar.root),
            A11yId.Main.Tab.presentations to (hasTestTag("presentations_screen.root") or hasTestTag("presentations_screen.empty.root")),
            A11yId.Main.Tab.changes to hasTestTag("change_request_list.root"),
            A11yId.Main.Tab.settings to hasTestTag("settings_screen.root"),
        )
        for ((tab, screen) in tabs) {
            if (tab != A11yId.Main.Tab.companies && count(hasTestTag(tab)) == 0) continue // a tab the app config disables
            click(hasTestTag(tab))
            await(screen)
        }

        // J7: English recreates the activity; the shell stays signed in and speaks English.
        click(hasText("English") and hasAnyAncestor(hasTestTag("settings_application_card.locale_row")))
        await(hasText("Settings"))
        click(hasText("Sign out") and hasAnyAncestor(hasTestTag("settings_session_card.logout_row")))
        click(hasTestTag("settings_logout.prompt1_continue"))
        click(hasTestTag("settings_logout.prompt2_exit"))
        await(hasTestTag(A11yId.Login.Field.username))
        await(hasText("Sign in"))
        check(count(hasSetTextAction() and hasText(StandInServer.DEFAULT_LOGIN)) == 0) { "login field not empty" }
    }

    private fun type(field: String, text: String) {
        await(hasSetTextAction() and hasAnyAncestor(hasTestTag(field)))
        compose.onNode(hasSetTextAction() and hasAnyAncestor(hasTestTag(field)), useUnmergedTree = true).performTextReplacement(text)
    }

    /** Clicks the innermost clickable node that is or holds a node matching [matcher]. */
    private fun click(matcher: SemanticsMatcher) {
        val target = hasClickAction() and (matcher or hasAnyDescendant(matcher))
        await(target)
        val nodes = compose.onAllNodes(target, useUnmergedTree = true)
        nodes[nodes.fetchSemanticsNodes().size - 1].performSemanticsAction(SemanticsActions.OnClick)
    }

    private fun count(matcher: SemanticsMatcher) =
        compose.onAllNodes(matcher, useUnmergedTree = true).fetchSemanticsNodes(atLeastOneRootRequired = false).size

    private fun await(matcher: SemanticsMatcher) = poll("${matcher.description} to show") { count(matcher) > 0 }

    private fun awaitGone(matcher: SemanticsMatcher) = poll("${matcher.description} to go") { count(matcher) == 0 }

    /** Lets the main looper and composition settle until [condition] holds, or fails after 30 s with the screen. */
    private fun poll(what: String, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 30_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            compose.waitForIdle()
            if (condition()) return
            check(System.currentTimeMillis() < deadline) {
                "waited 30 s for $what; screen:\n" + runCatching { compose.onRoot(useUnmergedTree = true).printToString() }.getOrDefault("?")
            }
        }
    }
}
