/*
 * Exposes a ContactPreviewViewModel_Factory through the ContactPreviewViewModel.Factory interface.
 * Callers supply only a contact id and get a view model whose other dependencies come from the
 * delegate's providers.
 */
package ru.taldaza.features.contacts;

import dagger.internal.InstanceFactory;

import javax.inject.Provider;

public final class ContactPreviewViewModel_Factory_Impl implements ContactPreviewViewModel.Factory {
  private final ContactPreviewViewModel_Factory delegateFactory;

  ContactPreviewViewModel_Factory_Impl(ContactPreviewViewModel_Factory delegateFactory) {
    this.delegateFactory = delegateFactory;
  }

  @Override
  public ContactPreviewViewModel create(String contactId) {
    return delegateFactory.get(contactId);
  }

  public static Provider<ContactPreviewViewModel.Factory> create(
      ContactPreviewViewModel_Factory delegateFactory) {
    return InstanceFactory.create(new ContactPreviewViewModel_Factory_Impl(delegateFactory));
  }

  /**
   * Differs from create only in the Provider type it returns. Both wrap a fresh adapter around the
   * same delegate.
   */
  public static dagger.internal.Provider<ContactPreviewViewModel.Factory> createFactoryProvider(
      ContactPreviewViewModel_Factory delegateFactory) {
    return InstanceFactory.create(new ContactPreviewViewModel_Factory_Impl(delegateFactory));
  }
}
