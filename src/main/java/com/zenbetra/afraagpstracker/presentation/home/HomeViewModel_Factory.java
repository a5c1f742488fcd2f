/*
 * Builds HomeViewModel objects for Dagger from the map-style read and save use cases. Each
 * dependency has its own provider, stored at construction. get resolves both and forwards them to
 * newInstance, which calls the view model constructor, while create assembles the factory
 * statically.
 */
package com.zenbetra.afraagpstracker.presentation.home;

import com.zenbetra.afraagpstracker.domain.use_case.GetMapStyleUseCase;
import com.zenbetra.afraagpstracker.domain.use_case.SaveMapStyleUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class HomeViewModel_Factory implements Factory<HomeViewModel> {
  private final Provider<GetMapStyleUseCase> getMapStyleUseCaseProvider;

  private final Provider<SaveMapStyleUseCase> saveMapStyleUseCaseProvider;

  public HomeViewModel_Factory(Provider<GetMapStyleUseCase> getMapStyleUseCaseProvider,
      Provider<SaveMapStyleUseCase> saveMapStyleUseCaseProvider) {
    this.getMapStyleUseCaseProvider = getMapStyleUseCaseProvider;
    this.saveMapStyleUseCaseProvider = saveMapStyleUseCaseProvider;
  }

  @Override
  public HomeViewModel get() {
    // The read use case goes first and the save use case second, matching the constructor; each
    // get resolves both providers again.
    return newInstance(getMapStyleUseCaseProvider.get(), saveMapStyleUseCaseProvider.get());
  }

  public static HomeViewModel_Factory create(
      Provider<GetMapStyleUseCase> getMapStyleUseCaseProvider,
      Provider<SaveMapStyleUseCase> saveMapStyleUseCaseProvider) {
    return new HomeViewModel_Factory(getMapStyleUseCaseProvider, saveMapStyleUseCaseProvider);
  }

  public static HomeViewModel newInstance(GetMapStyleUseCase getMapStyleUseCase,
      SaveMapStyleUseCase saveMapStyleUseCase) {
    return new HomeViewModel(getMapStyleUseCase, saveMapStyleUseCase);
  }
}
