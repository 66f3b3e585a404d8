/*
 * Supplies a ClientKeyPairGenerator from AuthModule with no inputs, so one factory object can
 * serve everyone.
 */
package ru.taldaza.app.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ru.taldaza.auth.ClientKeyPairGenerator;

public final class AuthModule_ProvideClientKeyPairGeneratorFactory implements Factory<ClientKeyPairGenerator> {
  @Override
  public ClientKeyPairGenerator get() {
    return provideClientKeyPairGenerator();
  }

  public static AuthModule_ProvideClientKeyPairGeneratorFactory create() {
    // The holder class is initialised on first access, which the JVM makes thread-safe, so every
    // create() returns the same factory.
    return InstanceHolder.INSTANCE;
  }

  public static ClientKeyPairGenerator provideClientKeyPairGenerator() {
    // A null from the module fails here with NullPointerException.
    return Preconditions.checkNotNullFromProvides(AuthModule.INSTANCE.provideClientKeyPairGenerator());
  }

  private static final class InstanceHolder {
    static final AuthModule_ProvideClientKeyPairGeneratorFactory INSTANCE = new AuthModule_ProvideClientKeyPairGeneratorFactory();
  }
}
