/*
 * Registers PlanningPanelViewModel with Hilt. It is bound into the ViewModel map and marked in the
 * key map, both under a lazy class key.
 */
package ru.taldaza.features.calendar;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class PlanningPanelViewModel_HiltModules {
  private PlanningPanelViewModel_HiltModules() {
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(PlanningPanelViewModel.class)
    public abstract ViewModel binds(PlanningPanelViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * The returned true is only a marker; Hilt reads the key entry.
     */
    @Provides
    @IntoMap
    @LazyClassKey(PlanningPanelViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
