/*
 * Fills MainActivity's two injected fields, the player manager and the network monitor, from the
 * providers held since construction. injectMembers takes one value from each provider per call and
 * hands it to a static setter, playerManager first and networkMonitor second. The static setters
 * assign the fields directly, so MainActivity must keep those fields non-private, and the setters
 * can also be called on their own with ready instances.
 */
package com.belbenix.adultplayer;

import com.belbenix.adultplayer.core.network.NetworkMonitor;
import com.belbenix.adultplayer.core.player.PlayerManager;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final Provider<PlayerManager> playerManagerProvider;

  private final Provider<NetworkMonitor> networkMonitorProvider;

  public MainActivity_MembersInjector(Provider<PlayerManager> playerManagerProvider,
      Provider<NetworkMonitor> networkMonitorProvider) {
    this.playerManagerProvider = playerManagerProvider;
    this.networkMonitorProvider = networkMonitorProvider;
  }

  public static MembersInjector<MainActivity> create(Provider<PlayerManager> playerManagerProvider,
      Provider<NetworkMonitor> networkMonitorProvider) {
    return new MainActivity_MembersInjector(playerManagerProvider, networkMonitorProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    // Each call asks the providers again, so whether a value is new or shared depends on how each
    // provider is scoped.
    injectPlayerManager(instance, playerManagerProvider.get());
    injectNetworkMonitor(instance, networkMonitorProvider.get());
  }

  public static void injectPlayerManager(MainActivity instance, PlayerManager playerManager) {
    instance.playerManager = playerManager;
  }

  public static void injectNetworkMonitor(MainActivity instance, NetworkMonitor networkMonitor) {
    instance.networkMonitor = networkMonitor;
  }
}
