/*
 * Registers MoviesViewModel with Hilt's view model map through two modules: one binds the class
 * into the map of ViewModel instances, the other adds its key to the key set.
 */
package com.belbenix.adultplayer.presentation.movies;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class MoviesViewModel_HiltModules {
  private MoviesViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(MoviesViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(MoviesViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(MoviesViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // The class key marks MoviesViewModel in the key set; the value is the constant true.
      return true;
    }
  }
}
