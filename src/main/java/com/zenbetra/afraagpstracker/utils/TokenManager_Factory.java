/*
 * Builds TokenManager from a PreferenceManager and an AuthStateManager, so token handling is tied
 * to both stored preferences and auth state.
 */
package com.zenbetra.afraagpstracker.utils;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TokenManager_Factory implements Factory<TokenManager> {
  private final Provider<PreferenceManager> preferenceManagerProvider;

  private final Provider<AuthStateManager> authStateManagerProvider;

  public TokenManager_Factory(Provider<PreferenceManager> preferenceManagerProvider,
      Provider<AuthStateManager> authStateManagerProvider) {
    this.preferenceManagerProvider = preferenceManagerProvider;
    this.authStateManagerProvider = authStateManagerProvider;
  }

  @Override
  public TokenManager get() {
    // Each call asks both providers and constructs a new TokenManager; whether the
    // AuthStateManager is shared depends on its provider's scope.
    return newInstance(preferenceManagerProvider.get(), authStateManagerProvider.get());
  }

  /**
   * Only wraps the two providers; nothing is resolved at creation.
   */
  public static TokenManager_Factory create(Provider<PreferenceManager> preferenceManagerProvider,
      Provider<AuthStateManager> authStateManagerProvider) {
    return new TokenManager_Factory(preferenceManagerProvider, authStateManagerProvider);
  }

  /**
   * Bypasses providers when the caller already holds both dependencies.
   */
  public static TokenManager newInstance(PreferenceManager preferenceManager,
      AuthStateManager authStateManager) {
    return new TokenManager(preferenceManager, authStateManager);
  }
}
