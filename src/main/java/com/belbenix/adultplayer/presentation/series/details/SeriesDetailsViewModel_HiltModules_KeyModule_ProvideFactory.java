package com.belbenix.adultplayer.presentation.series.details;

import dagger.internal.Factory;

/**
 * Stateless; create() hands back one shared instance, and get returns the boxed constant.
 */
public final class SeriesDetailsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static SeriesDetailsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return SeriesDetailsViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * INSTANCE is built on first use, with thread safety from Java's class initialization.
   */
  private static final class InstanceHolder {
    private static final SeriesDetailsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new SeriesDetailsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
