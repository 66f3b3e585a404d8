/*
 * Creates ContactPreviewViewModel objects from a caller-supplied contact id plus three
 * dependencies read from providers at creation time. create stores the providers, and get fetches
 * one value from each. get then passes all of them to newInstance, which calls the constructor.
 */
package ru.taldaza.features.contacts;

import dagger.internal.Provider;

import ru.taldaza.domain.quiz.QuizRepository;
import ru.taldaza.domain.repository.ContactListRepository;
import ru.taldaza.domain.settingsprofile.SettingsProfileProvider;

public final class ContactPreviewViewModel_Factory {
  private final Provider<ContactListRepository> repositoryProvider;

  private final Provider<QuizRepository> quizRepositoryProvider;

  private final Provider<SettingsProfileProvider> settingsProvider;

  private ContactPreviewViewModel_Factory(Provider<ContactListRepository> repositoryProvider,
      Provider<QuizRepository> quizRepositoryProvider,
      Provider<SettingsProfileProvider> settingsProvider) {
    this.repositoryProvider = repositoryProvider;
    this.quizRepositoryProvider = quizRepositoryProvider;
    this.settingsProvider = settingsProvider;
  }

  /**
   * Each call asks every provider for a value anew. contactId is forwarded as given, with no null
   * check here.
   */
  public ContactPreviewViewModel get(String contactId) {
    return newInstance(contactId, repositoryProvider.get(), quizRepositoryProvider.get(), settingsProvider.get());
  }

  public static ContactPreviewViewModel_Factory create(
      Provider<ContactListRepository> repositoryProvider,
      Provider<QuizRepository> quizRepositoryProvider,
      Provider<SettingsProfileProvider> settingsProvider) {
    return new ContactPreviewViewModel_Factory(repositoryProvider, quizRepositoryProvider, settingsProvider);
  }

  /**
   * Parameter order mirrors the ContactPreviewViewModel constructor, which receives the values
   * unchanged.
   */
  public static ContactPreviewViewModel newInstance(String contactId,
      ContactListRepository repository, QuizRepository quizRepository,
      SettingsProfileProvider settings) {
    return new ContactPreviewViewModel(contactId, repository, quizRepository, settings);
  }
}
