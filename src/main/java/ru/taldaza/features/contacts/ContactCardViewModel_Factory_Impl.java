/*
 * Adapts a ContactCardViewModel_Factory to the ContactCardViewModel.Factory interface by
 * forwarding create to the delegate's get. It also wraps one adapter in an InstanceFactory so it
 * can be injected as a provider.
 */
package ru.taldaza.features.contacts;

import dagger.internal.InstanceFactory;

import javax.inject.Provider;

public final class ContactCardViewModel_Factory_Impl implements ContactCardViewModel.Factory {
  private final ContactCardViewModel_Factory delegateFactory;

  ContactCardViewModel_Factory_Impl(ContactCardViewModel_Factory delegateFactory) {
    this.delegateFactory = delegateFactory;
  }

  @Override
  public ContactCardViewModel create(ContactCardMode mode, String contactId) {
    return delegateFactory.get(mode, contactId);
  }

  public static Provider<ContactCardViewModel.Factory> create(
      ContactCardViewModel_Factory delegateFactory) {
    return InstanceFactory.create(new ContactCardViewModel_Factory_Impl(delegateFactory));
  }

  /**
   * Wraps the adapter just as create does, but the result is typed as dagger.internal.Provider
   * instead of javax.inject.Provider. Each get on the result returns that one adapter.
   */
  public static dagger.internal.Provider<ContactCardViewModel.Factory> createFactoryProvider(
      ContactCardViewModel_Factory delegateFactory) {
    return InstanceFactory.create(new ContactCardViewModel_Factory_Impl(delegateFactory));
  }
}
