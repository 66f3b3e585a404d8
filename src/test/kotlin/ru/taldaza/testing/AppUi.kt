package ru.taldaza.testing

import android.os.Looper
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.printToString
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import ru.taldaza.app.MainActivity
import ru.taldaza.core.generated.A11yId
import ru.taldaza.stubs.host.HostStandIns
import ru.taldaza.stubs.server.StandInServer

/**
 * Drives the real app's screens through Compose semantics (tests run with StartAppRunner and the v2
 * createEmptyComposeRule, whose composition stays on the main thread and runs its coroutines as the rule's clock
 * advances): waits poll the main looper with a deadline, never a fixed sleep.
 */
class AppUi(val compose: ComposeTestRule) {
    /** J1+J2: MainActivity → Russian login → sign-in against the stand-in → first sync closes its gate → the shell;
     *  [whileFirstSync] runs once the sign-in is submitted, before the gate is awaited. */
    fun signInToShell(whileFirstSync: () -> Unit = {}): ActivityController<MainActivity> {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup()
        await(hasText("Вход"))
        type(A11yId.Login.Field.username, " ${StandInServer.DEFAULT_LOGIN} ") // typed with spaces: the form trims the login
        type(A11yId.Login.Field.password, StandInServer.DEFAULT_PASSWORD)
        click(hasTestTag(A11yId.Login.Button.submit))
        whileFirstSync()
        await(hasTestTag(A11yId.Main.Tab.calendar))
        awaitGone(hasTestTag("sync_screen.root"))
        return activity
    }

    /** Replaces the text of the field tagged [field] (the tag on the text field itself or on a parent). */
    fun type(field: String, text: String) {
        val input = hasSetTextAction() and (hasTestTag(field) or hasAnyAncestor(hasTestTag(field)))
        await(input)
        compose.onNode(input, useUnmergedTree = true).performTextReplacement(text)
    }

    /** Clicks the innermost clickable node that is or holds a node matching [matcher]. */
    fun click(matcher: SemanticsMatcher) {
        val target = hasClickAction() and (matcher or hasAnyDescendant(matcher))
        await(target)
        val nodes = compose.onAllNodes(target, useUnmergedTree = true)
        nodes[nodes.fetchSemanticsNodes().size - 1].performSemanticsAction(SemanticsActions.OnClick)
    }

    fun count(matcher: SemanticsMatcher) =
        compose.onAllNodes(matcher, useUnmergedTree = true).fetchSemanticsNodes(atLeastOneRootRequired = false).size

    fun await(matcher: SemanticsMatcher) = poll("${matcher.description} to show") { count(matcher) > 0 }

    fun awaitGone(matcher: SemanticsMatcher) = poll("${matcher.description} to go") { count(matcher) == 0 }

    /** Lets the main looper and composition settle until [condition] holds, or fails after 30 s with the screen. */
    fun poll(what: String, condition: () -> Boolean) {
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

    /** Polls as [poll] does until [probe] gives a value (a view, a received element), and returns it. */
    fun <T : Any> pollFor(probe: () -> T?): T {
        var found: T? = null
        poll("a value") { probe()?.also { found = it } != null }
        return found!!
    }

    /** Settings → the sync row → start: a sync by hand, as the sync screen runs it. */
    fun syncFromSettings() {
        click(hasTestTag(A11yId.Main.Tab.settings))
        click(hasTestTag("settings_data_card.sync_row"))
        click(hasTestTag("sync_screen.start"))
    }

    /** Waits for the app to upload an element matching [match] to the stand-in; returns the latest such. */
    fun uploaded(what: String, match: (Map<String, String?>) -> Boolean): Map<String, String?> {
        var found: Map<String, String?>? = null
        runCatching {
            poll("the upload of $what") {
                found = synchronized(HostStandIns.sync) { HostStandIns.sync.received.lastOrNull(match) }
                found != null
            }
        }.onFailure { throw AssertionError("$what not uploaded; uploaded: " + HostStandIns.sync.received.map { "${it["Command"]} ${it["ClientTable"]}" }) }
        return found!!
    }
}
