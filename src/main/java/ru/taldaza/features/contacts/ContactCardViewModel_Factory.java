/*
 * Creates ContactCardViewModel objects by joining two caller-supplied values, a ContactCardMode
 * and a contact id, with four dependencies taken from providers when the view model is made.
 * create stores the providers, and get pulls one value from each. get then hands everything to
 * newInstance, which calls the constructor.
 */
package ru.taldaza.features.contacts;

import dagger.internal.Provider;

import ru.taldaza.domain.changerequest.CRStatusReasonReading;
import ru.taldaza.domain.contactcard.ContactCardReading;
import ru.taldaza.domain.contactcard.ContactCardWriting;
import ru.taldaza.domain.settingsprofile.SettingsProfileProvider;

public final class ContactCardViewModel_Factory {
  private final Provider<ContactCardReading> readingProvider;

  private final Provider<ContactCardWriting> writingProvider;

  private final Provider<CRStatusReasonReading> reasonReadingProvider;

  private final Provider<SettingsProfileProvider> settingsProvider;

  /**
   * Private, so callers obtain a factory only through create.
   */
  private ContactCardViewModel_Factory(Provider<ContactCardReading> readingProvider,
      Provider<ContactCardWriting> writingProvider,
      Provider<CRStatusReasonReading> reasonReadingProvider,
      Provider<SettingsProfileProvider> settingsProvider) {
    this.readingProvider = readingProvider;
    this.writingProvider = writingProvider;
    this.reasonReadingProvider = reasonReadingProvider;
    this.settingsProvider = settingsProvider;
  }

  /**
   * Calls get on every provider each time, so whether two view models share a dependency depends
   * on how those providers are scoped. mode and contactId pass through unchanged and unchecked.
   */
  public ContactCardViewModel get(ContactCardMode mode, String contactId) {
    return newInstance(mode, contactId, readingProvider.get(), writingProvider.get(), reasonReadingProvider.get(), settingsProvider.get());
  }

  public static ContactCardViewModel_Factory create(
      Provider<ContactCardReading> readingProvider,
      Provider<ContactCardWriting> writingProvider,
      Provider<CRStatusReasonReading> reasonReadingProvider,
      Provider<SettingsProfileProvider> settingsProvider) {
    return new ContactCardViewModel_Factory(readingProvider, writingProvider, reasonReadingProvider, settingsProvider);
  }

  /**
   * Arguments go to the constructor in this same order, so they must stay aligned with
   * ContactCardViewModel's parameter list.
   */
  public static ContactCardViewModel newInstance(ContactCardMode mode, String contactId,
      ContactCardReading reading, ContactCardWriting writing, CRStatusReasonReading reasonReading,
      SettingsProfileProvider settings) {
    return new ContactCardViewModel(mode, contactId, reading, writing, reasonReading, settings);
  }
}
