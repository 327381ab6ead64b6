/*
 * Supplies HomeViewModel instances for dependency injection from eight providers: the auth,
 * movies, live and sports repositories, the player and session managers, the panel config
 * repository and the TMDB API service. The providers are kept unresolved in fields until get()
 * runs. get() resolves all eight and passes them to newInstance, which calls the view model
 * constructor. Because every dependency is passed by position, the parameter order of the fields,
 * constructor, create, get and newInstance must stay identical.
 */
package com.belbenix.adultplayer.presentation.home;

import com.belbenix.adultplayer.core.player.PlayerManager;
import com.belbenix.adultplayer.core.session.SessionManager;
import com.belbenix.adultplayer.data.remote.api.TmdbApiService;
import com.belbenix.adultplayer.data.remote.panel.PanelConfigRepository;
import com.belbenix.adultplayer.data.remote.sports.SportsRepository;
import com.belbenix.adultplayer.domain.repository.AuthRepository;
import com.belbenix.adultplayer.domain.repository.LiveRepository;
import com.belbenix.adultplayer.domain.repository.MoviesRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class HomeViewModel_Factory implements Factory<HomeViewModel> {
  // Each field wraps one constructor dependency, and none is resolved before get() is called.
  private final Provider<AuthRepository> authRepositoryProvider;

  private final Provider<MoviesRepository> moviesRepositoryProvider;

  private final Provider<LiveRepository> liveRepositoryProvider;

  private final Provider<PlayerManager> playerManagerProvider;

  private final Provider<SportsRepository> sportsRepositoryProvider;

  private final Provider<SessionManager> sessionManagerProvider;

  private final Provider<PanelConfigRepository> panelConfigRepositoryProvider;

  private final Provider<TmdbApiService> tmdbApiProvider;

  public HomeViewModel_Factory(Provider<AuthRepository> authRepositoryProvider,
      Provider<MoviesRepository> moviesRepositoryProvider,
      Provider<LiveRepository> liveRepositoryProvider,
      Provider<PlayerManager> playerManagerProvider,
      Provider<SportsRepository> sportsRepositoryProvider,
      Provider<SessionManager> sessionManagerProvider,
      Provider<PanelConfigRepository> panelConfigRepositoryProvider,
      Provider<TmdbApiService> tmdbApiProvider) {
    this.authRepositoryProvider = authRepositoryProvider;
    this.moviesRepositoryProvider = moviesRepositoryProvider;
    this.liveRepositoryProvider = liveRepositoryProvider;
    this.playerManagerProvider = playerManagerProvider;
    this.sportsRepositoryProvider = sportsRepositoryProvider;
    this.sessionManagerProvider = sessionManagerProvider;
    this.panelConfigRepositoryProvider = panelConfigRepositoryProvider;
    this.tmdbApiProvider = tmdbApiProvider;
  }

  @Override
  public HomeViewModel get() {
    // Resolves the eight providers left to right, in the same order as the constructor parameters.
    // Every call constructs a fresh HomeViewModel, while the dependencies may or may not be shared
    // depending on their providers.
    return newInstance(authRepositoryProvider.get(), moviesRepositoryProvider.get(), liveRepositoryProvider.get(), playerManagerProvider.get(), sportsRepositoryProvider.get(), sessionManagerProvider.get(), panelConfigRepositoryProvider.get(), tmdbApiProvider.get());
  }

  public static HomeViewModel_Factory create(Provider<AuthRepository> authRepositoryProvider,
      Provider<MoviesRepository> moviesRepositoryProvider,
      Provider<LiveRepository> liveRepositoryProvider,
      Provider<PlayerManager> playerManagerProvider,
      Provider<SportsRepository> sportsRepositoryProvider,
      Provider<SessionManager> sessionManagerProvider,
      Provider<PanelConfigRepository> panelConfigRepositoryProvider,
      Provider<TmdbApiService> tmdbApiProvider) {
    // Dependencies are matched by position, not by type, for the types that could be confused.
    // Adding or reordering one therefore means changing this call, the constructor, get and
    // newInstance together.
    return new HomeViewModel_Factory(authRepositoryProvider, moviesRepositoryProvider, liveRepositoryProvider, playerManagerProvider, sportsRepositoryProvider, sessionManagerProvider, panelConfigRepositoryProvider, tmdbApiProvider);
  }

  public static HomeViewModel newInstance(AuthRepository authRepository,
      MoviesRepository moviesRepository, LiveRepository liveRepository,
      PlayerManager playerManager, SportsRepository sportsRepository,
      SessionManager sessionManager, PanelConfigRepository panelConfigRepository,
      TmdbApiService tmdbApi) {
    // Lets a caller with all eight dependencies already in hand build the view model without any
    // providers.
    return new HomeViewModel(authRepository, moviesRepository, liveRepository, playerManager, sportsRepository, sessionManager, panelConfigRepository, tmdbApi);
  }
}
