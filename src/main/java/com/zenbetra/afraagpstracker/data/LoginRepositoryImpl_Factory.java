/*
 * Builds a LoginRepositoryImpl from five providers: two separate ApiService providers, a
 * PreferenceManager, an AuthStateManager and a TokenManager. get() resolves all five and hands
 * them to newInstance(), which calls the constructor. The public constructor and create() only
 * store the providers. Two parameters share the type ApiService, so the regular and refresh
 * services are told apart only by their position in each parameter list.
 */
package com.zenbetra.afraagpstracker.data;

import com.zenbetra.afraagpstracker.utils.AuthStateManager;
import com.zenbetra.afraagpstracker.utils.PreferenceManager;
import com.zenbetra.afraagpstracker.utils.TokenManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LoginRepositoryImpl_Factory implements Factory<LoginRepositoryImpl> {
  private final Provider<ApiService> apiServiceProvider;

  /**
   * Has the same type as apiServiceProvider, so passing the two in swapped order to create() or
   * the constructor would still compile but give the repository each service in the other's slot.
   */
  private final Provider<ApiService> refreshApiServiceProvider;

  private final Provider<PreferenceManager> preferenceManagerProvider;

  private final Provider<AuthStateManager> authStateManagerProvider;

  private final Provider<TokenManager> tokenManagerProvider;

  public LoginRepositoryImpl_Factory(Provider<ApiService> apiServiceProvider,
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
  public LoginRepositoryImpl get() {
    // The providers are asked in parameter order, and a new LoginRepositoryImpl is built on every
    // call. Whether the five dependencies are shared between calls depends only on how each
    // provider was set up.
    return newInstance(apiServiceProvider.get(), refreshApiServiceProvider.get(), preferenceManagerProvider.get(), authStateManagerProvider.get(), tokenManagerProvider.get());
  }

  public static LoginRepositoryImpl_Factory create(Provider<ApiService> apiServiceProvider,
      Provider<ApiService> refreshApiServiceProvider,
      Provider<PreferenceManager> preferenceManagerProvider,
      Provider<AuthStateManager> authStateManagerProvider,
      Provider<TokenManager> tokenManagerProvider) {
    return new LoginRepositoryImpl_Factory(apiServiceProvider, refreshApiServiceProvider, preferenceManagerProvider, authStateManagerProvider, tokenManagerProvider);
  }

  /**
   * Argument order must match the LoginRepositoryImpl constructor: apiService first, then
   * refreshApiService, then the three managers.
   */
  public static LoginRepositoryImpl newInstance(ApiService apiService, ApiService refreshApiService,
      PreferenceManager preferenceManager, AuthStateManager authStateManager,
      TokenManager tokenManager) {
    return new LoginRepositoryImpl(apiService, refreshApiService, preferenceManager, authStateManager, tokenManager);
  }
}
