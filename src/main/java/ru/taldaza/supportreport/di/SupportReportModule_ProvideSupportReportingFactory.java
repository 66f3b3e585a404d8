/*
 * Exposes a SupportReporterImpl as the SupportReporting type, in the same way as the action
 * factory exposes it as SupportReporterAction. get resolves implProvider and passes the result to
 * SupportReportModule.INSTANCE.provideSupportReporting.
 */
package ru.taldaza.supportreport.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import ru.taldaza.supportreport.SupportReporterImpl;
import ru.taldaza.supportreport.SupportReporting;

public final class SupportReportModule_ProvideSupportReportingFactory implements Factory<SupportReporting> {
  private final Provider<SupportReporterImpl> implProvider;

  private SupportReportModule_ProvideSupportReportingFactory(
      Provider<SupportReporterImpl> implProvider) {
    this.implProvider = implProvider;
  }

  @Override
  public SupportReporting get() {
    return provideSupportReporting(implProvider.get());
  }

  public static SupportReportModule_ProvideSupportReportingFactory create(
      Provider<SupportReporterImpl> implProvider) {
    return new SupportReportModule_ProvideSupportReportingFactory(implProvider);
  }

  public static SupportReporting provideSupportReporting(SupportReporterImpl impl) {
    // A null from the module method throws a NullPointerException here; otherwise the result is
    // returned unchanged.
    return Preconditions.checkNotNullFromProvides(SupportReportModule.INSTANCE.provideSupportReporting(impl));
  }
}
