/*
 * Builds GetPlaybackPositionsUseCase objects for Dagger from a PlaybackRepository: the static
 * create stores a provider in a new factory, and each get call resolves the repository through it
 * and forwards it to newInstance, which invokes the use case constructor.
 */
package com.zenbetra.afraagpstracker.domain.use_case;

import com.zenbetra.afraagpstracker.domain.repository.PlaybackRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetPlaybackPositionsUseCase_Factory implements Factory<GetPlaybackPositionsUseCase> {
  private final Provider<PlaybackRepository> repositoryProvider;

  public GetPlaybackPositionsUseCase_Factory(Provider<PlaybackRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public GetPlaybackPositionsUseCase get() {
    return newInstance(repositoryProvider.get());
  }

  public static GetPlaybackPositionsUseCase_Factory create(
      Provider<PlaybackRepository> repositoryProvider) {
    return new GetPlaybackPositionsUseCase_Factory(repositoryProvider);
  }

  /**
   * Usable without any provider when the repository is already in hand.
   */
  public static GetPlaybackPositionsUseCase newInstance(PlaybackRepository repository) {
    return new GetPlaybackPositionsUseCase(repository);
  }
}
