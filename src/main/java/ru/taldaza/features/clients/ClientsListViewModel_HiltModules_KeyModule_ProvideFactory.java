/*
 * Factory for the boolean map entry of ClientsListViewModel. create() returns one shared instance,
 * and get() boxes the result of KeyModule.provide(), which is always true.
 */
package ru.taldaza.features.clients;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ClientsListViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static ClientsListViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return ClientsListViewModel_HiltModules.KeyModule.provide();
  }

  // Initialized once, on first access, and that access happens only through create().
  private static final class InstanceHolder {
    static final ClientsListViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ClientsListViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
