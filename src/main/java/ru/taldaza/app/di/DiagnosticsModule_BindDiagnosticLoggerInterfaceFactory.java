/*
 * Makes a DiagnosticLoggerImpl available under the DiagnosticLogger interface, the type that the
 * network-logger and presentation-sync-engine factories take. get() resolves the implementation
 * from its Provider and passes it through DiagnosticsModule.bindDiagnosticLoggerInterface.
 */
package ru.taldaza.app.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import ru.taldaza.diagnostics.DiagnosticLogger;
import ru.taldaza.diagnostics.DiagnosticLoggerImpl;

public final class DiagnosticsModule_BindDiagnosticLoggerInterfaceFactory implements Factory<DiagnosticLogger> {
  private final Provider<DiagnosticLoggerImpl> implProvider;

  private DiagnosticsModule_BindDiagnosticLoggerInterfaceFactory(
      Provider<DiagnosticLoggerImpl> implProvider) {
    this.implProvider = implProvider;
  }

  @Override
  public DiagnosticLogger get() {
    // The implementation is resolved again on every call; any sharing of one instance is left to
    // the Provider given to create().
    return bindDiagnosticLoggerInterface(implProvider.get());
  }

  public static DiagnosticsModule_BindDiagnosticLoggerInterfaceFactory create(
      Provider<DiagnosticLoggerImpl> implProvider) {
    return new DiagnosticsModule_BindDiagnosticLoggerInterfaceFactory(implProvider);
  }

  public static DiagnosticLogger bindDiagnosticLoggerInterface(DiagnosticLoggerImpl impl) {
    // Null from the module becomes a NullPointerException here.
    return Preconditions.checkNotNullFromProvides(DiagnosticsModule.INSTANCE.bindDiagnosticLoggerInterface(impl));
  }
}
