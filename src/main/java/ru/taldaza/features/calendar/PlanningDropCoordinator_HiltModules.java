/*
 * Registers PlanningDropCoordinator as a Hilt view model. The binds method accepts it as a
 * ViewModel, so the class has to extend ViewModel.
 */
package ru.taldaza.features.calendar;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class PlanningDropCoordinator_HiltModules {
  private PlanningDropCoordinator_HiltModules() {
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(PlanningDropCoordinator.class)
    public abstract ViewModel binds(PlanningDropCoordinator vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Adds the marker entry that lists this class among Hilt's known view model keys.
     */
    @Provides
    @IntoMap
    @LazyClassKey(PlanningDropCoordinator.class)
    public static boolean provide() {
      return true;
    }
  }
}
