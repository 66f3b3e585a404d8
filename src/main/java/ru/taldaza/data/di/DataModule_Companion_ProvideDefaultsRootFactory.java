/*
 * Exposes the File returned by DataModule.Companion.provideDefaultsRoot as a Dagger binding,
 * resolving a Context on each get() and passing it through.
 */
package ru.taldaza.data.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import java.io.File;

public final class DataModule_Companion_ProvideDefaultsRootFactory implements Factory<File> {
  private final Provider<Context> contextProvider;

  private DataModule_Companion_ProvideDefaultsRootFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public File get() {
    return provideDefaultsRoot(contextProvider.get());
  }

  public static DataModule_Companion_ProvideDefaultsRootFactory create(
      Provider<Context> contextProvider) {
    return new DataModule_Companion_ProvideDefaultsRootFactory(contextProvider);
  }

  public static File provideDefaultsRoot(Context context) {
    // checkNotNullFromProvides throws a NullPointerException if the module method returns null, so
    // consumers of this binding never receive a null File.
    return Preconditions.checkNotNullFromProvides(DataModule.Companion.provideDefaultsRoot(context));
  }
}
