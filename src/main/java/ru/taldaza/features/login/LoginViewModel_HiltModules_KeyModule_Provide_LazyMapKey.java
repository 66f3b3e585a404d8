/*
 * Holds LoginViewModel's fully qualified class name as its lazy map key string.
 */
package ru.taldaza.features.login;

public final class LoginViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static LoginViewModel keepFieldType;

  public static String lazyClassKeyName = "ru.taldaza.features.login.LoginViewModel";
}
