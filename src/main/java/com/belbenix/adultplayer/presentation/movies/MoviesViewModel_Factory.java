/*
 * Builds MoviesViewModel instances for dependency injection: the two stored providers are asked
 * for a repository and a parental control manager on each get(), and both go to the constructor
 * through newInstance.
 */
package com.belbenix.adultplayer.presentation.movies;

import com.belbenix.adultplayer.core.parental.ParentalControlManager;
import com.belbenix.adultplayer.domain.repository.MoviesRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MoviesViewModel_Factory implements Factory<MoviesViewModel> {
  private final Provider<MoviesRepository> repositoryProvider;

  private final Provider<ParentalControlManager> parentalProvider;

  public MoviesViewModel_Factory(Provider<MoviesRepository> repositoryProvider,
      Provider<ParentalControlManager> parentalProvider) {
    this.repositoryProvider = repositoryProvider;
    this.parentalProvider = parentalProvider;
  }

  @Override
  public MoviesViewModel get() {
    // Each call fetches fresh values from both providers and builds a new view model; the argument
    // order must match the constructor, repository first.
    return newInstance(repositoryProvider.get(), parentalProvider.get());
  }

  public static MoviesViewModel_Factory create(Provider<MoviesRepository> repositoryProvider,
      Provider<ParentalControlManager> parentalProvider) {
    return new MoviesViewModel_Factory(repositoryProvider, parentalProvider);
  }

  public static MoviesViewModel newInstance(MoviesRepository repository,
      ParentalControlManager parental) {
    return new MoviesViewModel(repository, parental);
  }
}
