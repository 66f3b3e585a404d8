/*
 * Makes a DiagnosticLoggerImpl available as a DiagnosticEventEmitter. get() resolves the
 * implementation from its Provider and hands it to DiagnosticsModule.bindDiagnosticEventEmitter.
 * Whether the emitter shares one implementation instance with the other diagnostic bindings
 * depends on the Provider passed to create(), not on this class.
 */
package ru.taldaza.app.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import ru.taldaza.diagnostics.DiagnosticEventEmitter;
import ru.taldaza.diagnostics.DiagnosticLoggerImpl;

public final class DiagnosticsModule_BindDiagnosticEventEmitterFactory implements Factory<DiagnosticEventEmitter> {
  private final Provider<DiagnosticLoggerImpl> implProvider;

  private DiagnosticsModule_BindDiagnosticEventEmitterFactory(
      Provider<DiagnosticLoggerImpl> implProvider) {
    this.implProvider = implProvider;
  }

  @Override
  public DiagnosticEventEmitter get() {
    return bindDiagnosticEventEmitter(implProvider.get());
  }

  public static DiagnosticsModule_BindDiagnosticEventEmitterFactory create(
      Provider<DiagnosticLoggerImpl> implProvider) {
    return new DiagnosticsModule_BindDiagnosticEventEmitterFactory(implProvider);
  }

  public static DiagnosticEventEmitter bindDiagnosticEventEmitter(DiagnosticLoggerImpl impl) {
    // Throws NullPointerException if the module returns null for the emitter.
    return Preconditions.checkNotNullFromProvides(DiagnosticsModule.INSTANCE.bindDiagnosticEventEmitter(impl));
  }
}
