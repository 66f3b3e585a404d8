/*
 * Exposes a SupportReporterImpl as the SupportReporterAction type. get resolves the implementation
 * from its provider and hands it to SupportReportModule.INSTANCE.provideSupportReporterAction,
 * whose result is checked for null.
 */
package ru.taldaza.supportreport.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import ru.taldaza.core.reporting.SupportReporterAction;
import ru.taldaza.supportreport.SupportReporterImpl;

public final class SupportReportModule_ProvideSupportReporterActionFactory implements Factory<SupportReporterAction> {
  private final Provider<SupportReporterImpl> implProvider;

  private SupportReportModule_ProvideSupportReporterActionFactory(
      Provider<SupportReporterImpl> implProvider) {
    this.implProvider = implProvider;
  }

  @Override
  public SupportReporterAction get() {
    // Whether every get yields the same SupportReporterImpl depends on how implProvider is bound,
    // not on this class.
    return provideSupportReporterAction(implProvider.get());
  }

  public static SupportReportModule_ProvideSupportReporterActionFactory create(
      Provider<SupportReporterImpl> implProvider) {
    return new SupportReportModule_ProvideSupportReporterActionFactory(implProvider);
  }

  public static SupportReporterAction provideSupportReporterAction(SupportReporterImpl impl) {
    // A null result from the module method throws a NullPointerException here.
    return Preconditions.checkNotNullFromProvides(SupportReportModule.INSTANCE.provideSupportReporterAction(impl));
  }
}
