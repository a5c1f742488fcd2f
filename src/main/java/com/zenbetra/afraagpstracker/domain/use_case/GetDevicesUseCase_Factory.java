/*
 * Supplies GetDevicesUseCase objects to Dagger: get pulls a DevicesRepository from the held
 * Provider and hands it to newInstance, which calls the use case constructor, while the static
 * create wraps a provider in a new factory.
 */
package com.zenbetra.afraagpstracker.domain.use_case;

import com.zenbetra.afraagpstracker.domain.repository.DevicesRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetDevicesUseCase_Factory implements Factory<GetDevicesUseCase> {
  private final Provider<DevicesRepository> repositoryProvider;

  public GetDevicesUseCase_Factory(Provider<DevicesRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public GetDevicesUseCase get() {
    // Queries the provider on every call, so each get yields a new use case.
    return newInstance(repositoryProvider.get());
  }

  public static GetDevicesUseCase_Factory create(Provider<DevicesRepository> repositoryProvider) {
    return new GetDevicesUseCase_Factory(repositoryProvider);
  }

  public static GetDevicesUseCase newInstance(DevicesRepository repository) {
    return new GetDevicesUseCase(repository);
  }
}
