/*
 * Supplies the PlaybackViewModel key string from KeyModule.provide as a Dagger Factory; create
 * returns one shared, stateless instance.
 */
package com.zenbetra.afraagpstracker.presentation.playback;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PlaybackViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static PlaybackViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // Throws if the module method returns null instead of passing null into the key set.
    return Preconditions.checkNotNullFromProvides(PlaybackViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * Holder idiom: the JVM creates INSTANCE once, on first use of create.
   */
  private static final class InstanceHolder {
    private static final PlaybackViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new PlaybackViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
