/*
 * Fills four dependency fields of a WhiteboxApplication from providers stored at creation.
 * injectMembers reads each provider once, in the order logger, support reporting, crash registry,
 * bundle builder. It passes each value to the matching static setter, which assigns the field
 * directly.
 */
package ru.taldaza.app;

import dagger.MembersInjector;
import dagger.internal.Provider;

import ru.taldaza.diagnostics.CrashEventRegistry;
import ru.taldaza.diagnostics.DiagnosticLoggerImpl;
import ru.taldaza.supportreport.BundleBuilder;
import ru.taldaza.supportreport.SupportReporting;

public final class WhiteboxApplication_MembersInjector implements MembersInjector<WhiteboxApplication> {
  /**
   * Declared as the concrete DiagnosticLoggerImpl type, so the binding graph must supply that
   * class itself, not only an interface it implements.
   */
  private final Provider<DiagnosticLoggerImpl> diagnosticLoggerProvider;

  private final Provider<SupportReporting> supportReportingProvider;

  private final Provider<CrashEventRegistry> crashEventRegistryProvider;

  private final Provider<BundleBuilder> bundleBuilderProvider;

  private WhiteboxApplication_MembersInjector(
      Provider<DiagnosticLoggerImpl> diagnosticLoggerProvider,
      Provider<SupportReporting> supportReportingProvider,
      Provider<CrashEventRegistry> crashEventRegistryProvider,
      Provider<BundleBuilder> bundleBuilderProvider) {
    this.diagnosticLoggerProvider = diagnosticLoggerProvider;
    this.supportReportingProvider = supportReportingProvider;
    this.crashEventRegistryProvider = crashEventRegistryProvider;
    this.bundleBuilderProvider = bundleBuilderProvider;
  }

  @Override
  public void injectMembers(WhiteboxApplication instance) {
    // No field is set before its provider returns; an exception from a later provider leaves the
    // earlier fields assigned and the rest unset.
    injectDiagnosticLogger(instance, diagnosticLoggerProvider.get());
    injectSupportReporting(instance, supportReportingProvider.get());
    injectCrashEventRegistry(instance, crashEventRegistryProvider.get());
    injectBundleBuilder(instance, bundleBuilderProvider.get());
  }

  /**
   * Stores the providers without calling them, so nothing is resolved until injectMembers.
   */
  public static MembersInjector<WhiteboxApplication> create(
      Provider<DiagnosticLoggerImpl> diagnosticLoggerProvider,
      Provider<SupportReporting> supportReportingProvider,
      Provider<CrashEventRegistry> crashEventRegistryProvider,
      Provider<BundleBuilder> bundleBuilderProvider) {
    return new WhiteboxApplication_MembersInjector(diagnosticLoggerProvider, supportReportingProvider, crashEventRegistryProvider, bundleBuilderProvider);
  }

  /**
   * Direct assignment requires the field on WhiteboxApplication to be non-private; calling this
   * alone replaces just that one field.
   */
  public static void injectDiagnosticLogger(WhiteboxApplication instance,
      DiagnosticLoggerImpl diagnosticLogger) {
    instance.diagnosticLogger = diagnosticLogger;
  }

  public static void injectSupportReporting(WhiteboxApplication instance,
      SupportReporting supportReporting) {
    instance.supportReporting = supportReporting;
  }

  public static void injectCrashEventRegistry(WhiteboxApplication instance,
      CrashEventRegistry crashEventRegistry) {
    instance.crashEventRegistry = crashEventRegistry;
  }

  public static void injectBundleBuilder(WhiteboxApplication instance,
      BundleBuilder bundleBuilder) {
    instance.bundleBuilder = bundleBuilder;
  }
}
