/*
 * Builds ActivityCardViewModel objects that need two values known only at the call site, a mode
 * and a seed, plus twenty-three services that come from providers. create() stores the providers.
 * get(mode, seed) draws one value from each provider and passes everything to newInstance, which
 * calls the view model's constructor with the arguments in the same order. The class does not
 * implement Dagger's Factory, since its get takes arguments. ActivityCardViewModel_Factory_Impl
 * wraps it to meet the ActivityCardViewModel.Factory interface.
 */
package ru.taldaza.features.activitycard;

import dagger.internal.Provider;

import ru.taldaza.data.repository.ActivityUniqueIdReading;
import ru.taldaza.domain.quiz.QuizRepository;
import ru.taldaza.domain.repository.ActivityCancellationReasonReading;
import ru.taldaza.domain.repository.ActivityDiscussionReading;
import ru.taldaza.domain.repository.ActivityForEditReading;
import ru.taldaza.domain.repository.ActivitySubTypeReading;
import ru.taldaza.domain.repository.ActivityTypeReading;
import ru.taldaza.domain.repository.BrandReading;
import ru.taldaza.domain.repository.ClientRepository;
import ru.taldaza.domain.repository.CompanyRepository;
import ru.taldaza.domain.repository.ConferenceParticipantReading;
import ru.taldaza.domain.repository.ConferenceReading;
import ru.taldaza.domain.repository.PersonPoolReading;
import ru.taldaza.domain.settingsprofile.SettingsProfileProvider;
import ru.taldaza.domain.usecase.ActivityAuxLocationWriting;
import ru.taldaza.domain.usecase.ActivityDiscussionWriting;
import ru.taldaza.domain.usecase.ActivityLocationProvider;
import ru.taldaza.domain.usecase.ActivityWriting;
import ru.taldaza.domain.usecase.CalendarClock;
import ru.taldaza.domain.usecase.ClientToActivityWriting;
import ru.taldaza.domain.usecase.ConferenceParticipantWriting;
import ru.taldaza.domain.usecase.ConferenceWriting;
import ru.taldaza.domain.usecase.PersonPoolWriting;

/**
 * Holds one provider for each injected dependency of the view model. None of them is called until
 * get runs, so building this factory creates no service.
 */
public final class ActivityCardViewModel_Factory {
  /**
   * The fields, the constructor parameters, the get call and newInstance's parameters all follow
   * one order, matching ActivityCardViewModel's constructor. Adding or removing a dependency means
   * changing all of these lists together and keeping each position aligned.
   */
  private final Provider<ActivityWriting> activityWritingProvider;

  private final Provider<ClientToActivityWriting> clientToActivityWritingProvider;

  private final Provider<ActivityForEditReading> activityForEditReadingProvider;

  private final Provider<ActivityTypeReading> activityTypeReadingProvider;

  /**
   * Supplies the ActivityCancellationReasonReading argument; the field name drops the Activity
   * prefix of its type.
   */
  private final Provider<ActivityCancellationReasonReading> cancellationReasonReadingProvider;

  private final Provider<ActivitySubTypeReading> subTypeReadingProvider;

  private final Provider<ActivityDiscussionWriting> discussionWritingProvider;

  private final Provider<ActivityDiscussionReading> discussionReadingProvider;

  private final Provider<BrandReading> brandReadingProvider;

  private final Provider<ActivityAuxLocationWriting> auxLocationWritingProvider;

  /**
   * A provider of ActivityLocationProvider; the value it returns is passed to newInstance as the
   * location argument.
   */
  private final Provider<ActivityLocationProvider> locationProvider;

  private final Provider<ConferenceWriting> conferenceWritingProvider;

  private final Provider<ConferenceReading> conferenceReadingProvider;

  private final Provider<ConferenceParticipantWriting> participantWritingProvider;

  private final Provider<ConferenceParticipantReading> participantReadingProvider;

  private final Provider<PersonPoolReading> personPoolReadingProvider;

  private final Provider<PersonPoolWriting> personPoolWritingProvider;

  /**
   * Supplies the SettingsProfileProvider value, passed on as the settings argument.
   */
  private final Provider<SettingsProfileProvider> settingsProvider;

  private final Provider<ClientRepository> clientRepositoryProvider;

  private final Provider<CompanyRepository> companyRepositoryProvider;

  private final Provider<QuizRepository> quizRepositoryProvider;

  private final Provider<CalendarClock> clockProvider;

