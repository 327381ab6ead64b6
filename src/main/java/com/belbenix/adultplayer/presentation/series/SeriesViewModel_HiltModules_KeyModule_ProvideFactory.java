package com.belbenix.adultplayer.presentation.series;

import dagger.internal.Factory;

/**
 * Has no state, so a single instance is shared; get boxes the constant from provide.
 */
public final class SeriesViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static SeriesViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return SeriesViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * Created on first access through class loading, which Java makes thread-safe.
   */
  private static final class InstanceHolder {
    private static final SeriesViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new SeriesViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
