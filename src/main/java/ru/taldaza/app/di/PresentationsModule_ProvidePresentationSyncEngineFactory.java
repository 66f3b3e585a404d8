/*
 * Builds a PresentationSyncEngine from five dependencies: an Android Context, a
 * SecureCredentialStore, an AppConfigProvider, an HttpClient and a DiagnosticLogger. create()
 * stores one Provider per dependency. get() resolves all five and hands them to
 * PresentationsModule.providePresentationSyncEngine. Nothing is resolved during construction, so
 * the factory can be wired before any dependency exists.
 */
package ru.taldaza.app.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import ru.taldaza.core.security.SecureCredentialStore;
import ru.taldaza.diagnostics.DiagnosticLogger;
import ru.taldaza.domain.AppConfigProvider;
import ru.taldaza.network.http.HttpClient;
import ru.taldaza.presentations.engine.PresentationSyncEngine;

public final class PresentationsModule_ProvidePresentationSyncEngineFactory implements Factory<PresentationSyncEngine> {
  /**
   * The five final Provider fields are set once in the constructor, in the same order as the
   * parameters of create(), get() and the static provide method; keep that order aligned when
   * adding a dependency.
   */
  private final Provider<Context> contextProvider;

  private final Provider<SecureCredentialStore> credentialStoreProvider;

  private final Provider<AppConfigProvider> appConfigProvider;

  private final Provider<HttpClient> httpClientProvider;

  private final Provider<DiagnosticLogger> loggerProvider;

  private PresentationsModule_ProvidePresentationSyncEngineFactory(
      Provider<Context> contextProvider, Provider<SecureCredentialStore> credentialStoreProvider,
      Provider<AppConfigProvider> appConfigProvider, Provider<HttpClient> httpClientProvider,
      Provider<DiagnosticLogger> loggerProvider) {
    this.contextProvider = contextProvider;
    this.credentialStoreProvider = credentialStoreProvider;
    this.appConfigProvider = appConfigProvider;
    this.httpClientProvider = httpClientProvider;
    this.loggerProvider = loggerProvider;
  }

  @Override
  public PresentationSyncEngine get() {
    // Arguments are evaluated left to right, so the context is resolved first and the logger last.
    // If one Provider throws, the providers after it are never called.
    return providePresentationSyncEngine(contextProvider.get(), credentialStoreProvider.get(), appConfigProvider.get(), httpClientProvider.get(), loggerProvider.get());
  }

  public static PresentationsModule_ProvidePresentationSyncEngineFactory create(
      Provider<Context> contextProvider, Provider<SecureCredentialStore> credentialStoreProvider,
      Provider<AppConfigProvider> appConfigProvider, Provider<HttpClient> httpClientProvider,
      Provider<DiagnosticLogger> loggerProvider) {
    return new PresentationsModule_ProvidePresentationSyncEngineFactory(contextProvider, credentialStoreProvider, appConfigProvider, httpClientProvider, loggerProvider);
  }

  /**
   * This static method can be called directly with ready-made dependencies, without going through
   * any Provider.
   */
  public static PresentationSyncEngine providePresentationSyncEngine(Context context,
      SecureCredentialStore credentialStore, AppConfigProvider appConfigProvider,
      HttpClient httpClient, DiagnosticLogger logger) {
    // The module's result passes through checkNotNullFromProvides, which throws
    // NullPointerException on null.
    return Preconditions.checkNotNullFromProvides(PresentationsModule.INSTANCE.providePresentationSyncEngine(context, credentialStore, appConfigProvider, httpClient, logger));
  }
}
