/*
 * Supplies TokenManager. Each get() resolves a PreferenceManager and an AuthStateManager and
 * passes them to AppModule.INSTANCE.provideTokenManager(). The same two manager types are also
 * handed to the LoginRepository factories alongside the TokenManager this factory yields.
 */
package com.zenbetra.afraagpstracker.di;

import com.zenbetra.afraagpstracker.utils.AuthStateManager;
import com.zenbetra.afraagpstracker.utils.PreferenceManager;
import com.zenbetra.afraagpstracker.utils.TokenManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideTokenManagerFactory implements Factory<TokenManager> {
  private final Provider<PreferenceManager> preferenceManagerProvider;

  private final Provider<AuthStateManager> authStateManagerProvider;

  public AppModule_ProvideTokenManagerFactory(
      Provider<PreferenceManager> preferenceManagerProvider,
      Provider<AuthStateManager> authStateManagerProvider) {
    this.preferenceManagerProvider = preferenceManagerProvider;
    this.authStateManagerProvider = authStateManagerProvider;
  }

  @Override
  public TokenManager get() {
    // The PreferenceManager provider is asked before the AuthStateManager provider. Whether
    // repeated calls share one TokenManager is decided by the module method and how this factory
    // is wrapped, not here.
    return provideTokenManager(preferenceManagerProvider.get(), authStateManagerProvider.get());
  }

  public static AppModule_ProvideTokenManagerFactory create(
      Provider<PreferenceManager> preferenceManagerProvider,
      Provider<AuthStateManager> authStateManagerProvider) {
    return new AppModule_ProvideTokenManagerFactory(preferenceManagerProvider, authStateManagerProvider);
  }

  public static TokenManager provideTokenManager(PreferenceManager preferenceManager,
      AuthStateManager authStateManager) {
    // A null from the module method becomes a NullPointerException here.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideTokenManager(preferenceManager, authStateManager));
  }
}
