/*
 * Builds a DevicesRepositoryImpl on each get() call by asking the two stored providers for an
 * ApiService and a LoginRepository and passing both to the constructor. create() only stores the
 * providers. newInstance() skips the providers when both values are already available.
 */
package com.zenbetra.afraagpstracker.data;

import com.zenbetra.afraagpstracker.domain.repository.LoginRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DevicesRepositoryImpl_Factory implements Factory<DevicesRepositoryImpl> {
  private final Provider<ApiService> apiServiceProvider;

  private final Provider<LoginRepository> loginRepositoryProvider;

  public DevicesRepositoryImpl_Factory(Provider<ApiService> apiServiceProvider,
      Provider<LoginRepository> loginRepositoryProvider) {
    this.apiServiceProvider = apiServiceProvider;
    this.loginRepositoryProvider = loginRepositoryProvider;
  }

  @Override
  public DevicesRepositoryImpl get() {
    // Java evaluates arguments left to right, so the ApiService provider is asked before the
    // LoginRepository provider. Every call builds a new repository, since this class caches
    // nothing.
    return newInstance(apiServiceProvider.get(), loginRepositoryProvider.get());
  }

  public static DevicesRepositoryImpl_Factory create(Provider<ApiService> apiServiceProvider,
      Provider<LoginRepository> loginRepositoryProvider) {
    return new DevicesRepositoryImpl_Factory(apiServiceProvider, loginRepositoryProvider);
  }

  public static DevicesRepositoryImpl newInstance(ApiService apiService,
      LoginRepository loginRepository) {
    return new DevicesRepositoryImpl(apiService, loginRepository);
  }
}
