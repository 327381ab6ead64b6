/*
 * Builds MovieDetailsViewModel instances for dependency injection from three providers: a movie
 * repository, a session manager and a metadata source. get() resolves all three on every call and
 * hands them to newInstance, which calls the constructor; create() only wraps the providers in a
 * new factory.
 */
package com.belbenix.adultplayer.presentation.movies.details;

import com.belbenix.adultplayer.core.session.SessionManager;
import com.belbenix.adultplayer.data.remote.tmdb.TmdbMetadataSource;
import com.belbenix.adultplayer.domain.repository.MoviesRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MovieDetailsViewModel_Factory implements Factory<MovieDetailsViewModel> {
  private final Provider<MoviesRepository> repositoryProvider;

  private final Provider<SessionManager> sessionManagerProvider;

  private final Provider<TmdbMetadataSource> tmdbProvider;

  public MovieDetailsViewModel_Factory(Provider<MoviesRepository> repositoryProvider,
      Provider<SessionManager> sessionManagerProvider,
      Provider<TmdbMetadataSource> tmdbProvider) {
    this.repositoryProvider = repositoryProvider;
    this.sessionManagerProvider = sessionManagerProvider;
    this.tmdbProvider = tmdbProvider;
  }

  @Override
  public MovieDetailsViewModel get() {
    // Providers are read in constructor order (repository, session, metadata source); because
    // their types differ a swap would not compile, but adding a constructor parameter needs a
    // matching provider field here.
    return newInstance(repositoryProvider.get(), sessionManagerProvider.get(), tmdbProvider.get());
  }

  public static MovieDetailsViewModel_Factory create(
      Provider<MoviesRepository> repositoryProvider,
      Provider<SessionManager> sessionManagerProvider, Provider<TmdbMetadataSource> tmdbProvider) {
    return new MovieDetailsViewModel_Factory(repositoryProvider, sessionManagerProvider, tmdbProvider);
  }

  public static MovieDetailsViewModel newInstance(MoviesRepository repository,
      SessionManager sessionManager, TmdbMetadataSource tmdb) {
    return new MovieDetailsViewModel(repository, sessionManager, tmdb);
  }
}
