/*
 * Registers PlaybackViewModel with Hilt's view-model lookup in two parts: BindsModule enters it
 * into the ViewModel map keyed by its fully qualified class name, and KeyModule contributes that
 * same name to the key set.
 */
package com.zenbetra.afraagpstracker.presentation.playback;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class PlaybackViewModel_HiltModules {
  private PlaybackViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @HiltViewModelMap
    @StringKey("com.zenbetra.afraagpstracker.presentation.playback.PlaybackViewModel")
    public abstract ViewModel binds(PlaybackViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      // Must stay identical to the StringKey on binds above, otherwise lookups by this key find no
      // map entry.
      return "com.zenbetra.afraagpstracker.presentation.playback.PlaybackViewModel";
    }
  }
}
