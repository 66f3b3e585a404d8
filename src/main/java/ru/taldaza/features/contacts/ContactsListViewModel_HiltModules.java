/*
 * Registers ContactsListViewModel under a lazy class key in two maps. BindsModule maps the key to
 * the view model as a ViewModel, and KeyModule maps the same key to true.
 */
package ru.taldaza.features.contacts;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class ContactsListViewModel_HiltModules {
  /**
   * Private constructors here and in the nested modules keep these classes from being
   * instantiated.
   */
  private ContactsListViewModel_HiltModules() {
  }

  @dagger.Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(ContactsListViewModel.class)
    public abstract ViewModel binds(ContactsListViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(ContactsListViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
