/*
 * Builds PlayerViewModel instances for dependency injection. The factory holds four providers, a
 * player manager, a live repository, a data access object and a session manager, and get() asks
 * each of them for a value before passing all four to newInstance. create() and the public
 * constructor do the same wiring, so either can be used to make the factory.
 */
package com.belbenix.adultplayer.presentation.player;

import com.belbenix.adultplayer.core.player.PlayerManager;
import com.belbenix.adultplayer.core.session.SessionManager;
import com.belbenix.adultplayer.data.local.dao.SkyPlayerDao;
import com.belbenix.adultplayer.domain.repository.LiveRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PlayerViewModel_Factory implements Factory<PlayerViewModel> {
  private final Provider<PlayerManager> playerManagerProvider;

  private final Provider<LiveRepository> liveRepositoryProvider;

  private final Provider<SkyPlayerDao> daoProvider;

  private final Provider<SessionManager> sessionManagerProvider;

  public PlayerViewModel_Factory(Provider<PlayerManager> playerManagerProvider,
      Provider<LiveRepository> liveRepositoryProvider, Provider<SkyPlayerDao> daoProvider,
      Provider<SessionManager> sessionManagerProvider) {
    this.playerManagerProvider = playerManagerProvider;
    this.liveRepositoryProvider = liveRepositoryProvider;
    this.daoProvider = daoProvider;
    this.sessionManagerProvider = sessionManagerProvider;
  }

  @Override
  public PlayerViewModel get() {
    // The four values are fetched left to right on each call, so a provider that creates objects
    // yields new ones for each view model; the order must follow the constructor's parameter list.
    return newInstance(playerManagerProvider.get(), liveRepositoryProvider.get(), daoProvider.get(), sessionManagerProvider.get());
  }

  public static PlayerViewModel_Factory create(Provider<PlayerManager> playerManagerProvider,
      Provider<LiveRepository> liveRepositoryProvider, Provider<SkyPlayerDao> daoProvider,
      Provider<SessionManager> sessionManagerProvider) {
    return new PlayerViewModel_Factory(playerManagerProvider, liveRepositoryProvider, daoProvider, sessionManagerProvider);
  }

  public static PlayerViewModel newInstance(PlayerManager playerManager,
      LiveRepository liveRepository, SkyPlayerDao dao, SessionManager sessionManager) {
    return new PlayerViewModel(playerManager, liveRepository, dao, sessionManager);
  }
}
