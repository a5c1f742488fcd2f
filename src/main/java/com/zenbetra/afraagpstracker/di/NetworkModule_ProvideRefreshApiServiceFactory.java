/*
 * Supplies the ApiService that the login repository factories take as their refresh service. Each
 * get() resolves a Gson and an OkHttpClient from the stored providers and passes them to
 * NetworkModule.INSTANCE.provideRefreshApiService(). Because it returns the same ApiService type
 * as the main service, only its separate binding keeps the two apart.
 */
package com.zenbetra.afraagpstracker.di;

import com.zenbetra.afraagpstracker.data.ApiService;
import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class NetworkModule_ProvideRefreshApiServiceFactory implements Factory<ApiService> {
  private final Provider<Gson> gsonProvider;

  private final Provider<OkHttpClient> okHttpClientProvider;

  public NetworkModule_ProvideRefreshApiServiceFactory(Provider<Gson> gsonProvider,
      Provider<OkHttpClient> okHttpClientProvider) {
    this.gsonProvider = gsonProvider;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public ApiService get() {
    // Gson is requested before the OkHttpClient, and each call goes back to the module method.
    return provideRefreshApiService(gsonProvider.get(), okHttpClientProvider.get());
  }

  public static NetworkModule_ProvideRefreshApiServiceFactory create(Provider<Gson> gsonProvider,
      Provider<OkHttpClient> okHttpClientProvider) {
    return new NetworkModule_ProvideRefreshApiServiceFactory(gsonProvider, okHttpClientProvider);
  }

  public static ApiService provideRefreshApiService(Gson gson, OkHttpClient okHttpClient) {
    // A null from the module method triggers a NullPointerException here.
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideRefreshApiService(gson, okHttpClient));
  }
}
