/*
 * Fills MainActivity's authStateManager and preferenceManager fields, calling get() on one
 * provider for each field every time injectMembers runs.
 */
package com.zenbetra.afraagpstracker;

import com.zenbetra.afraagpstracker.utils.AuthStateManager;
import com.zenbetra.afraagpstracker.utils.PreferenceManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final Provider<AuthStateManager> authStateManagerProvider;

  private final Provider<PreferenceManager> preferenceManagerProvider;

  public MainActivity_MembersInjector(Provider<AuthStateManager> authStateManagerProvider,
      Provider<PreferenceManager> preferenceManagerProvider) {
    this.authStateManagerProvider = authStateManagerProvider;
    this.preferenceManagerProvider = preferenceManagerProvider;
  }

  public static MembersInjector<MainActivity> create(
      Provider<AuthStateManager> authStateManagerProvider,
      Provider<PreferenceManager> preferenceManagerProvider) {
    return new MainActivity_MembersInjector(authStateManagerProvider, preferenceManagerProvider);
  }

  /**
   * Assigns the auth state manager first, then the preference manager; both are direct field
   * writes, so those fields cannot be private in MainActivity.
   */
  @Override
  public void injectMembers(MainActivity instance) {
    injectAuthStateManager(instance, authStateManagerProvider.get());
    injectPreferenceManager(instance, preferenceManagerProvider.get());
  }

  /**
   * Static setters assign a field from an instance the caller already holds, bypassing the
   * providers.
   */
  public static void injectAuthStateManager(MainActivity instance,
      AuthStateManager authStateManager) {
    instance.authStateManager = authStateManager;
  }

  public static void injectPreferenceManager(MainActivity instance,
      PreferenceManager preferenceManager) {
    instance.preferenceManager = preferenceManager;
  }
}
