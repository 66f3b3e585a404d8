/*
 * Supplies an RSACipher from AuthModule with no dependencies, so create() always returns the
 * single factory held by the nested holder class.
 */
package ru.taldaza.app.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ru.taldaza.network.crypto.RSACipher;

public final class AuthModule_ProvideRsaCipherFactory implements Factory<RSACipher> {
  @Override
  public RSACipher get() {
    return provideRsaCipher();
  }

  public static AuthModule_ProvideRsaCipherFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static RSACipher provideRsaCipher() {
    // A null from the module fails fast with NullPointerException.
    return Preconditions.checkNotNullFromProvides(AuthModule.INSTANCE.provideRsaCipher());
  }

  private static final class InstanceHolder {
    static final AuthModule_ProvideRsaCipherFactory INSTANCE = new AuthModule_ProvideRsaCipherFactory();
  }
}
