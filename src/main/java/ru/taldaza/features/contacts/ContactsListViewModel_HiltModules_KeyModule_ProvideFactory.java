/*
 * Supplies KeyModule's boolean, always true, as a Factory<Boolean>. create hands out one shared
 * instance.
 */
package ru.taldaza.features.contacts;

import dagger.internal.Factory;

public final class ContactsListViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static ContactsListViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return ContactsListViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The holder class is initialized on first access to INSTANCE, giving a lazily created singleton
   * without explicit locking.
   */
  private static final class InstanceHolder {
    static final ContactsListViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ContactsListViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
