/*
 * Supplies an OkHttpClient built from an HttpLoggingInterceptor. Each get() pulls the interceptor
 * from the stored provider and passes it to
 * NetworkModule.INSTANCE.provideUnauthenticatedOkHttpClient(). It needs no other client, so it can
 * be resolved without any other OkHttpClient binding.
 */
package com.zenbetra.afraagpstracker.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public final class NetworkModule_ProvideUnauthenticatedOkHttpClientFactory implements Factory<OkHttpClient> {
  private final Provider<HttpLoggingInterceptor> loggingInterceptorProvider;

  public NetworkModule_ProvideUnauthenticatedOkHttpClientFactory(
      Provider<HttpLoggingInterceptor> loggingInterceptorProvider) {
    this.loggingInterceptorProvider = loggingInterceptorProvider;
  }

  @Override
  public OkHttpClient get() {
    // Calls the module method again on every get(). Any sharing of one client has to come from how
    // this factory is wrapped or scoped.
    return provideUnauthenticatedOkHttpClient(loggingInterceptorProvider.get());
  }

  public static NetworkModule_ProvideUnauthenticatedOkHttpClientFactory create(
      Provider<HttpLoggingInterceptor> loggingInterceptorProvider) {
    return new NetworkModule_ProvideUnauthenticatedOkHttpClientFactory(loggingInterceptorProvider);
  }

  public static OkHttpClient provideUnauthenticatedOkHttpClient(
      HttpLoggingInterceptor loggingInterceptor) {
    // Throws a NullPointerException if the module method returns null, so callers never receive a
    // null client.
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideUnauthenticatedOkHttpClient(loggingInterceptor));
  }
}
