/*
 * Supplies the Boolean that KeyModule registers for SyncScreenViewModel. create returns one shared
 * instance held in InstanceHolder, which is built when that holder class is first initialized. get
 * delegates to KeyModule.provide and boxes its true.
 */
package ru.taldaza.features.sync;

import dagger.internal.Factory;

public final class SyncScreenViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static SyncScreenViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return SyncScreenViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final SyncScreenViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new SyncScreenViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
