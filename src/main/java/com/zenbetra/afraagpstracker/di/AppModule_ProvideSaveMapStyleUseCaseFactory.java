/*
 * Supplies SaveMapStyleUseCase. Each get() pulls a PreferenceManager from the stored provider and
 * passes it to AppModule.INSTANCE.provideSaveMapStyleUseCase(). It has the same shape as the
 * get-style factory, so both use cases are built on a PreferenceManager.
 */
package com.zenbetra.afraagpstracker.di;

import com.zenbetra.afraagpstracker.domain.use_case.SaveMapStyleUseCase;
import com.zenbetra.afraagpstracker.utils.PreferenceManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideSaveMapStyleUseCaseFactory implements Factory<SaveMapStyleUseCase> {
  private final Provider<PreferenceManager> preferenceManagerProvider;

  public AppModule_ProvideSaveMapStyleUseCaseFactory(
      Provider<PreferenceManager> preferenceManagerProvider) {
    this.preferenceManagerProvider = preferenceManagerProvider;
  }

  @Override
  public SaveMapStyleUseCase get() {
    return provideSaveMapStyleUseCase(preferenceManagerProvider.get());
  }

  public static AppModule_ProvideSaveMapStyleUseCaseFactory create(
      Provider<PreferenceManager> preferenceManagerProvider) {
    return new AppModule_ProvideSaveMapStyleUseCaseFactory(preferenceManagerProvider);
  }

  public static SaveMapStyleUseCase provideSaveMapStyleUseCase(
      PreferenceManager preferenceManager) {
    // Throws a NullPointerException if the module method returns null, so the injected use case is
    // never null.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideSaveMapStyleUseCase(preferenceManager));
  }
}
