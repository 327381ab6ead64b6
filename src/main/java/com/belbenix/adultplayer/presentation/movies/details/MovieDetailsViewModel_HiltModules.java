/*
 * Adds MovieDetailsViewModel to Hilt's view model registry: BindsModule puts the instance in the
 * ViewModel map under a lazily resolved class key, and KeyModule adds the same key to the key set.
 */
package com.belbenix.adultplayer.presentation.movies.details;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class MovieDetailsViewModel_HiltModules {
  private MovieDetailsViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(MovieDetailsViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(MovieDetailsViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(MovieDetailsViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // The class key registers MovieDetailsViewModel in the key set; the value is a constant.
      return true;
    }
  }
}
