/*
 * Dagger factory for the boolean marker of the PlanningDropCoordinator key entry. It delegates to
 * KeyModule.provide, so get() always yields Boolean.TRUE.
 */
package ru.taldaza.features.calendar;

import dagger.internal.Factory;

public final class PlanningDropCoordinator_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static PlanningDropCoordinator_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return PlanningDropCoordinator_HiltModules.KeyModule.provide();
  }

  /**
   * Holder idiom: INSTANCE is created when create() first touches this class, and the JVM's class
   * initialization makes that one-time step thread-safe.
   */
  private static final class InstanceHolder {
    static final PlanningDropCoordinator_HiltModules_KeyModule_ProvideFactory INSTANCE = new PlanningDropCoordinator_HiltModules_KeyModule_ProvideFactory();
  }
}
