/*
 * Adapts the DiagnosticLogger taken from its Provider into a NetworkLogger through
 * AuthModule.provideNetworkLogger. The logger is looked up on each get(), not when create() wires
 * the factory, so the factory can exist before any logger has been built.
 */
package ru.taldaza.app.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import ru.taldaza.diagnostics.DiagnosticLogger;
import ru.taldaza.network.http.NetworkLogger;

public final class AuthModule_ProvideNetworkLoggerFactory implements Factory<NetworkLogger> {
  private final Provider<DiagnosticLogger> diagnosticLoggerProvider;

  private AuthModule_ProvideNetworkLoggerFactory(
      Provider<DiagnosticLogger> diagnosticLoggerProvider) {
    this.diagnosticLoggerProvider = diagnosticLoggerProvider;
  }

  @Override
  public NetworkLogger get() {
    return provideNetworkLogger(diagnosticLoggerProvider.get());
  }

  public static AuthModule_ProvideNetworkLoggerFactory create(
      Provider<DiagnosticLogger> diagnosticLoggerProvider) {
    return new AuthModule_ProvideNetworkLoggerFactory(diagnosticLoggerProvider);
  }

  public static NetworkLogger provideNetworkLogger(DiagnosticLogger diagnosticLogger) {
    // A null from the module method is turned into a NullPointerException here.
    return Preconditions.checkNotNullFromProvides(AuthModule.INSTANCE.provideNetworkLogger(diagnosticLogger));
  }
}
