package ru.taldaza.presentations

import android.view.View
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelected
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import ru.taldaza.core.generated.A11yId
import ru.taldaza.features.presentations.UsageJsBridge
import ru.taldaza.stubs.host.HostStandIns
import ru.taldaza.stubs.host.StartAppRunner
import ru.taldaza.testing.AppUi

/**
 * J29–J31 from the app's start: the first sync deploys the stand-in's bundle and the presentations tab shows it; two
 * shows, each closed into its postponed activity card, which takes the brand shares the page reports for what the
 * show displayed; the next sync uploads each show's usage under its own id (its saved activity's UniqueId) and each
 * card's shares as ActivityDiscussionBrand rows.
 *
 * WebView runs no JavaScript here: the test plays the stand-in's page, sending what its script sends through the
 * app's client (`js-frame:` navigations) and bridge (WbUsageBridge), and answering its CEGetStatisticsSplit().
 */
@Config(qualifiers = "ru")
@LazyApplication(LazyLoad.ON) // the stand-ins start before the application (see StartAppRunner)
@RunWith(StartAppRunner::class)
class PresentationsAppTest {
    @get:Rule val compose = createEmptyComposeRule()
    private val ui = AppUi(compose)

    @Test
    fun eachShowClosesIntoItsPostponedActivityWithItsBrandShares_andTheSyncUploadsItsUsageUnderItsId() {
        val decor = ui.signInToShell().get().window.decorView
        ui.click(hasTestTag(A11yId.Main.Tab.presentations))
        // Slide 1 is Кардиомин's, slide 2 Респиран's: show A stays 30 s and 20 s on them, show B 3 s and 7 s.
        show(decor, """{"version":1,"statistics":[{"brand":"Кардиомин","duration":30000},{"brand":"Респиран","duration":20000}]}""")
        postponedCard("Кардиомин", "60%", "Респиран", "40%")
        show(decor, """{"version":1,"statistics":[{"brand":"Кардиомин","duration":3000},{"brand":"Респиран","duration":7000}]}""")
        postponedCard("Кардиомин", "30%", "Респиран", "70%")

        ui.syncFromSettings()
        val usage = ui.pollFor { HostStandIns.presentations.usageUploads.takeIf { it.isNotEmpty() } }
            .flatMap { upload -> JSONArray(upload.usageStatistic).let { rows -> (0 until rows.length()).map(rows::getJSONObject) } }
        val slidesByShow = usage.filter { it.getJSONObject("logData").getString("logType") == "slide" }
            .groupBy({ it.getString("demoId") }, { it.getJSONObject("logData").getInt("slide") })
        assertEquals(listOf(listOf(1, 2), listOf(1, 2)), slidesByShow.values.toList())
        for ((demoId, shares) in slidesByShow.keys.zip(listOf(setOf("60", "40"), setOf("30", "70")))) {
            val activity = ui.uploaded("the activity of show $demoId") { it["Command"] == "New" && it["ClientTable"] == "Activity" && it["UniqueId"] == demoId }
            ui.uploaded("its discussed brands") { it["ClientTable"] == "ActivityDiscussionBrand" && it["ActivityID"] == activity["PalmID"] }
            val discussed = synchronized(HostStandIns.sync) {
                HostStandIns.sync.received.filter { it["ClientTable"] == "ActivityDiscussionBrand" && it["ActivityID"] == activity["PalmID"] }
            }
            assertEquals(shares, discussed.map { it["Percentage"] }.toSet())
        }
    }

    /** Presentation 1 opened, both slides shown, closed; the page answers the app's CEGetStatisticsSplit() with [statistic]. */
    private fun show(decor: View, statistic: String) {
        val view = ui.pollFor { findWebView(decor) }
        val client = shadowOf(view).webViewClient
        val bridge = shadowOf(view).getJavascriptInterface("WbUsageBridge") as UsageJsBridge
        client.shouldOverrideUrlLoading(view, testWebRequest("js-frame:presentationStart&1"))
        bridge.logData("""{"logType":"init","presentation":"1","logData":{"name":"Cardio demo","slides":2}}""")
        for (slide in 1..2) bridge.logData("""{"logType":"slide","presentation":"1","slide":$slide}""")
        client.shouldOverrideUrlLoading(view, testWebRequest("js-frame:closePresenter&"))
        assertEquals("CEGetStatisticsSplit();", shadowOf(view).lastEvaluatedJavascript)
        shadowOf(view).lastEvaluatedJavascriptCallback.onReceiveValue(JSONObject.quote(statistic))
    }

    /** OK on the prompt → the postponed card as a doctor's visit, its discussion showing [shares] (brand, chip, …); saved. */
    private fun postponedCard(vararg shares: String) {
        ui.click(hasTestTag("presentations_screen.postponed_prompt_confirm"))
        ui.click(hasTestTag("activity_card.type"))
        ui.click(hasText("Визит к врачу"))
        ui.poll("the shares ${shares.toList()}") { discussion() == shares.toList() }
        ui.click(hasTestTag("activity_card.save"))
        ui.awaitGone(hasTestTag("activity_card.root"))
    }

    /** The card's brands and their selected chips, in the order shown. */
    private fun discussion(): List<String> =
        compose.onAllNodes((hasText("Кардиомин") or hasText("Респиран") or isSelected()) and hasAnyAncestor(hasTestTag("activity_card.root")))
            .fetchSemanticsNodes(atLeastOneRootRequired = false).map { it.config[SemanticsProperties.Text].joinToString() }
}
