package com.belbenix.adultplayer.presentation.football;

import dagger.internal.Factory;

/**
 * Holds no state, so a single shared instance serves every create() call.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class FootballViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static FootballViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return FootballViewModel_HiltModules.KeyModule.provide();
  }

  // The holder class defers building INSTANCE until create() first touches it.
  private static final class InstanceHolder {
    private static final FootballViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new FootballViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
