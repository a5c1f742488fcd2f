/*
 * Registers DevicesViewModel with Hilt: BindsModule binds it as a ViewModel into the
 * HiltViewModelMap under its fully qualified class name, and KeyModule contributes that name to
 * the key set.
 */
package com.zenbetra.afraagpstracker.presentation.devices;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class DevicesViewModel_HiltModules {
  private DevicesViewModel_HiltModules() {
  }

  @dagger.Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @HiltViewModelMap
    @StringKey("com.zenbetra.afraagpstracker.presentation.devices.DevicesViewModel")
    public abstract ViewModel binds(DevicesViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Must return exactly the StringKey used in BindsModule; a mismatch leaves the key set
     * pointing at no map entry.
     */
    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      return "com.zenbetra.afraagpstracker.presentation.devices.DevicesViewModel";
    }
  }
}
