/*
 * Registers CatalogSyncViewModel with Hilt's ViewModel lookup. KeyModule adds the class to the key
 * set of Hilt view models. BindsModule maps the same class key to the CatalogSyncViewModel
 * binding, exposed as a ViewModel.
 */
package com.belbenix.adultplayer.presentation.sync;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class CatalogSyncViewModel_HiltModules {
  /**
   * The private constructor stops this holder class from being instantiated.
   */
  private CatalogSyncViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(CatalogSyncViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(CatalogSyncViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(CatalogSyncViewModel vm);
  }
}
