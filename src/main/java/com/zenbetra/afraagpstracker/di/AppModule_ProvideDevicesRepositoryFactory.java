/*
 * Supplies the DevicesRepository binding. Each get() resolves an ApiService and a LoginRepository
 * from the stored providers and passes them to AppModule.INSTANCE.provideDevicesRepository().
 * Callers see only the DevicesRepository interface, and the concrete object is whatever that
 * module method returns. The static provideDevicesRepository() can be called directly when both
 * dependencies are already available.
 */
package com.zenbetra.afraagpstracker.di;

import com.zenbetra.afraagpstracker.data.ApiService;
import com.zenbetra.afraagpstracker.domain.repository.DevicesRepository;
import com.zenbetra.afraagpstracker.domain.repository.LoginRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideDevicesRepositoryFactory implements Factory<DevicesRepository> {
  private final Provider<ApiService> apiServiceProvider;

  private final Provider<LoginRepository> loginRepositoryProvider;

  public AppModule_ProvideDevicesRepositoryFactory(Provider<ApiService> apiServiceProvider,
      Provider<LoginRepository> loginRepositoryProvider) {
    this.apiServiceProvider = apiServiceProvider;
    this.loginRepositoryProvider = loginRepositoryProvider;
  }

  @Override
  public DevicesRepository get() {
    // The providers are asked in argument order, ApiService before LoginRepository, on every call.
    return provideDevicesRepository(apiServiceProvider.get(), loginRepositoryProvider.get());
  }

  public static AppModule_ProvideDevicesRepositoryFactory create(
      Provider<ApiService> apiServiceProvider,
      Provider<LoginRepository> loginRepositoryProvider) {
    return new AppModule_ProvideDevicesRepositoryFactory(apiServiceProvider, loginRepositoryProvider);
  }

  public static DevicesRepository provideDevicesRepository(ApiService apiService,
      LoginRepository loginRepository) {
    // A null from the module method becomes a NullPointerException here instead of being passed on
    // to whatever injected the repository.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideDevicesRepository(apiService, loginRepository));
  }
}
