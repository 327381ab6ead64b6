/*
 * Builds SeriesDetailsViewModel instances for Dagger from five providers: the series repository,
 * the session manager, a kotlinx.serialization Json instance, the TMDB metadata source and the
 * SkyPlayerDao. The constructor and create only keep the providers. Get fetches all five at call
 * time and passes them to newInstance in constructor order, so each call produces a new view
 * model.
 */
package com.belbenix.adultplayer.presentation.series.details;

import com.belbenix.adultplayer.core.session.SessionManager;
import com.belbenix.adultplayer.data.local.dao.SkyPlayerDao;
import com.belbenix.adultplayer.data.remote.tmdb.TmdbMetadataSource;
import com.belbenix.adultplayer.domain.repository.SeriesRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.serialization.json.Json;

public final class SeriesDetailsViewModel_Factory implements Factory<SeriesDetailsViewModel> {
  private final Provider<SeriesRepository> repositoryProvider;

  private final Provider<SessionManager> sessionManagerProvider;

  private final Provider<Json> jsonProvider;

  private final Provider<TmdbMetadataSource> tmdbProvider;

  private final Provider<SkyPlayerDao> daoProvider;

  public SeriesDetailsViewModel_Factory(Provider<SeriesRepository> repositoryProvider,
      Provider<SessionManager> sessionManagerProvider, Provider<Json> jsonProvider,
      Provider<TmdbMetadataSource> tmdbProvider, Provider<SkyPlayerDao> daoProvider) {
    this.repositoryProvider = repositoryProvider;
    this.sessionManagerProvider = sessionManagerProvider;
    this.jsonProvider = jsonProvider;
    this.tmdbProvider = tmdbProvider;
    this.daoProvider = daoProvider;
  }

  @Override
  public SeriesDetailsViewModel get() {
    // The providers are asked left to right. If one of them throws, the ones after it are never
    // asked and no view model is built.
    return newInstance(repositoryProvider.get(), sessionManagerProvider.get(), jsonProvider.get(), tmdbProvider.get(), daoProvider.get());
  }

  public static SeriesDetailsViewModel_Factory create(
      Provider<SeriesRepository> repositoryProvider,
      Provider<SessionManager> sessionManagerProvider, Provider<Json> jsonProvider,
      Provider<TmdbMetadataSource> tmdbProvider, Provider<SkyPlayerDao> daoProvider) {
    return new SeriesDetailsViewModel_Factory(repositoryProvider, sessionManagerProvider, jsonProvider, tmdbProvider, daoProvider);
  }

  /**
   * Lets a caller that already holds all five dependencies build the view model directly, without
   * going through providers.
   */
  public static SeriesDetailsViewModel newInstance(SeriesRepository repository,
      SessionManager sessionManager, Json json, TmdbMetadataSource tmdb, SkyPlayerDao dao) {
    return new SeriesDetailsViewModel(repository, sessionManager, json, tmdb, dao);
  }
}
