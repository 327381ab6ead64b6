package com.belbenix.adultplayer.presentation.profiles;

import dagger.internal.Factory;

/**
 * Holds no state, so one shared instance serves every caller.
 */
public final class ProfilesViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static ProfilesViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return ProfilesViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * INSTANCE is built on the first create() call, and class initialization makes that thread-safe.
   */
  private static final class InstanceHolder {
    private static final ProfilesViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ProfilesViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
