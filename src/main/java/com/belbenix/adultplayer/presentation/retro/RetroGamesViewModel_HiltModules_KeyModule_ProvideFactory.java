package com.belbenix.adultplayer.presentation.retro;

import dagger.internal.Factory;

/**
 * Has no state, so one shared instance serves every caller of create().
 */
public final class RetroGamesViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static RetroGamesViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return RetroGamesViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * INSTANCE is built on first use, and Java's class initialization rules make that thread-safe.
   */
  private static final class InstanceHolder {
    private static final RetroGamesViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new RetroGamesViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
