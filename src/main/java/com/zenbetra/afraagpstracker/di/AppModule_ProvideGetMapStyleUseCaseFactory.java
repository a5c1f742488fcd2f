/*
 * Supplies GetMapStyleUseCase. Each get() pulls a PreferenceManager from the stored provider and
 * hands it to AppModule.INSTANCE.provideGetMapStyleUseCase(). The save-style factory takes the
 * same PreferenceManager dependency.
 */
package com.zenbetra.afraagpstracker.di;

import com.zenbetra.afraagpstracker.domain.use_case.GetMapStyleUseCase;
import com.zenbetra.afraagpstracker.utils.PreferenceManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideGetMapStyleUseCaseFactory implements Factory<GetMapStyleUseCase> {
  private final Provider<PreferenceManager> preferenceManagerProvider;

  public AppModule_ProvideGetMapStyleUseCaseFactory(
      Provider<PreferenceManager> preferenceManagerProvider) {
    this.preferenceManagerProvider = preferenceManagerProvider;
  }

  @Override
  public GetMapStyleUseCase get() {
    return provideGetMapStyleUseCase(preferenceManagerProvider.get());
  }

  public static AppModule_ProvideGetMapStyleUseCaseFactory create(
      Provider<PreferenceManager> preferenceManagerProvider) {
    return new AppModule_ProvideGetMapStyleUseCaseFactory(preferenceManagerProvider);
  }

  public static GetMapStyleUseCase provideGetMapStyleUseCase(
      PreferenceManager preferenceManager) {
    // A null result from the module method raises a NullPointerException here instead of reaching
    // the code that asked for the use case.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideGetMapStyleUseCase(preferenceManager));
  }
}
