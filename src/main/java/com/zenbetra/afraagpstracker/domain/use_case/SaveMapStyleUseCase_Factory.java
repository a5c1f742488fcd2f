/*
 * Builds SaveMapStyleUseCase objects for Dagger in the same shape as the map-style read factory:
 * get resolves a PreferenceManager from the held provider and newInstance passes it to the use
 * case constructor, while create wraps the provider.
 */
package com.zenbetra.afraagpstracker.domain.use_case;

import com.zenbetra.afraagpstracker.utils.PreferenceManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SaveMapStyleUseCase_Factory implements Factory<SaveMapStyleUseCase> {
  private final Provider<PreferenceManager> preferenceManagerProvider;

  public SaveMapStyleUseCase_Factory(Provider<PreferenceManager> preferenceManagerProvider) {
    this.preferenceManagerProvider = preferenceManagerProvider;
  }

  @Override
  public SaveMapStyleUseCase get() {
    // Resolves the provider on each call, so each get builds a separate use case instance.
    return newInstance(preferenceManagerProvider.get());
  }

  public static SaveMapStyleUseCase_Factory create(
      Provider<PreferenceManager> preferenceManagerProvider) {
    return new SaveMapStyleUseCase_Factory(preferenceManagerProvider);
  }

  public static SaveMapStyleUseCase newInstance(PreferenceManager preferenceManager) {
    return new SaveMapStyleUseCase(preferenceManager);
  }
}
