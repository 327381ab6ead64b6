/*
 * Builds ProfilesViewModel instances for dependency injection from providers of a profile store, a
 * session manager and a catalog sync manager. Calling get() resolves the three providers in that
 * order and passes their results to newInstance, which runs the constructor; create() returns a
 * factory over the same providers, and newInstance can also be called directly with ready objects.
 */
package com.belbenix.adultplayer.presentation.profiles;

import com.belbenix.adultplayer.core.session.ProfileStore;
import com.belbenix.adultplayer.core.session.SessionManager;
import com.belbenix.adultplayer.data.sync.CatalogSyncManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ProfilesViewModel_Factory implements Factory<ProfilesViewModel> {
  private final Provider<ProfileStore> profileStoreProvider;

  private final Provider<SessionManager> sessionManagerProvider;

  private final Provider<CatalogSyncManager> catalogSyncManagerProvider;

  public ProfilesViewModel_Factory(Provider<ProfileStore> profileStoreProvider,
      Provider<SessionManager> sessionManagerProvider,
      Provider<CatalogSyncManager> catalogSyncManagerProvider) {
    this.profileStoreProvider = profileStoreProvider;
    this.sessionManagerProvider = sessionManagerProvider;
    this.catalogSyncManagerProvider = catalogSyncManagerProvider;
  }

  @Override
  public ProfilesViewModel get() {
    // A new view model is made on every call; whether its dependencies are shared depends on what
    // the providers return.
    return newInstance(profileStoreProvider.get(), sessionManagerProvider.get(), catalogSyncManagerProvider.get());
  }

  public static ProfilesViewModel_Factory create(Provider<ProfileStore> profileStoreProvider,
      Provider<SessionManager> sessionManagerProvider,
      Provider<CatalogSyncManager> catalogSyncManagerProvider) {
    return new ProfilesViewModel_Factory(profileStoreProvider, sessionManagerProvider, catalogSyncManagerProvider);
  }

  public static ProfilesViewModel newInstance(ProfileStore profileStore,
      SessionManager sessionManager, CatalogSyncManager catalogSyncManager) {
    return new ProfilesViewModel(profileStore, sessionManager, catalogSyncManager);
  }
}
