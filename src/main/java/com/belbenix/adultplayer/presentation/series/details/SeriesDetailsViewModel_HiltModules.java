package com.belbenix.adultplayer.presentation.series.details;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class SeriesDetailsViewModel_HiltModules {
  private SeriesDetailsViewModel_HiltModules() {
  }

  @dagger.Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    // Binds the view model into the ViewModel map, keyed by its class.
    @Binds
    @IntoMap
    @LazyClassKey(SeriesDetailsViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(SeriesDetailsViewModel vm);
  }

  /**
   * Uses the same class key as the binding above, so both entries describe the same view model.
   */
  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    // Provides keeps track of the @ViewModel annotated classes that should be included in the Dagger graph.
    @Provides
    @IntoMap
    @LazyClassKey(SeriesDetailsViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // A constant; only the presence of the key matters.
      return true;
    }
  }
}
