package ru.taldaza.app.di

import ru.taldaza.diagnostics.DiagnosticLogger
import ru.taldaza.network.http.NetworkLogger

/**
 * ru: Адаптер :app — мост между [DiagnosticLogger] и [NetworkLogger].
 *     Делегирует info/error к DiagnosticLogger.
 *
 * en: `:app` adapter — bridge between [DiagnosticLogger] and [NetworkLogger].
 *     Delegates info/error to DiagnosticLogger.
 *
 * uk: `:app` адаптер — міст між [DiagnosticLogger] і [NetworkLogger].
 *     Делегує info/error до DiagnosticLogger.
 */
internal class DiagnosticLoggerAsNetworkLogger(
    private val delegate: DiagnosticLogger,
) : NetworkLogger {

    /**
     * This is a plain pass-through that keeps suspension. Metadata is forwarded unchanged.
     */
    override suspend fun info(message: String, tag: String?, metadata: Map<String, Any>) {
        delegate.info(message = message, tag = tag, metadata = metadata)
    }

    /**
     * Only info and error exist on NetworkLogger, so those are the only levels bridged.
     */
    override suspend fun error(message: String, tag: String?, metadata: Map<String, Any>) {
        delegate.error(message = message, tag = tag, metadata = metadata)
    }
}