  /**
   * Typed ActivityUniqueIdReading and imported from ru.taldaza.data.repository, unlike the other
   * readers, which come from the domain packages. Its value is always passed last.
   */
  private final Provider<ActivityUniqueIdReading> presentationDemoIdReadingProvider;

  /**
   * Only assigns the providers and checks none of them. A null provider given to create fails only
   * when get calls it, with a NullPointerException at that point.
   */
  private ActivityCardViewModel_Factory(Provider<ActivityWriting> activityWritingProvider,
      Provider<ClientToActivityWriting> clientToActivityWritingProvider,
      Provider<ActivityForEditReading> activityForEditReadingProvider,
      Provider<ActivityTypeReading> activityTypeReadingProvider,
      Provider<ActivityCancellationReasonReading> cancellationReasonReadingProvider,
      Provider<ActivitySubTypeReading> subTypeReadingProvider,
      Provider<ActivityDiscussionWriting> discussionWritingProvider,
      Provider<ActivityDiscussionReading> discussionReadingProvider,
      Provider<BrandReading> brandReadingProvider,
      Provider<ActivityAuxLocationWriting> auxLocationWritingProvider,
      Provider<ActivityLocationProvider> locationProvider,
      Provider<ConferenceWriting> conferenceWritingProvider,
      Provider<ConferenceReading> conferenceReadingProvider,
      Provider<ConferenceParticipantWriting> participantWritingProvider,
      Provider<ConferenceParticipantReading> participantReadingProvider,
      Provider<PersonPoolReading> personPoolReadingProvider,
      Provider<PersonPoolWriting> personPoolWritingProvider,
      Provider<SettingsProfileProvider> settingsProvider,
      Provider<ClientRepository> clientRepositoryProvider,
      Provider<CompanyRepository> companyRepositoryProvider,
      Provider<QuizRepository> quizRepositoryProvider, Provider<CalendarClock> clockProvider,
      Provider<ActivityUniqueIdReading> presentationDemoIdReadingProvider) {
    this.activityWritingProvider = activityWritingProvider;
    this.clientToActivityWritingProvider = clientToActivityWritingProvider;
    this.activityForEditReadingProvider = activityForEditReadingProvider;
    this.activityTypeReadingProvider = activityTypeReadingProvider;
    this.cancellationReasonReadingProvider = cancellationReasonReadingProvider;
    this.subTypeReadingProvider = subTypeReadingProvider;
    this.discussionWritingProvider = discussionWritingProvider;
    this.discussionReadingProvider = discussionReadingProvider;
    this.brandReadingProvider = brandReadingProvider;
    this.auxLocationWritingProvider = auxLocationWritingProvider;
    this.locationProvider = locationProvider;
    this.conferenceWritingProvider = conferenceWritingProvider;
    this.conferenceReadingProvider = conferenceReadingProvider;
    this.participantWritingProvider = participantWritingProvider;
    this.participantReadingProvider = participantReadingProvider;
    this.personPoolReadingProvider = personPoolReadingProvider;
    this.personPoolWritingProvider = personPoolWritingProvider;
    this.settingsProvider = settingsProvider;
    this.clientRepositoryProvider = clientRepositoryProvider;
    this.companyRepositoryProvider = companyRepositoryProvider;
    this.quizRepositoryProvider = quizRepositoryProvider;
    this.clockProvider = clockProvider;
    this.presentationDemoIdReadingProvider = presentationDemoIdReadingProvider;
  }

  /**
   * mode and seed pass through unchanged as the first two constructor arguments. Java evaluates
   * arguments from left to right, so each of the twenty-three providers is then called exactly
   * once, in field order, from activityWritingProvider through presentationDemoIdReadingProvider.
   * Calling get twice gives two view models and calls, for example, clockProvider.get() twice.
   * Whether the two view models share a clock is up to the provider. An exception from any
   * provider stops the call before the view model is built.
   */
  public ActivityCardViewModel get(ActivityCardMode mode, PostponedActivitySeed seed) {
    return newInstance(mode, seed, activityWritingProvider.get(), clientToActivityWritingProvider.get(), activityForEditReadingProvider.get(), activityTypeReadingProvider.get(), cancellationReasonReadingProvider.get(), subTypeReadingProvider.get(), discussionWritingProvider.get(), discussionReadingProvider.get(), brandReadingProvider.get(), auxLocationWritingProvider.get(), locationProvider.get(), conferenceWritingProvider.get(), conferenceReadingProvider.get(), participantWritingProvider.get(), participantReadingProvider.get(), personPoolReadingProvider.get(), personPoolWritingProvider.get(), settingsProvider.get(), clientRepositoryProvider.get(), companyRepositoryProvider.get(), quizRepositoryProvider.get(), clockProvider.get(), presentationDemoIdReadingProvider.get());
  }

