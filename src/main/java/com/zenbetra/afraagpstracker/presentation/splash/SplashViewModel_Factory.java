/*
 * Builds a new SplashViewModel from a LoginUseCase each time Dagger asks for one.
 */
package com.zenbetra.afraagpstracker.presentation.splash;

import com.zenbetra.afraagpstracker.domain.use_case.LoginUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SplashViewModel_Factory implements Factory<SplashViewModel> {
  private final Provider<LoginUseCase> loginUseCaseProvider;

  public SplashViewModel_Factory(Provider<LoginUseCase> loginUseCaseProvider) {
    this.loginUseCaseProvider = loginUseCaseProvider;
  }

  @Override
  public SplashViewModel get() {
    // The use case is fetched from the provider per call, so its sharing depends on the provider's
    // scope.
    return newInstance(loginUseCaseProvider.get());
  }

  /**
   * Only wraps the provider; resolution waits until get.
   */
  public static SplashViewModel_Factory create(Provider<LoginUseCase> loginUseCaseProvider) {
    return new SplashViewModel_Factory(loginUseCaseProvider);
  }

  /**
   * Lets callers that already hold a LoginUseCase skip the provider.
   */
  public static SplashViewModel newInstance(LoginUseCase loginUseCase) {
    return new SplashViewModel(loginUseCase);
  }
}
