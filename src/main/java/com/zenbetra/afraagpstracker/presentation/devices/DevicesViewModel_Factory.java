/*
 * Builds DevicesViewModel objects for Dagger from a GetDevicesUseCase and an AuthStateManager. One
 * provider per dependency is stored at construction; get resolves both and passes them to
 * newInstance, which calls the view model constructor, and create is the static factory method.
 */
package com.zenbetra.afraagpstracker.presentation.devices;

import com.zenbetra.afraagpstracker.domain.use_case.GetDevicesUseCase;
import com.zenbetra.afraagpstracker.utils.AuthStateManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DevicesViewModel_Factory implements Factory<DevicesViewModel> {
  private final Provider<GetDevicesUseCase> getDevicesUseCaseProvider;

  private final Provider<AuthStateManager> authStateManagerProvider;

  public DevicesViewModel_Factory(Provider<GetDevicesUseCase> getDevicesUseCaseProvider,
      Provider<AuthStateManager> authStateManagerProvider) {
    this.getDevicesUseCaseProvider = getDevicesUseCaseProvider;
    this.authStateManagerProvider = authStateManagerProvider;
  }

  @Override
  public DevicesViewModel get() {
    // Both providers are read on every call, in constructor argument order, so each get yields a
    // new view model.
    return newInstance(getDevicesUseCaseProvider.get(), authStateManagerProvider.get());
  }

  public static DevicesViewModel_Factory create(
      Provider<GetDevicesUseCase> getDevicesUseCaseProvider,
      Provider<AuthStateManager> authStateManagerProvider) {
    return new DevicesViewModel_Factory(getDevicesUseCaseProvider, authStateManagerProvider);
  }

  public static DevicesViewModel newInstance(GetDevicesUseCase getDevicesUseCase,
      AuthStateManager authStateManager) {
    return new DevicesViewModel(getDevicesUseCase, authStateManager);
  }
}
