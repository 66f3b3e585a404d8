/*
 * Builds CompanyCardViewModel instances that need two values known only at the call site, a
 * CompanyCardMode and a company id, plus six injected dependencies. The factory keeps six
 * providers; get(mode, companyId) reads each provider once and passes everything to newInstance,
 * which calls the constructor. Unlike the list factory, this class does not implement Dagger's
 * Factory interface, because its get takes arguments; CompanyCardViewModel_Factory_Impl wraps it
 * to expose the CompanyCardViewModel.Factory interface.
 */
package ru.taldaza.features.companies;

import dagger.internal.Provider;

import ru.taldaza.domain.changerequest.CRStatusReasonReading;
import ru.taldaza.domain.companycard.CompanyCardReading;
import ru.taldaza.domain.companycard.CompanyCardWriting;
import ru.taldaza.domain.pharmacycard.PharmacyDynamicsReading;
import ru.taldaza.domain.quiz.QuizRepository;
import ru.taldaza.domain.settingsprofile.SettingsProfileProvider;

public final class CompanyCardViewModel_Factory {
  private final Provider<CompanyCardReading> readingProvider;

  private final Provider<CompanyCardWriting> writingProvider;

  private final Provider<QuizRepository> quizRepositoryProvider;

  private final Provider<CRStatusReasonReading> reasonReadingProvider;

  private final Provider<SettingsProfileProvider> settingsProvider;

  private final Provider<PharmacyDynamicsReading> dynamicsReadingProvider;

  /**
   * Private, so instances come only from create().
   */
  private CompanyCardViewModel_Factory(Provider<CompanyCardReading> readingProvider,
      Provider<CompanyCardWriting> writingProvider,
      Provider<QuizRepository> quizRepositoryProvider,
      Provider<CRStatusReasonReading> reasonReadingProvider,
      Provider<SettingsProfileProvider> settingsProvider,
      Provider<PharmacyDynamicsReading> dynamicsReadingProvider) {
    this.readingProvider = readingProvider;
    this.writingProvider = writingProvider;
    this.quizRepositoryProvider = quizRepositoryProvider;
    this.reasonReadingProvider = reasonReadingProvider;
    this.settingsProvider = settingsProvider;
    this.dynamicsReadingProvider = dynamicsReadingProvider;
  }

  /**
   * companyId is a boxed Long and is passed on without checks, so a null id reaches the view model
   * unchanged; the two call-site arguments come first, matching the constructor's parameter order.
   */
  public CompanyCardViewModel get(CompanyCardMode mode, Long companyId) {
    return newInstance(mode, companyId, readingProvider.get(), writingProvider.get(), quizRepositoryProvider.get(), reasonReadingProvider.get(), settingsProvider.get(), dynamicsReadingProvider.get());
  }

  public static CompanyCardViewModel_Factory create(Provider<CompanyCardReading> readingProvider,
      Provider<CompanyCardWriting> writingProvider,
      Provider<QuizRepository> quizRepositoryProvider,
      Provider<CRStatusReasonReading> reasonReadingProvider,
      Provider<SettingsProfileProvider> settingsProvider,
      Provider<PharmacyDynamicsReading> dynamicsReadingProvider) {
    return new CompanyCardViewModel_Factory(readingProvider, writingProvider, quizRepositoryProvider, reasonReadingProvider, settingsProvider, dynamicsReadingProvider);
  }

  /**
   * Static entry point for callers that already hold all eight values; no providers are involved.
   */
  public static CompanyCardViewModel newInstance(CompanyCardMode mode, Long companyId,
      CompanyCardReading reading, CompanyCardWriting writing, QuizRepository quizRepository,
      CRStatusReasonReading reasonReading, SettingsProfileProvider settings,
      PharmacyDynamicsReading dynamicsReading) {
    return new CompanyCardViewModel(mode, companyId, reading, writing, quizRepository, reasonReading, settings, dynamicsReading);
  }
}
