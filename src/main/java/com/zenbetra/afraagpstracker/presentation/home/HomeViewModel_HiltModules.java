/*
 * Registers HomeViewModel with Hilt: BindsModule places it in the HiltViewModelMap keyed by its
 * fully qualified class name, and KeyModule adds the same name to the key set.
 */
package com.zenbetra.afraagpstracker.presentation.home;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class HomeViewModel_HiltModules {
  private HomeViewModel_HiltModules() {
  }

  @dagger.Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    /**
     * The key text must match KeyModule.provide character for character, or the key set and the
     * map disagree.
     */
    @Binds
    @IntoMap
    @HiltViewModelMap
    @StringKey("com.zenbetra.afraagpstracker.presentation.home.HomeViewModel")
    public abstract ViewModel binds(HomeViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      return "com.zenbetra.afraagpstracker.presentation.home.HomeViewModel";
    }
  }
}
