/*
 * Supplies the KeyModule's boolean map entry for ChangeRequestListViewModel. get() boxes
 * provide(), which forwards to KeyModule.provide() and so always yields true.
 */
package ru.taldaza.features.changes;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ChangeRequestListViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static ChangeRequestListViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return ChangeRequestListViewModel_HiltModules.KeyModule.provide();
  }

  // The shared factory is created only when create() first reads INSTANCE, and the JVM runs that
  // initialization once.
  private static final class InstanceHolder {
    static final ChangeRequestListViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ChangeRequestListViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
