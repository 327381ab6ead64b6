package com.belbenix.adultplayer.di;

import com.belbenix.adultplayer.core.network.HostSelectionInterceptor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

/**
 * Derives the Xtream OkHttpClient from a separate plain client combined with a
 * HostSelectionInterceptor.
 */
public final class NetworkModule_ProvideXtreamOkHttpFactory implements Factory<OkHttpClient> {
  /**
   * This plain client is an input distinct from the client this factory returns. The two must not
   * be wired to the same binding, or the graph would depend on itself.
   */
  private final Provider<OkHttpClient> plainProvider;

  private final Provider<HostSelectionInterceptor> hostInterceptorProvider;

  public NetworkModule_ProvideXtreamOkHttpFactory(Provider<OkHttpClient> plainProvider,
      Provider<HostSelectionInterceptor> hostInterceptorProvider) {
    this.plainProvider = plainProvider;
    this.hostInterceptorProvider = hostInterceptorProvider;
  }

  @Override
  public OkHttpClient get() {
    return provideXtreamOkHttp(plainProvider.get(), hostInterceptorProvider.get());
  }

  public static NetworkModule_ProvideXtreamOkHttpFactory create(
      Provider<OkHttpClient> plainProvider,
      Provider<HostSelectionInterceptor> hostInterceptorProvider) {
    return new NetworkModule_ProvideXtreamOkHttpFactory(plainProvider, hostInterceptorProvider);
  }

  public static OkHttpClient provideXtreamOkHttp(OkHttpClient plain,
      HostSelectionInterceptor hostInterceptor) {
    // NetworkModule.provideXtreamOkHttp must not return null. A null result throws a
    // NullPointerException at injection time.
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideXtreamOkHttp(plain, hostInterceptor));
  }
}
