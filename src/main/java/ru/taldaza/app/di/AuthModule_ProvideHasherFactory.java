/*
 * Supplies a Hasher from AuthModule with no inputs. create() hands out one shared factory kept in
 * a lazily initialised nested class.
 */
package ru.taldaza.app.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ru.taldaza.network.crypto.Hasher;

public final class AuthModule_ProvideHasherFactory implements Factory<Hasher> {
  @Override
  public Hasher get() {
    return provideHasher();
  }

  public static AuthModule_ProvideHasherFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static Hasher provideHasher() {
    // Throws NullPointerException if the module returns null.
    return Preconditions.checkNotNullFromProvides(AuthModule.INSTANCE.provideHasher());
  }

  private static final class InstanceHolder {
    static final AuthModule_ProvideHasherFactory INSTANCE = new AuthModule_ProvideHasherFactory();
  }
}
