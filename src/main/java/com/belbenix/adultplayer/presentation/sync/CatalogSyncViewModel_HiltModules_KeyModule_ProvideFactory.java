package com.belbenix.adultplayer.presentation.sync;

import dagger.internal.Factory;

public final class CatalogSyncViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  /**
   * The factory holds no state, so one instance is shared. The holder class creates it on first
   * use, and class initialisation makes that thread-safe.
   */
  public static CatalogSyncViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  /**
   * Always true; only the map key carries meaning.
   */
  public static boolean provide() {
    return CatalogSyncViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    private static final CatalogSyncViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new CatalogSyncViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
