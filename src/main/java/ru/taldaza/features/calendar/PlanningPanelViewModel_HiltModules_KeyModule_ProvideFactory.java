/*
 * Dagger factory for the boolean marker of the PlanningPanelViewModel key entry. It delegates to
 * KeyModule.provide, so get() always yields Boolean.TRUE.
 */
package ru.taldaza.features.calendar;

import dagger.internal.Factory;

public final class PlanningPanelViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static PlanningPanelViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return PlanningPanelViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * Holder idiom: the single INSTANCE is built when create() first loads this class, and JVM class
   * initialization makes that thread-safe.
   */
  private static final class InstanceHolder {
    static final PlanningPanelViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new PlanningPanelViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
