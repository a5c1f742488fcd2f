/*
 * Registers DeviceControlViewModel with Hilt's view model lookup: BindsModule puts the view model
 * into the HiltViewModelMap keyed by its fully qualified class name, and KeyModule adds that same
 * name to the map's key set.
 */
package com.zenbetra.afraagpstracker.presentation.control;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class DeviceControlViewModel_HiltModules {
  private DeviceControlViewModel_HiltModules() {
  }

  @dagger.Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    /**
     * This string key must equal the one KeyModule returns, or the key set would name an entry
     * this map lacks.
     */
    @Binds
    @IntoMap
    @HiltViewModelMap
    @StringKey("com.zenbetra.afraagpstracker.presentation.control.DeviceControlViewModel")
    public abstract ViewModel binds(DeviceControlViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      return "com.zenbetra.afraagpstracker.presentation.control.DeviceControlViewModel";
    }
  }
}
