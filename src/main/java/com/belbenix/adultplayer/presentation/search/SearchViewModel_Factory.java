/*
 * Builds SearchViewModel instances for Dagger from four providers: the live, movies and series
 * repositories and the parental control manager. The constructor and create only store the
 * providers. Each get call takes one value from every provider and passes them to newInstance,
 * which calls the view model constructor directly.
 */
package com.belbenix.adultplayer.presentation.search;

import com.belbenix.adultplayer.core.parental.ParentalControlManager;
import com.belbenix.adultplayer.domain.repository.LiveRepository;
import com.belbenix.adultplayer.domain.repository.MoviesRepository;
import com.belbenix.adultplayer.domain.repository.SeriesRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SearchViewModel_Factory implements Factory<SearchViewModel> {
  private final Provider<LiveRepository> liveRepositoryProvider;

  private final Provider<MoviesRepository> moviesRepositoryProvider;

  private final Provider<SeriesRepository> seriesRepositoryProvider;

  private final Provider<ParentalControlManager> parentalProvider;

  public SearchViewModel_Factory(Provider<LiveRepository> liveRepositoryProvider,
      Provider<MoviesRepository> moviesRepositoryProvider,
      Provider<SeriesRepository> seriesRepositoryProvider,
      Provider<ParentalControlManager> parentalProvider) {
    this.liveRepositoryProvider = liveRepositoryProvider;
    this.moviesRepositoryProvider = moviesRepositoryProvider;
    this.seriesRepositoryProvider = seriesRepositoryProvider;
    this.parentalProvider = parentalProvider;
  }

  @Override
  public SearchViewModel get() {
    // The arguments must follow the SearchViewModel constructor order: live, movies, series,
    // parental. The three repository types differ, so swapping two of them fails to compile, but
    // this order alone decides which value goes where.
    return newInstance(liveRepositoryProvider.get(), moviesRepositoryProvider.get(), seriesRepositoryProvider.get(), parentalProvider.get());
  }

  public static SearchViewModel_Factory create(
      Provider<LiveRepository> liveRepositoryProvider,
      Provider<MoviesRepository> moviesRepositoryProvider,
      Provider<SeriesRepository> seriesRepositoryProvider,
      Provider<ParentalControlManager> parentalProvider) {
    return new SearchViewModel_Factory(liveRepositoryProvider, moviesRepositoryProvider, seriesRepositoryProvider, parentalProvider);
  }

  /**
   * Static, so a caller that already has the instances can build the view model without wrapping
   * them in providers.
   */
  public static SearchViewModel newInstance(LiveRepository liveRepository,
      MoviesRepository moviesRepository, SeriesRepository seriesRepository,
      ParentalControlManager parental) {
    return new SearchViewModel(liveRepository, moviesRepository, seriesRepository, parental);
  }
}
