/*
 * Registers SplashViewModel with Hilt's view-model lookup: BindsModule maps its fully qualified
 * class name to the ViewModel, and KeyModule adds that same name to the key set used to find
 * registered view models.
 */
package com.zenbetra.afraagpstracker.presentation.splash;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class SplashViewModel_HiltModules {
  private SplashViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @HiltViewModelMap
    @StringKey("com.zenbetra.afraagpstracker.presentation.splash.SplashViewModel")
    public abstract ViewModel binds(SplashViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      // Must equal the StringKey on binds above character for character.
      return "com.zenbetra.afraagpstracker.presentation.splash.SplashViewModel";
    }
  }
}
