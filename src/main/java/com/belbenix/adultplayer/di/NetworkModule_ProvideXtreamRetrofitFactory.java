package com.belbenix.adultplayer.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.serialization.json.Json;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

/**
 * Builds the Xtream Retrofit instance. It has the same inputs and return type as the TMDB factory,
 * so only the injected client and the module method tell the two apart.
 */
public final class NetworkModule_ProvideXtreamRetrofitFactory implements Factory<Retrofit> {
  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<Json> jsonProvider;

  public NetworkModule_ProvideXtreamRetrofitFactory(Provider<OkHttpClient> okHttpClientProvider,
      Provider<Json> jsonProvider) {
    this.okHttpClientProvider = okHttpClientProvider;
    this.jsonProvider = jsonProvider;
  }

  @Override
  public Retrofit get() {
    return provideXtreamRetrofit(okHttpClientProvider.get(), jsonProvider.get());
  }

  public static NetworkModule_ProvideXtreamRetrofitFactory create(
      Provider<OkHttpClient> okHttpClientProvider, Provider<Json> jsonProvider) {
    return new NetworkModule_ProvideXtreamRetrofitFactory(okHttpClientProvider, jsonProvider);
  }

  public static Retrofit provideXtreamRetrofit(OkHttpClient okHttpClient, Json json) {
    // Throws a NullPointerException when NetworkModule.provideXtreamRetrofit yields null.
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideXtreamRetrofit(okHttpClient, json));
  }
}
