/*
 * Builds a UsageLogStore from a DiagnosticEventEmitter by way of
 * PresentationsModule.provideUsageLogStore. That emitter type is the one the diagnostics binding
 * factory produces from a DiagnosticLoggerImpl. The emitter is resolved from its Provider on each
 * get(), not when create() builds the factory.
 */
package ru.taldaza.app.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import ru.taldaza.diagnostics.DiagnosticEventEmitter;
import ru.taldaza.presentations.storage.UsageLogStore;

public final class PresentationsModule_ProvideUsageLogStoreFactory implements Factory<UsageLogStore> {
  private final Provider<DiagnosticEventEmitter> diagnosticEventEmitterProvider;

  private PresentationsModule_ProvideUsageLogStoreFactory(
      Provider<DiagnosticEventEmitter> diagnosticEventEmitterProvider) {
    this.diagnosticEventEmitterProvider = diagnosticEventEmitterProvider;
  }

  @Override
  public UsageLogStore get() {
    // A fresh lookup of the emitter happens on every call; whether it is the same instance each
    // time depends on the Provider given to create().
    return provideUsageLogStore(diagnosticEventEmitterProvider.get());
  }

  public static PresentationsModule_ProvideUsageLogStoreFactory create(
      Provider<DiagnosticEventEmitter> diagnosticEventEmitterProvider) {
    return new PresentationsModule_ProvideUsageLogStoreFactory(diagnosticEventEmitterProvider);
  }

  public static UsageLogStore provideUsageLogStore(
      DiagnosticEventEmitter diagnosticEventEmitter) {
    // Throws NullPointerException if the module returns null for the store.
    return Preconditions.checkNotNullFromProvides(PresentationsModule.INSTANCE.provideUsageLogStore(diagnosticEventEmitter));
  }
}
