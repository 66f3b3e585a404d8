/*
 * Produces the DiagnosticLoggerImpl that the emitter, logger-interface and export-flow factories
 * take as input. It does this by passing the Android Context from its Provider to
 * DiagnosticsModule.provideDiagnosticLogger.
 */
package ru.taldaza.app.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import ru.taldaza.diagnostics.DiagnosticLoggerImpl;

public final class DiagnosticsModule_ProvideDiagnosticLoggerFactory implements Factory<DiagnosticLoggerImpl> {
  private final Provider<Context> ctxProvider;

  private DiagnosticsModule_ProvideDiagnosticLoggerFactory(Provider<Context> ctxProvider) {
    this.ctxProvider = ctxProvider;
  }

  @Override
  public DiagnosticLoggerImpl get() {
    // The context is resolved on each call, and the module is asked for a logger every time get()
    // runs.
    return provideDiagnosticLogger(ctxProvider.get());
  }

  public static DiagnosticsModule_ProvideDiagnosticLoggerFactory create(
      Provider<Context> ctxProvider) {
    return new DiagnosticsModule_ProvideDiagnosticLoggerFactory(ctxProvider);
  }

  public static DiagnosticLoggerImpl provideDiagnosticLogger(Context ctx) {
    // Throws NullPointerException if the module returns null.
    return Preconditions.checkNotNullFromProvides(DiagnosticsModule.INSTANCE.provideDiagnosticLogger(ctx));
  }
}
