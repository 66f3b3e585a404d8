/*
 * Supplies NoOpSyncClient objects, which need no inputs. create() always returns the one factory
 * held in InstanceHolder, while get() and newInstance() build a new client on every call.
 */
package ru.taldaza.data.sync;

import dagger.internal.Factory;

public final class NoOpSyncClient_Factory implements Factory<NoOpSyncClient> {
  @Override
  public NoOpSyncClient get() {
    return newInstance();
  }

  public static NoOpSyncClient_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static NoOpSyncClient newInstance() {
    return new NoOpSyncClient();
  }

  private static final class InstanceHolder {
    static final NoOpSyncClient_Factory INSTANCE = new NoOpSyncClient_Factory();
  }
}
