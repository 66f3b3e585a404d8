/*
 * Derives a DiagnosticExportFlow from a DiagnosticLoggerImpl through
 * DiagnosticsModule.provideDiagnosticExportFlow. The implementation is resolved from its Provider
 * on each get(). Whether the export flow reads from the same logger instance as the other
 * diagnostic bindings depends on the Provider handed to create().
 */
package ru.taldaza.app.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import ru.taldaza.diagnostics.DiagnosticExportFlow;
import ru.taldaza.diagnostics.DiagnosticLoggerImpl;

public final class DiagnosticsModule_ProvideDiagnosticExportFlowFactory implements Factory<DiagnosticExportFlow> {
  private final Provider<DiagnosticLoggerImpl> implProvider;

  private DiagnosticsModule_ProvideDiagnosticExportFlowFactory(
      Provider<DiagnosticLoggerImpl> implProvider) {
    this.implProvider = implProvider;
  }

  @Override
  public DiagnosticExportFlow get() {
    return provideDiagnosticExportFlow(implProvider.get());
  }

  public static DiagnosticsModule_ProvideDiagnosticExportFlowFactory create(
      Provider<DiagnosticLoggerImpl> implProvider) {
    return new DiagnosticsModule_ProvideDiagnosticExportFlowFactory(implProvider);
  }

  public static DiagnosticExportFlow provideDiagnosticExportFlow(DiagnosticLoggerImpl impl) {
    // A null from the module method is rejected with NullPointerException.
    return Preconditions.checkNotNullFromProvides(DiagnosticsModule.INSTANCE.provideDiagnosticExportFlow(impl));
  }
}
