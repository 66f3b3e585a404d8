/*
 * Supplies a ReportUploader built from a DiagnosticLogger alone. get resolves the logger provider
 * and passes the logger through provideReportUploader to SupportReportModule.INSTANCE.
 */
package ru.taldaza.supportreport.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import ru.taldaza.diagnostics.DiagnosticLogger;
import ru.taldaza.supportreport.ReportUploader;

public final class SupportReportModule_ProvideReportUploaderFactory implements Factory<ReportUploader> {
  private final Provider<DiagnosticLogger> loggerProvider;

  private SupportReportModule_ProvideReportUploaderFactory(
      Provider<DiagnosticLogger> loggerProvider) {
    this.loggerProvider = loggerProvider;
  }

  @Override
  public ReportUploader get() {
    return provideReportUploader(loggerProvider.get());
  }

  public static SupportReportModule_ProvideReportUploaderFactory create(
      Provider<DiagnosticLogger> loggerProvider) {
    return new SupportReportModule_ProvideReportUploaderFactory(loggerProvider);
  }

  /**
   * This can be called without the factory when a DiagnosticLogger is already at hand.
   */
  public static ReportUploader provideReportUploader(DiagnosticLogger logger) {
    // A null from the module method fails here with a NullPointerException instead of reaching
    // callers.
    return Preconditions.checkNotNullFromProvides(SupportReportModule.INSTANCE.provideReportUploader(logger));
  }
}
