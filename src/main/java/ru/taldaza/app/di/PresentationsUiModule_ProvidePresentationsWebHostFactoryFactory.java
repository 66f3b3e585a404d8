/*
 * Builds a PresentationsWebHostFactory from a Context, a DiagnosticLogger and a
 * DiagnosticEventEmitter, delegating construction to PresentationsUiModule.INSTANCE. create()
 * stores the three providers, and get() resolves them on each call in declared order. The static
 * method rejects a null result with NullPointerException. No instance is cached in this class.
 */
package ru.taldaza.app.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import ru.taldaza.diagnostics.DiagnosticEventEmitter;
import ru.taldaza.diagnostics.DiagnosticLogger;

public final class PresentationsUiModule_ProvidePresentationsWebHostFactoryFactory implements Factory<PresentationsWebHostFactory> {
  /**
   * The factory passes on whatever Context this provider yields, without checking what kind of
   * context it is.
   */
  private final Provider<Context> appContextProvider;

  private final Provider<DiagnosticLogger> diagnosticLoggerProvider;

  private final Provider<DiagnosticEventEmitter> diagnosticEventEmitterProvider;

  private PresentationsUiModule_ProvidePresentationsWebHostFactoryFactory(
      Provider<Context> appContextProvider, Provider<DiagnosticLogger> diagnosticLoggerProvider,
      Provider<DiagnosticEventEmitter> diagnosticEventEmitterProvider) {
    this.appContextProvider = appContextProvider;
    this.diagnosticLoggerProvider = diagnosticLoggerProvider;
    this.diagnosticEventEmitterProvider = diagnosticEventEmitterProvider;
  }

  @Override
  public PresentationsWebHostFactory get() {
    // All three dependencies are requested on each call. A failure in an earlier provider means
    // later ones are not queried.
    return providePresentationsWebHostFactory(appContextProvider.get(), diagnosticLoggerProvider.get(), diagnosticEventEmitterProvider.get());
  }

  public static PresentationsUiModule_ProvidePresentationsWebHostFactoryFactory create(
      Provider<Context> appContextProvider, Provider<DiagnosticLogger> diagnosticLoggerProvider,
      Provider<DiagnosticEventEmitter> diagnosticEventEmitterProvider) {
    return new PresentationsUiModule_ProvidePresentationsWebHostFactoryFactory(appContextProvider, diagnosticLoggerProvider, diagnosticEventEmitterProvider);
  }

  public static PresentationsWebHostFactory providePresentationsWebHostFactory(Context appContext,
      DiagnosticLogger diagnosticLogger, DiagnosticEventEmitter diagnosticEventEmitter) {
    return Preconditions.checkNotNullFromProvides(PresentationsUiModule.INSTANCE.providePresentationsWebHostFactory(appContext, diagnosticLogger, diagnosticEventEmitter));
  }
}
