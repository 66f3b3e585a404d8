/*
 * Declares the injection hook that fills a MainActivity's dependency fields.
 */
package ru.taldaza.app;

public interface MainActivity_GeneratedInjector {
  void injectMainActivity(MainActivity mainActivity);
}
