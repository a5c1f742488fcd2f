/*
 * Builds a PlaybackRepositoryImpl on each get() call from an ApiService and a LoginRepository
 * taken from the stored providers. It has the same shape as the devices repository factory.
 * create() stores the providers, and newInstance() is the direct path when both values are already
 * in hand.
 */
package com.zenbetra.afraagpstracker.data;

import com.zenbetra.afraagpstracker.domain.repository.LoginRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PlaybackRepositoryImpl_Factory implements Factory<PlaybackRepositoryImpl> {
  private final Provider<ApiService> apiServiceProvider;

  private final Provider<LoginRepository> loginRepositoryProvider;

  public PlaybackRepositoryImpl_Factory(Provider<ApiService> apiServiceProvider,
      Provider<LoginRepository> loginRepositoryProvider) {
    this.apiServiceProvider = apiServiceProvider;
    this.loginRepositoryProvider = loginRepositoryProvider;
  }

  @Override
  public PlaybackRepositoryImpl get() {
    // The ApiService provider is asked first and the LoginRepository provider second. Each call
    // returns a new repository, because nothing is cached here.
    return newInstance(apiServiceProvider.get(), loginRepositoryProvider.get());
  }

  public static PlaybackRepositoryImpl_Factory create(Provider<ApiService> apiServiceProvider,
      Provider<LoginRepository> loginRepositoryProvider) {
    return new PlaybackRepositoryImpl_Factory(apiServiceProvider, loginRepositoryProvider);
  }

  public static PlaybackRepositoryImpl newInstance(ApiService apiService,
      LoginRepository loginRepository) {
    return new PlaybackRepositoryImpl(apiService, loginRepository);
  }
}
