/*
 * Creates FootballViewModel objects for dependency injection from providers of the sports
 * repository, live repository, session manager and player manager. Construction only stores the
 * four providers. get() resolves each provider on every call and forwards the results to
 * newInstance, which invokes the view model constructor. The argument order in both methods must
 * therefore match that constructor.
 */
package com.belbenix.adultplayer.presentation.football;

import com.belbenix.adultplayer.core.player.PlayerManager;
import com.belbenix.adultplayer.core.session.SessionManager;
import com.belbenix.adultplayer.data.remote.sports.SportsRepository;
import com.belbenix.adultplayer.domain.repository.LiveRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class FootballViewModel_Factory implements Factory<FootballViewModel> {
  private final Provider<SportsRepository> sportsRepositoryProvider;

  private final Provider<LiveRepository> liveRepositoryProvider;

  private final Provider<SessionManager> sessionManagerProvider;

  private final Provider<PlayerManager> playerManagerProvider;

  public FootballViewModel_Factory(Provider<SportsRepository> sportsRepositoryProvider,
      Provider<LiveRepository> liveRepositoryProvider,
      Provider<SessionManager> sessionManagerProvider,
      Provider<PlayerManager> playerManagerProvider) {
    this.sportsRepositoryProvider = sportsRepositoryProvider;
    this.liveRepositoryProvider = liveRepositoryProvider;
    this.sessionManagerProvider = sessionManagerProvider;
    this.playerManagerProvider = playerManagerProvider;
  }

  @Override
  public FootballViewModel get() {
    // Each call resolves all four providers, left to right, and returns a new view model. Whether
    // the dependencies themselves are shared depends on how their providers are scoped.
    return newInstance(sportsRepositoryProvider.get(), liveRepositoryProvider.get(), sessionManagerProvider.get(), playerManagerProvider.get());
  }

  public static FootballViewModel_Factory create(
      Provider<SportsRepository> sportsRepositoryProvider,
      Provider<LiveRepository> liveRepositoryProvider,
      Provider<SessionManager> sessionManagerProvider,
      Provider<PlayerManager> playerManagerProvider) {
    // Returns a factory that holds the given providers as they are, deferring every lookup to
    // get().
    return new FootballViewModel_Factory(sportsRepositoryProvider, liveRepositoryProvider, sessionManagerProvider, playerManagerProvider);
  }

  public static FootballViewModel newInstance(SportsRepository sportsRepository,
      LiveRepository liveRepository, SessionManager sessionManager, PlayerManager playerManager) {
    // Direct construction path for callers that already hold the four dependencies.
    return new FootballViewModel(sportsRepository, liveRepository, sessionManager, playerManager);
  }
}
