/*
 * Registers LoginViewModel with Hilt's view-model lookup in two parts: BindsModule puts it into
 * the ViewModel map under its fully qualified class name, and KeyModule adds that same name to the
 * key set.
 */
package com.zenbetra.afraagpstracker.presentation.login;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class LoginViewModel_HiltModules {
  private LoginViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @HiltViewModelMap
    @StringKey("com.zenbetra.afraagpstracker.presentation.login.LoginViewModel")
    public abstract ViewModel binds(LoginViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      // Must match the StringKey on binds exactly, or the key set and the map disagree.
      return "com.zenbetra.afraagpstracker.presentation.login.LoginViewModel";
    }
  }
}