  /**
   * The only way to obtain this factory, since the constructor is private. It keeps the providers
   * without calling any, so no dependency is built until get is called.
   */
  public static ActivityCardViewModel_Factory create(
      Provider<ActivityWriting> activityWritingProvider,
      Provider<ClientToActivityWriting> clientToActivityWritingProvider,
      Provider<ActivityForEditReading> activityForEditReadingProvider,
      Provider<ActivityTypeReading> activityTypeReadingProvider,
      Provider<ActivityCancellationReasonReading> cancellationReasonReadingProvider,
      Provider<ActivitySubTypeReading> subTypeReadingProvider,
      Provider<ActivityDiscussionWriting> discussionWritingProvider,
      Provider<ActivityDiscussionReading> discussionReadingProvider,
      Provider<BrandReading> brandReadingProvider,
      Provider<ActivityAuxLocationWriting> auxLocationWritingProvider,
      Provider<ActivityLocationProvider> locationProvider,
      Provider<ConferenceWriting> conferenceWritingProvider,
      Provider<ConferenceReading> conferenceReadingProvider,
      Provider<ConferenceParticipantWriting> participantWritingProvider,
      Provider<ConferenceParticipantReading> participantReadingProvider,
      Provider<PersonPoolReading> personPoolReadingProvider,
      Provider<PersonPoolWriting> personPoolWritingProvider,
      Provider<SettingsProfileProvider> settingsProvider,
      Provider<ClientRepository> clientRepositoryProvider,
      Provider<CompanyRepository> companyRepositoryProvider,
      Provider<QuizRepository> quizRepositoryProvider, Provider<CalendarClock> clockProvider,
      Provider<ActivityUniqueIdReading> presentationDemoIdReadingProvider) {
    return new ActivityCardViewModel_Factory(activityWritingProvider, clientToActivityWritingProvider, activityForEditReadingProvider, activityTypeReadingProvider, cancellationReasonReadingProvider, subTypeReadingProvider, discussionWritingProvider, discussionReadingProvider, brandReadingProvider, auxLocationWritingProvider, locationProvider, conferenceWritingProvider, conferenceReadingProvider, participantWritingProvider, participantReadingProvider, personPoolReadingProvider, personPoolWritingProvider, settingsProvider, clientRepositoryProvider, companyRepositoryProvider, quizRepositoryProvider, clockProvider, presentationDemoIdReadingProvider);
  }

  /**
   * Builds the view model straight from ready values, skipping the providers, and is what get
   * delegates to. It adds nothing of its own: mode, seed and the services reach
   * ActivityCardViewModel's constructor unchanged and in the same order. Its parameter list
   * therefore has to track that constructor.
   */
  public static ActivityCardViewModel newInstance(ActivityCardMode mode,
      PostponedActivitySeed seed, ActivityWriting activityWriting,
      ClientToActivityWriting clientToActivityWriting,
      ActivityForEditReading activityForEditReading, ActivityTypeReading activityTypeReading,
      ActivityCancellationReasonReading cancellationReasonReading,
      ActivitySubTypeReading subTypeReading, ActivityDiscussionWriting discussionWriting,
      ActivityDiscussionReading discussionReading, BrandReading brandReading,
      ActivityAuxLocationWriting auxLocationWriting, ActivityLocationProvider location,
      ConferenceWriting conferenceWriting, ConferenceReading conferenceReading,
      ConferenceParticipantWriting participantWriting,
      ConferenceParticipantReading participantReading, PersonPoolReading personPoolReading,
      PersonPoolWriting personPoolWriting, SettingsProfileProvider settings,
      ClientRepository clientRepository, CompanyRepository companyRepository,
      QuizRepository quizRepository, CalendarClock clock,
      ActivityUniqueIdReading presentationDemoIdReading) {
    return new ActivityCardViewModel(mode, seed, activityWriting, clientToActivityWriting, activityForEditReading, activityTypeReading, cancellationReasonReading, subTypeReading, discussionWriting, discussionReading, brandReading, auxLocationWriting, location, conferenceWriting, conferenceReading, participantWriting, participantReading, personPoolReading, personPoolWriting, settings, clientRepository, companyRepository, quizRepository, clock, presentationDemoIdReading);
  }
}
