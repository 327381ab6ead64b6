package com.belbenix.adultplayer.presentation.retro;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

/**
 * Holds the two modules for RetroGamesViewModel. The private constructor keeps the holder itself
 * from being instantiated.
 */
public final class RetroGamesViewModel_HiltModules {
  private RetroGamesViewModel_HiltModules() {
  }

  @dagger.Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    // Binds the view model into the ViewModel map, keyed by its class.
    @Binds
    @IntoMap
    @LazyClassKey(RetroGamesViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(RetroGamesViewModel vm);
  }

  /**
   * Uses the same class key as BindsModule, so the binding and this entry name the same view
   * model.
   */
  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    // Provides keeps track of the @ViewModel annotated classes that should be included in the Dagger graph.
    @Provides
    @IntoMap
    @LazyClassKey(RetroGamesViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // Always true; only the presence of the key carries meaning.
      return true;
    }
  }
}
