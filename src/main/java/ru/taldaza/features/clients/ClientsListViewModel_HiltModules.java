/*
 * Registers ClientsListViewModel with Dagger maps under its class key. BindsModule exposes it as a
 * ViewModel, and KeyModule adds a constant true entry whose key marks the class.
 */
package ru.taldaza.features.clients;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class ClientsListViewModel_HiltModules {
  private ClientsListViewModel_HiltModules() {
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Has no body, so nothing runs here; Dagger puts the injected instance into the map typed as
     * ViewModel.
     */
    @Binds
    @IntoMap
    @LazyClassKey(ClientsListViewModel.class)
    public abstract ViewModel binds(ClientsListViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(ClientsListViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
