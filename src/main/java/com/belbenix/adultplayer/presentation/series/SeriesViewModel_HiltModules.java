package com.belbenix.adultplayer.presentation.series;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class SeriesViewModel_HiltModules {
  private SeriesViewModel_HiltModules() {
  }

  @dagger.Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    // Binds the view model into the ViewModel map, keyed by its class.
    @Binds
    @IntoMap
    @LazyClassKey(SeriesViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(SeriesViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    // Provides keeps track of the @ViewModel annotated classes that should be included in the Dagger graph.
    @Provides
    @IntoMap
    @LazyClassKey(SeriesViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // Always true; the key's presence is what marks SeriesViewModel.
      return true;
    }
  }
}
