/*
 * Holds the name string for CalendarViewModel's lazy map key; it must equal the class's fully
 * qualified name.
 */
package ru.taldaza.features.calendar;

public final class CalendarViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static CalendarViewModel keepFieldType;

  public static String lazyClassKeyName = "ru.taldaza.features.calendar.CalendarViewModel";
}
