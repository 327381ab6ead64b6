/*
 * Builds SettingsViewModel instances for Dagger from six Providers: the authentication, session,
 * live, movies and series repositories plus the parental control manager. The constructor, or the
 * static create, stores the providers. Each get() call then resolves every provider and hands the
 * results to newInstance, which calls the SettingsViewModel constructor. Because get() resolves
 * the providers again on every call, each call yields a new view model. Whether its dependencies
 * are shared depends on how those providers are scoped.
 */
package com.belbenix.adultplayer.presentation.settings;

import com.belbenix.adultplayer.core.parental.ParentalControlManager;
import com.belbenix.adultplayer.core.session.SessionManager;
import com.belbenix.adultplayer.domain.repository.AuthRepository;
import com.belbenix.adultplayer.domain.repository.LiveRepository;
import com.belbenix.adultplayer.domain.repository.MoviesRepository;
import com.belbenix.adultplayer.domain.repository.SeriesRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SettingsViewModel_Factory implements Factory<SettingsViewModel> {
  /**
   * The fields hold providers rather than resolved values, so no dependency is created until get()
   * runs.
   */
  private final Provider<AuthRepository> authRepositoryProvider;

  private final Provider<SessionManager> sessionManagerProvider;

  private final Provider<LiveRepository> liveRepositoryProvider;

  private final Provider<MoviesRepository> moviesRepositoryProvider;

  private final Provider<SeriesRepository> seriesRepositoryProvider;

  private final Provider<ParentalControlManager> parentalProvider;

  public SettingsViewModel_Factory(Provider<AuthRepository> authRepositoryProvider,
      Provider<SessionManager> sessionManagerProvider,
      Provider<LiveRepository> liveRepositoryProvider,
      Provider<MoviesRepository> moviesRepositoryProvider,
      Provider<SeriesRepository> seriesRepositoryProvider,
      Provider<ParentalControlManager> parentalProvider) {
    this.authRepositoryProvider = authRepositoryProvider;
    this.sessionManagerProvider = sessionManagerProvider;
    this.liveRepositoryProvider = liveRepositoryProvider;
    this.moviesRepositoryProvider = moviesRepositoryProvider;
    this.seriesRepositoryProvider = seriesRepositoryProvider;
    this.parentalProvider = parentalProvider;
  }

  @Override
  public SettingsViewModel get() {
    // Providers are called left to right in constructor-parameter order. If one throws, the later
    // ones are never resolved and no view model is returned.
    return newInstance(authRepositoryProvider.get(), sessionManagerProvider.get(), liveRepositoryProvider.get(), moviesRepositoryProvider.get(), seriesRepositoryProvider.get(), parentalProvider.get());
  }

  public static SettingsViewModel_Factory create(
      Provider<AuthRepository> authRepositoryProvider,
      Provider<SessionManager> sessionManagerProvider,
      Provider<LiveRepository> liveRepositoryProvider,
      Provider<MoviesRepository> moviesRepositoryProvider,
      Provider<SeriesRepository> seriesRepositoryProvider,
      Provider<ParentalControlManager> parentalProvider) {
    return new SettingsViewModel_Factory(authRepositoryProvider, sessionManagerProvider, liveRepositoryProvider, moviesRepositoryProvider, seriesRepositoryProvider, parentalProvider);
  }

  /**
   * Direct construction path for callers that already hold resolved dependencies. The arguments
   * pass through unchanged, in the same order, to the SettingsViewModel constructor.
   */
  public static SettingsViewModel newInstance(AuthRepository authRepository,
      SessionManager sessionManager, LiveRepository liveRepository,
      MoviesRepository moviesRepository, SeriesRepository seriesRepository,
      ParentalControlManager parental) {
    return new SettingsViewModel(authRepository, sessionManager, liveRepository, moviesRepository, seriesRepository, parental);
  }
}
