package com.belbenix.adultplayer.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.serialization.json.Json;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

/**
 * Produces the TMDB Retrofit instance from an OkHttpClient and a Json configuration. Both are
 * fetched from their providers each time get() runs.
 */
public final class NetworkModule_ProvideTmdbRetrofitFactory implements Factory<Retrofit> {
  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<Json> jsonProvider;

  public NetworkModule_ProvideTmdbRetrofitFactory(Provider<OkHttpClient> okHttpClientProvider,
      Provider<Json> jsonProvider) {
    this.okHttpClientProvider = okHttpClientProvider;
    this.jsonProvider = jsonProvider;
  }

  @Override
  public Retrofit get() {
    return provideTmdbRetrofit(okHttpClientProvider.get(), jsonProvider.get());
  }

  public static NetworkModule_ProvideTmdbRetrofitFactory create(
      Provider<OkHttpClient> okHttpClientProvider, Provider<Json> jsonProvider) {
    return new NetworkModule_ProvideTmdbRetrofitFactory(okHttpClientProvider, jsonProvider);
  }

  public static Retrofit provideTmdbRetrofit(OkHttpClient okHttpClient, Json json) {
    // Fails fast with a NullPointerException if NetworkModule.provideTmdbRetrofit returns null,
    // instead of handing null to dependents.
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideTmdbRetrofit(okHttpClient, json));
  }
}
