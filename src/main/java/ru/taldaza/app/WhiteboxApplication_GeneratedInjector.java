/*
 * Declares the hook that injects dependencies into the WhiteboxApplication instance.
 */
package ru.taldaza.app;

public interface WhiteboxApplication_GeneratedInjector {
  void injectWhiteboxApplication(WhiteboxApplication whiteboxApplication);
}
