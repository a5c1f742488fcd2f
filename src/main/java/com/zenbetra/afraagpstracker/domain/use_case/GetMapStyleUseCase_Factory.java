/*
 * Builds GetMapStyleUseCase objects for Dagger from a PreferenceManager: create wraps a provider
 * in a factory, get asks that provider for a manager each time, and newInstance passes the manager
 * straight to the use case constructor.
 */
package com.zenbetra.afraagpstracker.domain.use_case;

import com.zenbetra.afraagpstracker.utils.PreferenceManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetMapStyleUseCase_Factory implements Factory<GetMapStyleUseCase> {
  private final Provider<PreferenceManager> preferenceManagerProvider;

  public GetMapStyleUseCase_Factory(Provider<PreferenceManager> preferenceManagerProvider) {
    this.preferenceManagerProvider = preferenceManagerProvider;
  }

  @Override
  public GetMapStyleUseCase get() {
    // Nothing is cached here: every get returns a new use case.
    return newInstance(preferenceManagerProvider.get());
  }

  public static GetMapStyleUseCase_Factory create(
      Provider<PreferenceManager> preferenceManagerProvider) {
    return new GetMapStyleUseCase_Factory(preferenceManagerProvider);
  }

  public static GetMapStyleUseCase newInstance(PreferenceManager preferenceManager) {
    return new GetMapStyleUseCase(preferenceManager);
  }
}
