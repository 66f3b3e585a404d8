/*
 * Registers SyncScreenViewModel in two maps keyed by its class. BindsModule adds the view model
 * itself as a ViewModel entry, and KeyModule adds the value true under the same key, marking the
 * class as present.
 */
package ru.taldaza.features.sync;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class SyncScreenViewModel_HiltModules {
  private SyncScreenViewModel_HiltModules() {
  }

  @dagger.Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(SyncScreenViewModel.class)
    public abstract ViewModel binds(SyncScreenViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(SyncScreenViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
