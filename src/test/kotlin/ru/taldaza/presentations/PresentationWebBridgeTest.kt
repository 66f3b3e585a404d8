/*
 * Drives the app's presentation WebViewClient with navigations the page would make and records
 * every host-port call, in order, in one shared list. The whole list is then compared, so both the
 * verb-to-port mapping and the order of each port call against its breadcrumb are pinned. The file
 * also checks how OpenFileGuard resolves a file path against the folder of the page being shown.
 * It checks that PresentationImmersiveState counts only real exits from immersive mode.
 */
package ru.taldaza.presentations

import android.net.Uri
import android.webkit.WebView
import androidx.test.core.app.ApplicationProvider
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import ru.taldaza.features.presentations.OpenFileGuard
import ru.taldaza.features.presentations.PresentationAssetServer
import ru.taldaza.features.presentations.PresentationImmersiveState
import ru.taldaza.features.presentations.PresentationWebHostPorts
import ru.taldaza.features.presentations.PresentationWebViewClient

/**
 * The presentation page talks to the app through iframe navigations (`js-frame:<verb>&<arg>`); WebView
 * runs no JavaScript here, so the test hands the app's own WebViewClient what the page would load.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class PresentationWebBridgeTest {

    /**
     * Each port lambda appends one "kind:payload" string here, so the list is the exact call order
     * across all ports.
     */
    private val events = mutableListOf<String>()
    private val context = ApplicationProvider.getApplicationContext<android.content.Context>()
    /**
     * A real directory under filesDir, created at construction, so the asset loader and
     * OpenFileGuard have files to resolve against.
     */
    private val webDir = File(context.filesDir, "presentations/web").apply { mkdirs() }
    /**
     * The breadcrumb port keeps only the message and drops its second argument, so expected crumbs
     * read "crumb:<message>".
     */
    private val ports = PresentationWebHostPorts(
        hiddenIds = emptyList(),
        recordUsage = { events += "usage:$it" },
        breadcrumb = { message, _ -> events += "crumb:$message" },
        openFile = { path, title, documentUrl -> events += "file:$path|$title|$documentUrl" },
        openExternalUrl = { events += "url:$it" },
        onPresentationStart = { id, _ -> events += "start:$id" },
        onClosePresenter = { events += "close" },
    )
    private val client = PresentationWebViewClient(ports, PresentationAssetServer.newLoader(context, webDir))
    private val view = WebView(context)

    /**
     * True means the client consumed the navigation itself; false means WebView goes on to load
     * the URL.
     */
    private fun navigate(url: String): Boolean = client.shouldOverrideUrlLoading(view, testWebRequest(url))

    @Test
    fun slideNavigationsBecomeUsageLinksFilesAndShowEvents() {
        // The page's own asset URL is left to WebView and adds nothing to events, which is why the
        // expected list starts with the usage entry.
        assertFalse(navigate("https://appassets.androidplatform.net/presentation1/index.html"))
        // The argument is URI-encoded JSON; the expected usage entry holds it decoded, so the
        // client decodes before calling recordUsage.
        assertTrue(navigate("js-frame:logData&" + Uri.encode("""{"logType":"slide","id":3}""")))
        // The space travels as %20 and reaches openExternalUrl as "a b".
        assertTrue(navigate("js-frame:openUrl&" + Uri.encode("https://example.org/a b")))
        // A javascript: URL is still consumed but never reaches openExternalUrl; only the
        // out_of_scope breadcrumb is recorded.
        assertTrue(navigate("js-frame:openUrl&" + Uri.encode("javascript:alert(1)")))
        // No breadcrumb follows this one in the expected list, and the title and document URL
        // arrive as null.
        assertTrue(navigate("js-frame:openFile&" + Uri.encode("docs/leaflet.pdf")))
        assertTrue(navigate("js-frame:presentationStart&7"))
        assertTrue(navigate("js-frame:closePresenter&"))
        // An unknown verb is consumed too, leaving only the unknown breadcrumb.
        assertTrue(navigate("js-frame:somethingElse&1"))

        assertEquals(
            listOf(
                "usage:{\"logType\":\"slide\",\"id\":3}", "crumb:presentations.bridge.logData",
                "url:https://example.org/a b", "crumb:presentations.bridge.openUrl",
                "crumb:presentations.bridge.out_of_scope",
                "file:docs/leaflet.pdf|null|null",
                "start:7", "crumb:presentations.bridge.presentationStart",
                "close", "crumb:presentations.bridge.closePresenter",
                "crumb:presentations.bridge.unknown",
            ),
            events,
        )
        // Closing a show asks the page for its brand statistics.
        assertEquals("CEGetStatisticsSplit();", shadowOf(view).lastEvaluatedJavascript)
    }

    @Test
    fun openFileStaysInsideTheShowingPresentation() {
        // The file sits under presentation7, the first path segment of the page URL below.
        val file = File(webDir, "presentation7/docs/leaflet.pdf").apply { parentFile!!.mkdirs(); writeText("pdf") }
        // Exists at the web root, outside presentation7, so a path that climbs there must still be
        // refused.
        File(webDir, "secret.txt").writeText("x")
        val page = "https://appassets.androidplatform.net/presentation7/index.html"

        // The relative path resolves inside webDir/presentation7 and comes back canonical.
        assertEquals(file.canonicalFile, OpenFileGuard.resolveInsideWeb("docs/leaflet.pdf", webDir, page))
        // Null even though secret.txt exists, because it lies outside the showing presentation's
        // folder.
        assertNull(OpenFileGuard.resolveInsideWeb("../secret.txt", webDir, page))
        assertNull(OpenFileGuard.resolveInsideWeb("/etc/hosts", webDir, page))
        // Null for a path inside the folder when the file does not exist.
        assertNull(OpenFileGuard.resolveInsideWeb("docs/missing.pdf", webDir, page))
    }

    @Test
    fun leavingImmersiveModeReloadsTheCatalogOnce() {
        val state = PresentationImmersiveState()
        // Exiting while not immersive does not count, leaving the count at 0.
        state.exit()
        assertEquals(PresentationImmersiveState.Snapshot(false, 0), state.snapshot.value)
        state.enter()
        assertTrue(state.snapshot.value.isImmersive)
        state.exit()
        // A second exit right after the first is not counted, so enter then exit, exit gives
        // Snapshot(false, 1).
        state.exit()
        assertEquals(PresentationImmersiveState.Snapshot(false, 1), state.snapshot.value)
    }
}
