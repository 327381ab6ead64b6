package com.belbenix.adultplayer.di;

import com.belbenix.adultplayer.data.remote.api.XtreamApiService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

/**
 * Turns a Retrofit instance into XtreamApiService. Which Retrofit is used depends entirely on what
 * the injected provider supplies.
 */
public final class NetworkModule_ProvideXtreamApiServiceFactory implements Factory<XtreamApiService> {
  private final Provider<Retrofit> retrofitProvider;

  public NetworkModule_ProvideXtreamApiServiceFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public XtreamApiService get() {
    return provideXtreamApiService(retrofitProvider.get());
  }

  public static NetworkModule_ProvideXtreamApiServiceFactory create(
      Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ProvideXtreamApiServiceFactory(retrofitProvider);
  }

  public static XtreamApiService provideXtreamApiService(Retrofit retrofit) {
    // A null from NetworkModule.provideXtreamApiService raises a NullPointerException here rather
    // than at first use of the service.
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideXtreamApiService(retrofit));
  }
}
