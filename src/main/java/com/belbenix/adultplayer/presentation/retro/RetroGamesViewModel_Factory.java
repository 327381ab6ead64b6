/*
 * Builds a RetroGamesViewModel for Dagger. Each call to get takes a repository from the stored
 * Provider and passes it to newInstance, so every call returns a new view model.
 */
package com.belbenix.adultplayer.presentation.retro;

import com.belbenix.adultplayer.data.remote.retro.RetroGamesRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RetroGamesViewModel_Factory implements Factory<RetroGamesViewModel> {
  private final Provider<RetroGamesRepository> repositoryProvider;

  public RetroGamesViewModel_Factory(Provider<RetroGamesRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public RetroGamesViewModel get() {
    // The provider is asked at call time, not in the constructor, so the repository is only
    // fetched when a view model is built.
    return newInstance(repositoryProvider.get());
  }

  public static RetroGamesViewModel_Factory create(
      Provider<RetroGamesRepository> repositoryProvider) {
    return new RetroGamesViewModel_Factory(repositoryProvider);
  }

  public static RetroGamesViewModel newInstance(RetroGamesRepository repository) {
    return new RetroGamesViewModel(repository);
  }
}
