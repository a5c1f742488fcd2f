/*
 * Builds PlaybackViewModel instances for Dagger from a playback-positions use case and a
 * PreferenceManager.
 */
package com.zenbetra.afraagpstracker.presentation.playback;

import com.zenbetra.afraagpstracker.domain.use_case.GetPlaybackPositionsUseCase;
import com.zenbetra.afraagpstracker.utils.PreferenceManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PlaybackViewModel_Factory implements Factory<PlaybackViewModel> {
  /**
   * Resolved on every get call rather than once, so the factory holds no use case itself.
   */
  private final Provider<GetPlaybackPositionsUseCase> getPlaybackPositionsUseCaseProvider;

  private final Provider<PreferenceManager> preferenceManagerProvider;

  public PlaybackViewModel_Factory(
      Provider<GetPlaybackPositionsUseCase> getPlaybackPositionsUseCaseProvider,
      Provider<PreferenceManager> preferenceManagerProvider) {
    this.getPlaybackPositionsUseCaseProvider = getPlaybackPositionsUseCaseProvider;
    this.preferenceManagerProvider = preferenceManagerProvider;
  }

  @Override
  public PlaybackViewModel get() {
    // Both providers are asked on each call and a new view model is built each time; whether the
    // two dependencies are shared between view models depends only on how their providers are
    // scoped.
    return newInstance(getPlaybackPositionsUseCaseProvider.get(), preferenceManagerProvider.get());
  }

  /**
   * Only stores the providers; nothing is resolved until get is called.
   */
  public static PlaybackViewModel_Factory create(
      Provider<GetPlaybackPositionsUseCase> getPlaybackPositionsUseCaseProvider,
      Provider<PreferenceManager> preferenceManagerProvider) {
    return new PlaybackViewModel_Factory(getPlaybackPositionsUseCaseProvider, preferenceManagerProvider);
  }

  /**
   * Direct constructor path for callers that already hold both dependencies and need no providers.
   */
  public static PlaybackViewModel newInstance(GetPlaybackPositionsUseCase getPlaybackPositionsUseCase,
      PreferenceManager preferenceManager) {
    return new PlaybackViewModel(getPlaybackPositionsUseCase, preferenceManager);
  }
}
