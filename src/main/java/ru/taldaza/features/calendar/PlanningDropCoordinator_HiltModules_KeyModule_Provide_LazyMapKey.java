/*
 * Holds the name string for PlanningDropCoordinator's key-map entry; it must equal the class's
 * fully qualified name.
 */
package ru.taldaza.features.calendar;

public final class PlanningDropCoordinator_HiltModules_KeyModule_Provide_LazyMapKey {
  static PlanningDropCoordinator keepFieldType;

  public static String lazyClassKeyName = "ru.taldaza.features.calendar.PlanningDropCoordinator";
}
