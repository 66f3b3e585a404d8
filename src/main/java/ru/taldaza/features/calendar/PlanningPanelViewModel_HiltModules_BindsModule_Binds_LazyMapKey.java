/*
 * Holds the name string for PlanningPanelViewModel's lazy map key; it must equal the class's fully
 * qualified name.
 */
package ru.taldaza.features.calendar;

public final class PlanningPanelViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static PlanningPanelViewModel keepFieldType;

  public static String lazyClassKeyName = "ru.taldaza.features.calendar.PlanningPanelViewModel";
}
