/*
 * Dagger factory for the default ApiService. get() pulls Gson and the OkHttpClient from their
 * providers on every call and hands them to NetworkModule. The static provideApiService lets a
 * component call the module directly without a factory object. get() builds a new service each
 * time, so any caching as a singleton is left to the component.
 */
package com.zenbetra.afraagpstracker.di;

import com.zenbetra.afraagpstracker.data.ApiService;
import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

/**
 * Supplies the ordinary ApiService built by NetworkModule from Gson and the authenticated
 * OkHttpClient.
 */
public final class NetworkModule_ProvideApiServiceFactory implements Factory<ApiService> {
  private final Provider<Gson> gsonProvider;

  private final Provider<OkHttpClient> okHttpClientProvider;

  public NetworkModule_ProvideApiServiceFactory(Provider<Gson> gsonProvider,
      Provider<OkHttpClient> okHttpClientProvider) {
    this.gsonProvider = gsonProvider;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public ApiService get() {
    // The providers are resolved only here, when get() runs, not when the factory is constructed.
    return provideApiService(gsonProvider.get(), okHttpClientProvider.get());
  }

  public static NetworkModule_ProvideApiServiceFactory create(Provider<Gson> gsonProvider,
      Provider<OkHttpClient> okHttpClientProvider) {
    return new NetworkModule_ProvideApiServiceFactory(gsonProvider, okHttpClientProvider);
  }

  public static ApiService provideApiService(Gson gson, OkHttpClient okHttpClient) {
    // Throws a NullPointerException if the module returns null.
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideApiService(gson, okHttpClient));
  }
}
