/*
 * Adapts CompanyCardViewModel_Factory to CompanyCardViewModel.Factory, so callers pass only a mode
 * and company id and the delegate supplies the injected dependencies.
 */
package ru.taldaza.features.companies;

import dagger.internal.InstanceFactory;

import javax.inject.Provider;

public final class CompanyCardViewModel_Factory_Impl implements CompanyCardViewModel.Factory {
  private final CompanyCardViewModel_Factory delegateFactory;

  CompanyCardViewModel_Factory_Impl(CompanyCardViewModel_Factory delegateFactory) {
    this.delegateFactory = delegateFactory;
  }

  @Override
  public CompanyCardViewModel create(CompanyCardMode mode, Long companyId) {
    return delegateFactory.get(mode, companyId);
  }

  /**
   * Both static methods wrap one new adapter in an InstanceFactory, which hands back that same
   * adapter on each get(); only the returned Provider type differs.
   */
  public static Provider<CompanyCardViewModel.Factory> create(
      CompanyCardViewModel_Factory delegateFactory) {
    return InstanceFactory.create(new CompanyCardViewModel_Factory_Impl(delegateFactory));
  }

  public static dagger.internal.Provider<CompanyCardViewModel.Factory> createFactoryProvider(
      CompanyCardViewModel_Factory delegateFactory) {
    return InstanceFactory.create(new CompanyCardViewModel_Factory_Impl(delegateFactory));
  }
}
