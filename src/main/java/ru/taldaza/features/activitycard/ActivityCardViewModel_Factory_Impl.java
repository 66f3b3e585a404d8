/*
 * Adapts ActivityCardViewModel_Factory to the ActivityCardViewModel.Factory interface.
 * create(mode, seed) forwards both arguments to the delegate's get, which adds the injected
 * services.
 */
package ru.taldaza.features.activitycard;

import dagger.internal.InstanceFactory;

import javax.inject.Provider;

public final class ActivityCardViewModel_Factory_Impl implements ActivityCardViewModel.Factory {
  private final ActivityCardViewModel_Factory delegateFactory;

  ActivityCardViewModel_Factory_Impl(ActivityCardViewModel_Factory delegateFactory) {
    this.delegateFactory = delegateFactory;
  }

  @Override
  public ActivityCardViewModel create(ActivityCardMode mode, PostponedActivitySeed seed) {
    return delegateFactory.get(mode, seed);
  }

  /**
   * Wraps a single new adapter in an InstanceFactory, so every get() on the returned provider
   * yields that same adapter.
   */
  public static Provider<ActivityCardViewModel.Factory> create(ActivityCardViewModel_Factory delegateFactory) {
    return InstanceFactory.create(new ActivityCardViewModel_Factory_Impl(delegateFactory));
  }

  /**
   * Identical to create except that it returns the dagger.internal Provider type instead of the
   * javax.inject one.
   */
  public static dagger.internal.Provider<ActivityCardViewModel.Factory> createFactoryProvider(
      ActivityCardViewModel_Factory delegateFactory) {
    return InstanceFactory.create(new ActivityCardViewModel_Factory_Impl(delegateFactory));
  }
}
