package ru.taldaza.supportreport

import android.app.ActivityManager
import android.app.Application
import android.app.ApplicationExitInfo
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowActivityManager.ApplicationExitInfoBuilder
import ru.taldaza.app.ExitInfoBootstrap
import ru.taldaza.app.SharedPrefsAutoReportThrottleStore
import ru.taldaza.diagnostics.CrashEventRegistry
import ru.taldaza.diagnostics.CrashMarker

/** J8: crash auto-report after an abnormal exit, throttled to one per 30 minutes. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CrashAutoReportTest {
    private val context: Application = ApplicationProvider.getApplicationContext()
    private val diagnosticsDir = File(context.filesDir, "diagnostics").apply { mkdirs() }
    private val markerFile = File(diagnosticsDir, "crash-marker.txt")
    private var clock = 10_000_000L
    private val driver by lazy { testDriver(context, "crash-test.db") }

    private fun autoReporter(reporting: SupportReporting, registry: CrashEventRegistry = CrashEventRegistry()) =
        CrashAutoReporter(
            sender = SupportReportSender(reporting, BundleBuilder(
                context, driver, File(diagnosticsDir, "whitebox.log"),
                File(context.filesDir, "presentations/presentations.db"), diagnosticsDir,
            )),
            registry = registry,
            logger = NullLogger,
            throttleStore = SharedPrefsAutoReportThrottleStore.create(context),
            now = { clock },
        )

    /** An earlier run crashed: writes its marker the way the uncaught-exception path does. */
    private fun crashEarlierRun() = CrashMarker(markerFile).writeException(IllegalStateException("boom"))

    @Test
    fun markerFromEarlierRunReportsOnceWithinThrottleWindow() = runBlocking {
        val statuses = ArrayDeque(listOf(503, 200, 200))
        val reporting = RecordingReporting { statuses.removeFirst() }

        crashEarlierRun()
        // A failed send leaves the throttle untouched, so the same start may retry at once.
        val first = autoReporter(reporting)
        val marker = CrashMarker(markerFile).readAndConsume()
        assertFalse(first.runIfNeeded(marker))
        assertTrue(first.runIfNeeded(marker))
        assertEquals(CrashAutoReporter.AUTO_REPORT_DESCRIPTION, reporting.sent.last().description)
        // Consumed: the marker is not reported twice by the same reporter.
        assertFalse(first.runIfNeeded(marker))

        // The next start crashes again 10 minutes later: throttled.
        crashEarlierRun()
        clock += 10 * 60_000L
        assertFalse(autoReporter(reporting).runIfNeeded(CrashMarker(markerFile).readAndConsume()))
        assertEquals(2, reporting.sent.size)

        // After the 30-minute window the next crash is reported again.
        crashEarlierRun()
        clock += 25 * 60_000L
        assertTrue(autoReporter(reporting).runIfNeeded(CrashMarker(markerFile).readAndConsume()))
        assertEquals(3, reporting.sent.size)
    }

    @Test
    fun exitInfoCrashIsRegisteredReportedAndCursorAdvancesOnlyAfterSend() {
        val am = context.getSystemService(ActivityManager::class.java)
        shadowOf(am).addApplicationExitInfo(ApplicationExitInfoBuilder.newBuilder()
            .setReason(ApplicationExitInfo.REASON_USER_REQUESTED).setTimestamp(1_000L).build())
        shadowOf(am).addApplicationExitInfo(ApplicationExitInfoBuilder.newBuilder()
            .setReason(ApplicationExitInfo.REASON_CRASH).setTimestamp(2_000L).build())
        val cursor = { context.getSharedPreferences("wb_exit_info", Context.MODE_PRIVATE).getLong("last_seen_exit_ts", 0L) }

        // The send fails: the crash stays pending and the cursor does not move.
        val failing = RecordingReporting { 500 }
        val registry = CrashEventRegistry()
        ExitInfoBootstrap.inspectAndReport(context, NullLogger, registry, autoReporter(failing, registry), marker = null)
        waitFor { failing.sent.size == 1 }
        Thread.sleep(300)
        assertEquals(listOf("CRASH"), registry.snapshot().map { it.name })
        assertEquals(0L, cursor())

        // Next start: the same crash is found again, the report goes out and the cursor moves on.
        val working = RecordingReporting { 200 }
        val nextRegistry = CrashEventRegistry()
        ExitInfoBootstrap.inspectAndReport(context, NullLogger, nextRegistry, autoReporter(working, nextRegistry), marker = null)
        waitFor { cursor() == 2_000L }
        assertEquals(1, working.sent.size)
    }

    private fun waitFor(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < deadline) { "timed out" }
            Thread.sleep(20)
        }
    }
}
