/*
 * Provides HttpUrlConnectionSupportGetClient objects, which take no constructor arguments. create
 * returns one shared factory, and every get or newInstance call builds a new client.
 */
package ru.taldaza.data.support;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class HttpUrlConnectionSupportGetClient_Factory implements Factory<HttpUrlConnectionSupportGetClient> {
  @Override
  public HttpUrlConnectionSupportGetClient get() {
    return newInstance();
  }

  public static HttpUrlConnectionSupportGetClient_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static HttpUrlConnectionSupportGetClient newInstance() {
    return new HttpUrlConnectionSupportGetClient();
  }

  // Lazy holder: INSTANCE is created on the first create call, once, with thread safety coming
  // from JVM class initialisation.
  private static final class InstanceHolder {
    static final HttpUrlConnectionSupportGetClient_Factory INSTANCE = new HttpUrlConnectionSupportGetClient_Factory();
  }
}
