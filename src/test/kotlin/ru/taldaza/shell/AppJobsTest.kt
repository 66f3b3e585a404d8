package ru.taldaza.shell

import android.app.AlertDialog
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.isSelected
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.text.TextLayoutResult
import androidx.test.core.app.ApplicationProvider
import java.io.File
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import java.util.Locale
import java.util.zip.ZipFile
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import org.robolectric.shadows.ShadowAlertDialog
import ru.taldaza.core.generated.A11yId
import ru.taldaza.data.userprefs.SharedPreferencesUserPreferencesStore
import ru.taldaza.stubs.host.HostStandIns
import ru.taldaza.stubs.host.StartAppRunner
import ru.taldaza.stubs.server.StandInServer
import ru.taldaza.supportreport.EmailFallbackFlow
import ru.taldaza.testing.AppUi
import ru.taldaza.uikit.theme.WBDarkPalette
import ru.taldaza.uikit.theme.WBLightPalette

/**
 * The real app as the start command runs it (manifest's WhiteboxApplication, Hilt graph, MainActivity, the
 * stand-in server): J1+J2+J3 Russian login → sign-in → first sync → main shell with every enabled tab's
 * screen; J7 Settings → English recreates the activity in English, logout with its confirm → empty login.
 * Then the settings rows and theme (J7), and the sync screen against the real SyncClient (J6) with the shell's
 * banners (J3), and J8's e-mail offer after failed report sends.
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
        // A fresh form: editable, nothing typed (the first sign-in's form stays behind, submitted).
        ui.await(hasSetTextAction() and hasAnyAncestor(hasTestTag(A11yId.Login.Field.username)))
        check(ui.count(hasSetTextAction() and hasText(StandInServer.DEFAULT_LOGIN)) == 0) { "login field not empty" }

        // J2 again in the same run, another account: its first sync fills the new database; each tab shows its data, settings its login.
        ui.type(A11yId.Login.Field.username, StandInServer.SECOND_LOGIN)
        ui.type(A11yId.Login.Field.password, StandInServer.SECOND_PASSWORD)
        ui.click(hasTestTag(A11yId.Login.Button.submit))
        ui.await(hasTestTag(A11yId.Main.Tab.calendar))
        ui.awaitGone(hasTestTag("sync_screen.root"))
        ui.click(hasTestTag(A11yId.Main.Tab.calendar))
        ui.await(hasText("Областная больница №2", substring = true))
        ui.click(hasTestTag(A11yId.Main.Tab.companies))
        ui.await(hasText("Аптека «Ромашка»"))
        ui.click(hasTestTag(A11yId.Main.Tab.clients))
        ui.await(hasText("Смирнов", substring = true))
        check(ui.count(hasText("Иванов", substring = true)) == 0) { "the first account's contacts still show" }
        ui.click(hasTestTag(A11yId.Main.Tab.settings))
        ui.await(hasText(StandInServer.SECOND_LOGIN) and inTag("settings_profile_card.name_label"))
        ui.await(hasText("PA") and inTag("settings_profile_card.avatar"))
    }

    private fun inTag(tag: String): SemanticsMatcher = hasTestTag(tag) or hasAnyAncestor(hasTestTag(tag))

    /** The colour the settings title is drawn in (the theme palette's text colour). */
    private fun titleColor(): Color {
        val results = mutableListOf<TextLayoutResult>()
        compose.onNode(hasTestTag("settings_screen.title"), useUnmergedTree = true).fetchSemanticsNode()
            .config[SemanticsActions.GetTextLayoutResult].action!!.invoke(results)
        return results.single().layoutInput.style.color
    }

    @Test
    fun settingsShowProfileVersionLastSync_darkThemeRecoloursAndSurvivesRecreation() {
        val activity = ui.signInToShell()
        ui.click(hasTestTag(A11yId.Main.Tab.settings))
        ui.await(hasText(StandInServer.DEFAULT_LOGIN) and inTag("settings_profile_card.name_label"))
        ui.await(hasText("2.0.12") and inTag("settings_about_card.version_value"))
        val today = DateTimeFormatter.ofLocalizedDate(FormatStyle.SHORT).withLocale(Locale("ru")).format(LocalDate.now())
        ui.await(hasText(today, substring = true) and inTag("settings_data_card.sync_row_meta"))
        assertEquals(WBLightPalette.text, titleColor())

        ui.click(hasText("Тёмная") and hasAnyAncestor(hasTestTag("settings_application_card.theme_row")))
        ui.poll("the dark palette") { titleColor() == WBDarkPalette.text }
        val prefs = ApplicationProvider.getApplicationContext<Context>()
            .getSharedPreferences(SharedPreferencesUserPreferencesStore.PREFS_NAME, Context.MODE_PRIVATE)
        assertEquals("DARK", prefs.getString(SharedPreferencesUserPreferencesStore.KEY_THEME, null))

        activity.recreate()
        ui.await(isSelected() and hasAnyDescendant(hasText("Тёмная")))
        assertEquals(WBDarkPalette.text, titleColor())
    }

    @Test
    fun firstSyncGateIsLocked_syncScreenRunsByStage_closingStops_failureShowsTheBanner_retryCompletes() {
        val server = HostStandIns.server
        // The sign-in's discovery goes through; the first sync's waits, so the gate shows its locked state.
        val discovery = server.hold("GET", "/settings.plist", pass = 1)
        ui.signInToShell {
            ui.await(hasTestTag("sync_screen.locked_banner"))
            discovery.countDown()
        }

        // Settings → the sync row opens the sync screen; Start runs a sync whose download the stand-in holds.
        ui.click(hasTestTag(A11yId.Main.Tab.settings))
        ui.click(hasTestTag("settings_data_card.sync_row"))
        val download = server.hold("GET", "${StandInServer.GATEWAY}/Synchronization/Download")
        ui.click(hasTestTag("sync_screen.start"))
        ui.await(hasText("Загрузка данных…", substring = true) and inTag("sync_screen.stage.data"))

        // Closing stops the screen while the sync runs on; the held download then fails on the server.
        ui.click(hasTestTag("sync_screen.close"))
        ui.awaitGone(hasTestTag("sync_screen.root"))
        HostStandIns.sync.failWith = 500
        download.countDown()
        ui.await(hasText("Ошибка") and inTag("settings_data_card.sync_row_meta"))
        ui.click(hasTestTag("sync_failure_banner.open_button"))
        ui.await(hasText("Нет подключения к сети") and inTag("sync_screen.stage.data"))

        // Report reaches the support report's error screen; Retry with the server back completes the sync.
        ui.click(hasTestTag("sync_screen.report"))
        ui.click(hasTestTag("error_screen.dismiss_button"))
        ui.awaitGone(hasTestTag("error_screen.root"))
        HostStandIns.sync.failWith = null
        ui.click(hasTestTag("sync_screen.retry"))
        ui.await(hasText("Данные — ✓"))
        ui.click(hasTestTag("sync_screen.close"))
        ui.awaitGone(hasTestTag("sync_failure_banner.root"))
    }

    @Test
    fun twoFailedReportSendsOfferEmail_itsSendStartsTheMailChooserOrSaysNoMailApp_dismissCloses() {
        val activity = ui.signInToShell().get()
        HostStandIns.support.failWith = 500
        ui.click(hasTestTag(A11yId.Main.Tab.settings))
        val send = hasTestTag(A11yId.ErrorScreen.sendButton) and isEnabled()
        // Settings → report a problem → send until the alert offers the e-mail (the reporter counts on across reports).
        fun offer(sends: Int) {
            ui.click(hasTestTag("settings_row_support"))
            repeat(sends) { ui.click(send) }
            ui.await(hasTestTag(A11yId.EmailFallbackAlert.root))
        }
        offer(sends = 2)
        ui.click(hasTestTag(A11yId.EmailFallbackAlert.dismissButton))
        ui.awaitGone(hasTestTag(A11yId.EmailFallbackAlert.root))
        ui.awaitGone(hasTestTag(A11yId.ErrorScreen.root))

        offer(sends = 1)
        ui.click(hasTestTag(A11yId.EmailFallbackAlert.sendButton))
        val noMailApp = ui.pollFor { ShadowAlertDialog.getLatestAlertDialog()?.takeIf(AlertDialog::isShowing) }
        assertEquals("Нет почтового приложения", shadowOf(noMailApp).title)
        noMailApp.dismiss()

        // With a mail app: the chooser carries the mail to the data set's support address (ServerSettings) with the two zips.
        val mailApp = ComponentName("org.example.mail", "org.example.mail.Compose")
        shadowOf(activity.packageManager).apply {
            addActivityIfNotPresent(mailApp)
            addIntentFilterForActivity(mailApp, IntentFilter(Intent.ACTION_SEND_MULTIPLE).apply {
                addCategory(Intent.CATEGORY_DEFAULT)
                addDataType("application/zip")
            })
        }
        offer(sends = 1)
        ui.click(hasTestTag(A11yId.EmailFallbackAlert.sendButton))
        val chooser = ui.pollFor { shadowOf(activity).nextStartedActivity }
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.action)
        assertEquals(listOf("support@taldaza.invalid"), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.toList())
        val zips = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
        // Through the file provider, whose paths are filesDir's (reading through it needs java.io opened to Robolectric).
        assertEquals(setOf(EmailFallbackFlow.DEFAULT_AUTHORITY), zips.map { it.authority }.toSet())
        val entries = zips.map { uri -> ZipFile(File(activity.filesDir, uri.path!!)).use { it.entries().nextElement().name } }
        assertEquals(listOf("whitebox.log", "wbclm.etmsdb"), entries)
        ui.awaitGone(hasTestTag(A11yId.ErrorScreen.root))
    }
}
