/*
 * Supplies an OkHttpClient that AppModule-style wiring calls authenticated. Each get() takes a
 * base OkHttpClient and an AuthInterceptor from the stored providers and passes them to
 * NetworkModule.INSTANCE.provideAuthenticatedOkHttpClient(), then checks the result for null.
 */
package com.zenbetra.afraagpstracker.di;

import com.zenbetra.afraagpstracker.utils.AuthInterceptor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class NetworkModule_ProvideAuthenticatedOkHttpClientFactory implements Factory<OkHttpClient> {
  /**
   * Input and output share the type OkHttpClient, so the provider passed in must yield a different
   * client binding. If it resolved back to this factory, get() would recurse without end.
   */
  private final Provider<OkHttpClient> baseClientProvider;

  private final Provider<AuthInterceptor> authInterceptorProvider;

  public NetworkModule_ProvideAuthenticatedOkHttpClientFactory(
      Provider<OkHttpClient> baseClientProvider, Provider<AuthInterceptor> authInterceptorProvider) {
    this.baseClientProvider = baseClientProvider;
    this.authInterceptorProvider = authInterceptorProvider;
  }

  @Override
  public OkHttpClient get() {
    // The base client is requested before the interceptor on every call.
    return provideAuthenticatedOkHttpClient(baseClientProvider.get(), authInterceptorProvider.get());
  }

  public static NetworkModule_ProvideAuthenticatedOkHttpClientFactory create(
      Provider<OkHttpClient> baseClientProvider, Provider<AuthInterceptor> authInterceptorProvider) {
    return new NetworkModule_ProvideAuthenticatedOkHttpClientFactory(baseClientProvider, authInterceptorProvider);
  }

  public static OkHttpClient provideAuthenticatedOkHttpClient(OkHttpClient baseClient,
      AuthInterceptor authInterceptor) {
    // A null from the module method is raised as a NullPointerException instead of being returned.
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideAuthenticatedOkHttpClient(baseClient, authInterceptor));
  }
}
