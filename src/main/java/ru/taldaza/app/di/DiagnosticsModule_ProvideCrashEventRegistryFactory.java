/*
 * Supplies a CrashEventRegistry from DiagnosticsModule with no inputs, so create() returns one
 * shared factory.
 */
package ru.taldaza.app.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ru.taldaza.diagnostics.CrashEventRegistry;

public final class DiagnosticsModule_ProvideCrashEventRegistryFactory implements Factory<CrashEventRegistry> {
  @Override
  public CrashEventRegistry get() {
    return provideCrashEventRegistry();
  }

  public static DiagnosticsModule_ProvideCrashEventRegistryFactory create() {
    // The nested holder is initialised once, thread-safely, on first access, so every caller gets
    // the same factory object.
    return InstanceHolder.INSTANCE;
  }

  public static CrashEventRegistry provideCrashEventRegistry() {
    // Fails with NullPointerException if the module returns null.
    return Preconditions.checkNotNullFromProvides(DiagnosticsModule.INSTANCE.provideCrashEventRegistry());
  }

  private static final class InstanceHolder {
    static final DiagnosticsModule_ProvideCrashEventRegistryFactory INSTANCE = new DiagnosticsModule_ProvideCrashEventRegistryFactory();
  }
}
