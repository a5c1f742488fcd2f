/*
 * Supplies GetDevicesUseCase. Each get() pulls a DevicesRepository from the stored provider and
 * passes it to AppModule.INSTANCE.provideGetDevicesUseCase(). The use case therefore depends only
 * on the repository interface, never on how that repository was built.
 */
package com.zenbetra.afraagpstracker.di;

import com.zenbetra.afraagpstracker.domain.repository.DevicesRepository;
import com.zenbetra.afraagpstracker.domain.use_case.GetDevicesUseCase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideGetDevicesUseCaseFactory implements Factory<GetDevicesUseCase> {
  private final Provider<DevicesRepository> devicesRepositoryProvider;

  public AppModule_ProvideGetDevicesUseCaseFactory(
      Provider<DevicesRepository> devicesRepositoryProvider) {
    this.devicesRepositoryProvider = devicesRepositoryProvider;
  }

  @Override
  public GetDevicesUseCase get() {
    return provideGetDevicesUseCase(devicesRepositoryProvider.get());
  }

  public static AppModule_ProvideGetDevicesUseCaseFactory create(
      Provider<DevicesRepository> devicesRepositoryProvider) {
    return new AppModule_ProvideGetDevicesUseCaseFactory(devicesRepositoryProvider);
  }

  public static GetDevicesUseCase provideGetDevicesUseCase(
      DevicesRepository devicesRepository) {
    // Throws a NullPointerException if the module method returns null, so a missing use case fails
    // at injection time instead of later.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideGetDevicesUseCase(devicesRepository));
  }
}
