/*
 * Sends at most one automatic support report per call, covering an optional crash marker and any
 * registry crash events not yet reported, and never more often than every 30 minutes. Each call
 * snapshots the registry, reserves its pending ids under the mutex while checking the throttle,
 * sends outside the lock, then finishes or releases the reservation under the lock again.
 * In-flight state keeps concurrent calls from claiming the same events, while sent ids,
 * markerConsumed and the stored timestamp are updated only after a successful send.
 */
package ru.taldaza.supportreport

import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.withLock
import ru.taldaza.diagnostics.CrashEvent
import ru.taldaza.diagnostics.CrashEventRegistry
import ru.taldaza.diagnostics.DiagnosticLogger

/**
 * Auto-reports a new crash and any retained unsent crash events at most once per
 * configured interval.
 */
public class CrashAutoReporter(
    private val sender: SupportReportSender,
    private val registry: CrashEventRegistry,
    private val logger: DiagnosticLogger,
    private val throttleStore: AutoReportThrottleStore,
    private val now: () -> Long = { System.currentTimeMillis() },
) {

    // Guards every field below; reserve(), finish() and release() only run while it is held.
    private val mutex = Mutex()
    // Ids from successful reports; nothing removes them, so those events are skipped for the rest
    // of this instance's life.
    private val sentIds = mutableSetOf<String>()
    // Ids claimed by a send still in progress; a concurrent call filters them out so one event is
    // not claimed by two reports at once.
    private val inFlightIds = mutableSetOf<String>()
    // Set once a successful report included a marker; after that any marker passed in is ignored,
    // whatever its crashId.
    private var markerConsumed = false
    private var markerInFlight = false

    /** True when a report was sent; false when nothing was pending, it was throttled, or the send failed. */
    public suspend fun runIfNeeded(marker: CrashEvent?): Boolean = sendPending(marker)

    /** Reports registry events that have not been sent yet, without a marker. */
    public suspend fun notifyNewEvents(): Boolean = sendPending(marker = null)

    // The send runs outside the lock so other calls are not blocked during it; it receives only
    // the description, and the reservation decides whether to send and what to record afterwards.
    private suspend fun sendPending(marker: CrashEvent?): Boolean {
        val registryEvents = registry.snapshot()
        val reservation = mutex.withLock {
            reserve(marker, registryEvents)
        } ?: return false

        // On any exception, including cancellation, the claim is dropped so the same events can be
        // retried, and the exception is rethrown.
        val outcome = try {
            sender.send(AUTO_REPORT_DESCRIPTION, trackFailure = false)
        } catch (e: Throwable) {
            // NonCancellable lets the release still run in a cancelled coroutine; otherwise the
            // ids would stay in flight and be skipped by every later call.
            withContext(NonCancellable) { mutex.withLock { release(reservation) } }
            throw e
        }

        // Also NonCancellable, so an outcome that came back just before cancellation is still
        // recorded.
        return withContext(NonCancellable) { mutex.withLock { finish(reservation, outcome) } }
    }

    // Undoes reserve without marking anything sent or touching the throttle timestamp.
    private fun release(reservation: Reservation) {
        inFlightIds -= reservation.pending.map { it.crashId }.toSet()
        if (reservation.includeMarker) markerInFlight = false
    }

    // Returns null when nothing is new or the last send was too recent. Example: last sent at
    // 1_000_000 and now 2_000_000 gives 1_000_000 < 1_800_000, so it is throttled; at 2_800_000
    // the gap equals the interval and it proceeds.
    private fun reserve(marker: CrashEvent?, registryEvents: List<CrashEvent>): Reservation? {
        val includeMarker = marker != null && !markerConsumed && !markerInFlight
        val pending = registryEvents.filter { it.crashId !in sentIds && it.crashId !in inFlightIds }
        if (!includeMarker && pending.isEmpty()) return null

        val nowMillis = now()

        if (nowMillis - throttleStore.lastSentTimestampMillis() < AUTO_REPORT_MIN_INTERVAL_MILLIS) {
            logger.warn(
                message = "crash.autoreport.throttled",
                tag = "CrashAutoReport",
                metadata = mapOf(
                    "crashIds" to buildList {
                        if (includeMarker) add(requireNotNull(marker).crashId)
                        addAll(pending.map { it.crashId })
                    }.joinToString(","),
                ),
            )
            // A throttled call claims nothing, so the same events stay pending for the next call.
            return null
        }

        inFlightIds += pending.map { it.crashId }
        if (includeMarker) markerInFlight = true
        // The time captured here, not the time the send ends, becomes the stored last-sent time on
        // success.
        return Reservation(includeMarker, pending, nowMillis)
    }

    // In-flight state is cleared for every outcome; a failure leaves events unsent and the
    // timestamp unchanged, so the next call can retry at once.
    private fun finish(reservation: Reservation, outcome: SupportReportSendOutcome): Boolean {
        inFlightIds -= reservation.pending.map { it.crashId }.toSet()
        if (reservation.includeMarker) markerInFlight = false

        return when (outcome) {
            is SupportReportSendOutcome.Success -> {
                sentIds += reservation.pending.map { it.crashId }
                if (reservation.includeMarker) markerConsumed = true
                throttleStore.setLastSentTimestampMillis(reservation.nowMillis)
                logger.info(
                    message = "crash.autoreport.sent",
                    tag = "CrashAutoReport",
                    metadata = mapOf("reportId" to outcome.reportId),
                )
                true
            }
            is SupportReportSendOutcome.Failed,
            SupportReportSendOutcome.SignatureRejected,
            -> {
                logger.warn("crash.autoreport.failed", tag = "CrashAutoReport", metadata = null)
                false
            }
        }
    }

    private class Reservation(
        val includeMarker: Boolean,
        val pending: List<CrashEvent>,
        val nowMillis: Long,
    )

    public companion object {
        /**
         * 30 × 60_000 = 1_800_000 ms.
         */
        public const val AUTO_REPORT_MIN_INTERVAL_MILLIS: Long = 30 * 60_000L
        public const val AUTO_REPORT_DESCRIPTION: String = "Автоматический отчёт о сбое"
    }
}
