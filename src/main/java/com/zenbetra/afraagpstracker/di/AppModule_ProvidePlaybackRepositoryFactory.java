/*
 * Supplies the PlaybackRepository binding. Each get() resolves an ApiService and a LoginRepository
 * and passes them to AppModule.INSTANCE.providePlaybackRepository(). Callers receive the interface
 * type only, and the result is checked for null before it is returned. The static
 * providePlaybackRepository() serves callers that already hold both dependencies.
 */
package com.zenbetra.afraagpstracker.di;

import com.zenbetra.afraagpstracker.data.ApiService;
import com.zenbetra.afraagpstracker.domain.repository.LoginRepository;
import com.zenbetra.afraagpstracker.domain.repository.PlaybackRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvidePlaybackRepositoryFactory implements Factory<PlaybackRepository> {
  private final Provider<ApiService> apiServiceProvider;

  private final Provider<LoginRepository> loginRepositoryProvider;

  public AppModule_ProvidePlaybackRepositoryFactory(Provider<ApiService> apiServiceProvider,
      Provider<LoginRepository> loginRepositoryProvider) {
    this.apiServiceProvider = apiServiceProvider;
    this.loginRepositoryProvider = loginRepositoryProvider;
  }

  @Override
  public PlaybackRepository get() {
    // The ApiService provider is asked before the LoginRepository provider on every call, and no
    // result is kept between calls.
    return providePlaybackRepository(apiServiceProvider.get(), loginRepositoryProvider.get());
  }

  public static AppModule_ProvidePlaybackRepositoryFactory create(
      Provider<ApiService> apiServiceProvider,
      Provider<LoginRepository> loginRepositoryProvider) {
    return new AppModule_ProvidePlaybackRepositoryFactory(apiServiceProvider, loginRepositoryProvider);
  }

  public static PlaybackRepository providePlaybackRepository(ApiService apiService,
      LoginRepository loginRepository) {
    // A null from the module method is reported as a NullPointerException at this point rather
    // than surfacing later inside a caller.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.providePlaybackRepository(apiService, loginRepository));
  }
}
