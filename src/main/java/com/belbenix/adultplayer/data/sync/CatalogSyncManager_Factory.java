/*
 * Builds CatalogSyncManager objects for Dagger by combining two live repositories, a DAO and a
 * session manager into one sync component. The constructor stores five providers, and get()
 * resolves each of them and hands the results to newInstance, which runs the CatalogSyncManager
 * constructor. create is a static equivalent of the constructor. newInstance can also be called
 * directly when the five dependencies are already available.
 */
package com.belbenix.adultplayer.data.sync;

import com.belbenix.adultplayer.core.session.SessionManager;
import com.belbenix.adultplayer.data.local.dao.SkyPlayerDao;
import com.belbenix.adultplayer.domain.repository.LiveRepository;
import com.belbenix.adultplayer.domain.repository.MoviesRepository;
import com.belbenix.adultplayer.domain.repository.SeriesRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CatalogSyncManager_Factory implements Factory<CatalogSyncManager> {
  private final Provider<LiveRepository> liveRepositoryProvider;

  private final Provider<MoviesRepository> moviesRepositoryProvider;

  private final Provider<SeriesRepository> seriesRepositoryProvider;

  private final Provider<SkyPlayerDao> daoProvider;

  private final Provider<SessionManager> sessionManagerProvider;

  public CatalogSyncManager_Factory(Provider<LiveRepository> liveRepositoryProvider,
      Provider<MoviesRepository> moviesRepositoryProvider,
      Provider<SeriesRepository> seriesRepositoryProvider, Provider<SkyPlayerDao> daoProvider,
      Provider<SessionManager> sessionManagerProvider) {
    // The providers are only stored here, not invoked, so building the factory resolves no
    // dependency; each is resolved later, inside get().
    this.liveRepositoryProvider = liveRepositoryProvider;
    this.moviesRepositoryProvider = moviesRepositoryProvider;
    this.seriesRepositoryProvider = seriesRepositoryProvider;
    this.daoProvider = daoProvider;
    this.sessionManagerProvider = sessionManagerProvider;
  }

  @Override
  public CatalogSyncManager get() {
    // Every call asks all five providers again and builds a new CatalogSyncManager, so whether the
    // repositories, DAO and session manager are shared between results depends on how those
    // providers are scoped.
    return newInstance(liveRepositoryProvider.get(), moviesRepositoryProvider.get(), seriesRepositoryProvider.get(), daoProvider.get(), sessionManagerProvider.get());
  }

  public static CatalogSyncManager_Factory create(
      Provider<LiveRepository> liveRepositoryProvider,
      Provider<MoviesRepository> moviesRepositoryProvider,
      Provider<SeriesRepository> seriesRepositoryProvider,
      Provider<SkyPlayerDao> daoProvider,
      Provider<SessionManager> sessionManagerProvider) {
    return new CatalogSyncManager_Factory(liveRepositoryProvider, moviesRepositoryProvider, seriesRepositoryProvider, daoProvider, sessionManagerProvider);
  }

  public static CatalogSyncManager newInstance(LiveRepository liveRepository,
      MoviesRepository moviesRepository, SeriesRepository seriesRepository, SkyPlayerDao dao,
      SessionManager sessionManager) {
    // Arguments are passed through unchanged and in the order get() supplies them; nothing is
    // checked for null at this point.
    return new CatalogSyncManager(liveRepository, moviesRepository, seriesRepository, dao, sessionManager);
  }
}
