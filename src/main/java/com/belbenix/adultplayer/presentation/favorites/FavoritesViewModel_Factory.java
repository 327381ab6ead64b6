/*
 * Builds FavoritesViewModel instances for dependency injection from four providers: the live,
 * movies and series repositories plus the parental control manager. The constructor only stores
 * the providers, so nothing is resolved until a view model is requested. get() then resolves all
 * four and passes them to newInstance, which calls the view model constructor directly.
 */
package com.belbenix.adultplayer.presentation.favorites;

import com.belbenix.adultplayer.core.parental.ParentalControlManager;
import com.belbenix.adultplayer.domain.repository.LiveRepository;
import com.belbenix.adultplayer.domain.repository.MoviesRepository;
import com.belbenix.adultplayer.domain.repository.SeriesRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class FavoritesViewModel_Factory implements Factory<FavoritesViewModel> {
  private final Provider<LiveRepository> liveRepositoryProvider;

  private final Provider<MoviesRepository> moviesRepositoryProvider;

  private final Provider<SeriesRepository> seriesRepositoryProvider;

  private final Provider<ParentalControlManager> parentalProvider;

  public FavoritesViewModel_Factory(Provider<LiveRepository> liveRepositoryProvider,
      Provider<MoviesRepository> moviesRepositoryProvider,
      Provider<SeriesRepository> seriesRepositoryProvider,
      Provider<ParentalControlManager> parentalProvider) {
    this.liveRepositoryProvider = liveRepositoryProvider;
    this.moviesRepositoryProvider = moviesRepositoryProvider;
    this.seriesRepositoryProvider = seriesRepositoryProvider;
    this.parentalProvider = parentalProvider;
  }

  @Override
  public FavoritesViewModel get() {
    // Java evaluates arguments left to right, so the providers are queried in
    // constructor-parameter order. Each call builds a new FavoritesViewModel, even when the
    // providers hand back shared dependencies.
    return newInstance(liveRepositoryProvider.get(), moviesRepositoryProvider.get(), seriesRepositoryProvider.get(), parentalProvider.get());
  }

  public static FavoritesViewModel_Factory create(
      Provider<LiveRepository> liveRepositoryProvider,
      Provider<MoviesRepository> moviesRepositoryProvider,
      Provider<SeriesRepository> seriesRepositoryProvider,
      Provider<ParentalControlManager> parentalProvider) {
    // Static counterpart of the constructor; it returns a factory holding the given providers
    // without resolving any of them.
    return new FavoritesViewModel_Factory(liveRepositoryProvider, moviesRepositoryProvider, seriesRepositoryProvider, parentalProvider);
  }

  public static FavoritesViewModel newInstance(LiveRepository liveRepository,
      MoviesRepository moviesRepository, SeriesRepository seriesRepository,
      ParentalControlManager parental) {
    // Takes dependencies that are already resolved, so a caller holding concrete instances can
    // skip the providers entirely.
    return new FavoritesViewModel(liveRepository, moviesRepository, seriesRepository, parental);
  }
}
