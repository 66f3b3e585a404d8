package ru.taldaza.app.di

import android.content.Context
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton
import ru.taldaza.diagnostics.CrashEventRegistry
import ru.taldaza.diagnostics.DiagnosticEventEmitter
import ru.taldaza.diagnostics.DiagnosticExportFlow
import ru.taldaza.diagnostics.DiagnosticLogger
import ru.taldaza.diagnostics.DiagnosticLoggerBootstrap
import ru.taldaza.diagnostics.DiagnosticLoggerImpl

/**
 * ru: `:app` Hilt-модуль для `:core:diagnostics`. Создаёт [DiagnosticLoggerImpl] через
 *     [DiagnosticLoggerBootstrap.boot] и биндит его в `DiagnosticLogger` и
 *     `DiagnosticEventEmitter`.
 *
 * en: `:app` Hilt module for `:core:diagnostics`. Creates [DiagnosticLoggerImpl] via
 *     [DiagnosticLoggerBootstrap.boot] and binds it as `DiagnosticLogger` and
 *     `DiagnosticEventEmitter`.
 *
 * uk: `:app` Hilt-модуль для `:core:diagnostics`. Створює [DiagnosticLoggerImpl] через
 *     [DiagnosticLoggerBootstrap.boot] і біндить його в `DiagnosticLogger` і
 *     `DiagnosticEventEmitter`.
 */
@Module
@InstallIn(SingletonComponent::class)
internal object DiagnosticsModule {

    @Provides
    @Singleton
    fun provideDiagnosticLogger(@ApplicationContext ctx: Context): DiagnosticLoggerImpl =
        DiagnosticLoggerBootstrap.boot(ctx.filesDir)

    /**
     * This resolves to the same instance as DiagnosticLoggerImpl, so events logged through either
     * type reach one logger.
     */
    @Provides
    @Singleton
    fun bindDiagnosticLoggerInterface(impl: DiagnosticLoggerImpl): DiagnosticLogger = impl

    /**
     * Emitted events go to the same single logger instance.
     */
    @Provides
    @Singleton
    fun bindDiagnosticEventEmitter(impl: DiagnosticLoggerImpl): DiagnosticEventEmitter = impl

    /**
     * The export flow wraps that same logger, so it sees everything logged through the other
     * bindings.
     */
    @Provides
    @Singleton
    fun provideDiagnosticExportFlow(impl: DiagnosticLoggerImpl): DiagnosticExportFlow = DiagnosticExportFlow(impl)

    /**
     * One registry is shared, so the application's exit-info check and the crash auto-reporter see
     * the same records.
     */
    @Provides
    @Singleton
    fun provideCrashEventRegistry(): CrashEventRegistry = CrashEventRegistry()
}
