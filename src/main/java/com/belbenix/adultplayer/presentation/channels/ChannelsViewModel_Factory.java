/*
 * Creates ChannelsViewModel instances for Dagger from a live repository, a session manager, a
 * player manager and a parental control manager. get() resolves the four stored providers and
 * passes their values to newInstance, which calls the view model constructor. create is a static
 * wrapper around the constructor.
 */
package com.belbenix.adultplayer.presentation.channels;

import com.belbenix.adultplayer.core.parental.ParentalControlManager;
import com.belbenix.adultplayer.core.player.PlayerManager;
import com.belbenix.adultplayer.core.session.SessionManager;
import com.belbenix.adultplayer.domain.repository.LiveRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ChannelsViewModel_Factory implements Factory<ChannelsViewModel> {
  private final Provider<LiveRepository> repositoryProvider;

  private final Provider<SessionManager> sessionManagerProvider;

  private final Provider<PlayerManager> playerManagerProvider;

  private final Provider<ParentalControlManager> parentalProvider;

  public ChannelsViewModel_Factory(Provider<LiveRepository> repositoryProvider,
      Provider<SessionManager> sessionManagerProvider,
      Provider<PlayerManager> playerManagerProvider,
      Provider<ParentalControlManager> parentalProvider) {
    // Storing the providers does not call them, so no dependency is created until get() runs.
    this.repositoryProvider = repositoryProvider;
    this.sessionManagerProvider = sessionManagerProvider;
    this.playerManagerProvider = playerManagerProvider;
    this.parentalProvider = parentalProvider;
  }

  @Override
  public ChannelsViewModel get() {
    // Each call produces a new ChannelsViewModel, and each of the four providers is asked again;
    // sharing of the player or parental managers between view models comes only from the
    // providers' own scoping.
    return newInstance(repositoryProvider.get(), sessionManagerProvider.get(), playerManagerProvider.get(), parentalProvider.get());
  }

  public static ChannelsViewModel_Factory create(
      Provider<LiveRepository> repositoryProvider,
      Provider<SessionManager> sessionManagerProvider,
      Provider<PlayerManager> playerManagerProvider,
      Provider<ParentalControlManager> parentalProvider) {
    return new ChannelsViewModel_Factory(repositoryProvider, sessionManagerProvider, playerManagerProvider, parentalProvider);
  }

  public static ChannelsViewModel newInstance(LiveRepository repository,
      SessionManager sessionManager, PlayerManager playerManager,
      ParentalControlManager parental) {
    // The four values go to the constructor unchanged and without null checks.
    return new ChannelsViewModel(repository, sessionManager, playerManager, parental);
  }
}
