package ru.taldaza.app.sync

import java.util.concurrent.CancellationException
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.yield
import ru.taldaza.domain.FirstSyncCompletionRecorder
import ru.taldaza.domain.FirstSyncMarker
import ru.taldaza.domain.SyncOutcome
import ru.taldaza.domain.SyncResultKind
import ru.taldaza.presentations.engine.PresentationSyncResult
import ru.taldaza.presentations.engine.PresentationSyncState

/**
 * Runs CRM, optional usage upload, optional presenter, and post-presenter first-sync bookkeeping
 * in order. Usage upload runs before presenter work.
 */
object SyncStepRunner {
    /**
     * Emits one "CRM delivery complete" marker after CRM has returned without a Failed result,
     * but before optional usage upload and presenter work run.
     */
    suspend fun coordinate(
        crm: CrmSyncStep,
        usage: UsageUploadStep?,
        presenter: PresenterSyncStep?,
        firstSyncMarker: FirstSyncMarker,
        eventSink: (CoordinatedSyncEvent) -> Unit,
    ): SyncOutcome = coroutineScope {
        // The collector runs as a child of coroutineScope, which cannot return until the collector
        // is cancelled, so every exit path below cancels it.
        val crmCollector = crm.crmProgress.onEach {
            eventSink(CoordinatedSyncEvent.Crm(it))
        }.launchIn(this)
        val crmOutcome = try {
            crm.runCrm()
        } catch (throwable: Throwable) {
            // Yield once before cancelling so pending progress is still delivered.
            yield()
            crmCollector.cancel()
            // Rethrowing cancels the scope and skips the delivery marker, usage upload, presenter
            // and first-sync bookkeeping.
            throw throwable
        }

        // Give the collector one dispatcher turn to deliver pending progress before cancelling it.
        yield()
        crmCollector.cancel()
        // A failed CRM run ends here with no delivery marker, usage upload, presenter run or
        // first-sync record.
        if (crmOutcome.result is SyncResultKind.Failed) return@coroutineScope crmOutcome

        eventSink(CoordinatedSyncEvent.CrmDeliveryComplete)

        if (usage != null) {
            try {
                usage.runUsageUpload()
            } catch (e: CancellationException) {
                // Stop here and keep the CRM outcome; presenters and first-sync bookkeeping are skipped.
                return@coroutineScope crmOutcome
            } catch (e: Throwable) {
                // Best-effort upload must never poison the CRM outcome or presenter sync.
            }
        }

        var presenterTerminalExecuted = false
        if (presenter != null) {
            val presenterCollector = presenter.presenterProgress.onEach {
                eventSink(CoordinatedSyncEvent.Presenter(it))
            }.launchIn(this)
            val pResult = try {
                presenter.runPresenter()
            } catch (throwable: Throwable) {
                // Same boundary as CRM progress: yield before cancelling.
                yield()
                presenterCollector.cancel()
                throw throwable
            }
            yield()
            presenterCollector.cancel()
            // Emit one terminal state derived from the presenter result.
            val pState = when (pResult) {
                is PresentationSyncResult.Finished ->
                    PresentationSyncState.Finished(pResult.outcome)
                is PresentationSyncResult.Failed ->
                    PresentationSyncState.Failed(pResult.failure)
            }
            // This is sent after the progress collector is cancelled, so it follows every streamed
            // presenter state.
            eventSink(CoordinatedSyncEvent.Presenter(pState))
            // This stays false only when no presenter was supplied, because a thrown presenter
            // error never reaches the recorder.
            presenterTerminalExecuted = true
        }
        FirstSyncCompletionRecorder(firstSyncMarker).record(
            crmOutcome,
            presenterTerminalExecuted,
        )
        // The CRM outcome is returned even when the presenter failed. Presenter failure is
        // reported only through eventSink.
        crmOutcome
    }
}
