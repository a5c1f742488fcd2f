/*
 * Builds DeviceControlViewModel objects for Dagger from three dependencies: a GetDevicesUseCase,
 * an SmsDeviceManager and a PreferenceManager. The factory keeps one provider per dependency, set
 * once in the constructor. get resolves all three and passes them to newInstance, which calls the
 * view model constructor, and create is the static way to assemble the factory.
 */
package com.zenbetra.afraagpstracker.presentation.control;

import com.zenbetra.afraagpstracker.domain.use_case.GetDevicesUseCase;
import com.zenbetra.afraagpstracker.utils.PreferenceManager;
import com.zenbetra.afraagpstracker.utils.SmsDeviceManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DeviceControlViewModel_Factory implements Factory<DeviceControlViewModel> {
  private final Provider<GetDevicesUseCase> getDevicesUseCaseProvider;

  private final Provider<SmsDeviceManager> smsDeviceManagerProvider;

  private final Provider<PreferenceManager> preferenceManagerProvider;

  public DeviceControlViewModel_Factory(Provider<GetDevicesUseCase> getDevicesUseCaseProvider,
      Provider<SmsDeviceManager> smsDeviceManagerProvider,
      Provider<PreferenceManager> preferenceManagerProvider) {
    this.getDevicesUseCaseProvider = getDevicesUseCaseProvider;
    this.smsDeviceManagerProvider = smsDeviceManagerProvider;
    this.preferenceManagerProvider = preferenceManagerProvider;
  }

  @Override
  public DeviceControlViewModel get() {
    // Providers are read in the constructor's argument order, so changing the view model's
    // parameter order means reordering both this call and newInstance. Each get resolves all three
    // again and returns a new view model.
    return newInstance(getDevicesUseCaseProvider.get(), smsDeviceManagerProvider.get(), preferenceManagerProvider.get());
  }

  public static DeviceControlViewModel_Factory create(
      Provider<GetDevicesUseCase> getDevicesUseCaseProvider,
      Provider<SmsDeviceManager> smsDeviceManagerProvider,
      Provider<PreferenceManager> preferenceManagerProvider) {
    return new DeviceControlViewModel_Factory(getDevicesUseCaseProvider, smsDeviceManagerProvider, preferenceManagerProvider);
  }

  public static DeviceControlViewModel newInstance(GetDevicesUseCase getDevicesUseCase,
      SmsDeviceManager smsDeviceManager, PreferenceManager preferenceManager) {
    return new DeviceControlViewModel(getDevicesUseCase, smsDeviceManager, preferenceManager);
  }
}
