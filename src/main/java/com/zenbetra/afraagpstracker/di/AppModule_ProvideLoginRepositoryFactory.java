/*
 * Supplies the LoginRepository binding from five providers: two ApiService providers, a
 * PreferenceManager, an AuthStateManager and a TokenManager. Each get() resolves all five in order
 * and passes them to AppModule.INSTANCE.provideLoginRepository(), whose result is checked for
 * null. The devices and playback repository factories each take a LoginRepository provider, so
 * they depend on what this factory returns when wired to it.
 */
package com.zenbetra.afraagpstracker.di;

import com.zenbetra.afraagpstracker.data.ApiService;
import com.zenbetra.afraagpstracker.domain.repository.LoginRepository;
import com.zenbetra.afraagpstracker.utils.AuthStateManager;
import com.zenbetra.afraagpstracker.utils.PreferenceManager;
import com.zenbetra.afraagpstracker.utils.TokenManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideLoginRepositoryFactory implements Factory<LoginRepository> {
  private final Provider<ApiService> apiServiceProvider;

  /**
   * Same type as apiServiceProvider. Only its position in the constructor, create() and the module
   * call marks it as the refresh service, and swapping the two would compile without error.
   */
  private final Provider<ApiService> refreshApiServiceProvider;

  private final Provider<PreferenceManager> preferenceManagerProvider;

  private final Provider<AuthStateManager> authStateManagerProvider;

  private final Provider<TokenManager> tokenManagerProvider;

  public AppModule_ProvideLoginRepositoryFactory(Provider<ApiService> apiServiceProvider,
      Provider<ApiService> refreshApiServiceProvider,
      Provider<PreferenceManager> preferenceManagerProvider,
      Provider<AuthStateManager> authStateManagerProvider,
      Provider<TokenManager> tokenManagerProvider) {
    this.apiServiceProvider = apiServiceProvider;
    this.refreshApiServiceProvider = refreshApiServiceProvider;
    this.preferenceManagerProvider = preferenceManagerProvider;
    this.authStateManagerProvider = authStateManagerProvider;
    this.tokenManagerProvider = tokenManagerProvider;
  }

  @Override
  public LoginRepository get() {
    // The five providers are asked left to right, so a failure in an earlier provider stops the
    // later ones from being asked at all.
    return provideLoginRepository(apiServiceProvider.get(), refreshApiServiceProvider.get(), preferenceManagerProvider.get(), authStateManagerProvider.get(), tokenManagerProvider.get());
  }

  public static AppModule_ProvideLoginRepositoryFactory create(
      Provider<ApiService> apiServiceProvider,
      Provider<ApiService> refreshApiServiceProvider,
      Provider<PreferenceManager> preferenceManagerProvider,
      Provider<AuthStateManager> authStateManagerProvider,
      Provider<TokenManager> tokenManagerProvider) {
    return new AppModule_ProvideLoginRepositoryFactory(apiServiceProvider, refreshApiServiceProvider, preferenceManagerProvider, authStateManagerProvider, tokenManagerProvider);
  }

  public static LoginRepository provideLoginRepository(ApiService apiService,
      ApiService refreshApiService, PreferenceManager preferenceManager,
      AuthStateManager authStateManager, TokenManager tokenManager) {
    // checkNotNullFromProvides turns a null from the module method into an immediate
    // NullPointerException.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideLoginRepository(apiService, refreshApiService, preferenceManager, authStateManager, tokenManager));
  }
}
