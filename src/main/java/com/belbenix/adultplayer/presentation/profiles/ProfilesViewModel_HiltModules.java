/*
 * Registers ProfilesViewModel for Hilt: one module binds it into the ViewModel map keyed by its
 * class, the other adds that class key to the key set.
 */
package com.belbenix.adultplayer.presentation.profiles;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class ProfilesViewModel_HiltModules {
  /**
   * The private constructor keeps the holder class from being instantiated; it only groups the two
   * modules.
   */
  private ProfilesViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(ProfilesViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(ProfilesViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(ProfilesViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
