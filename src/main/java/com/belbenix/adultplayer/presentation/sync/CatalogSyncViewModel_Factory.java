/*
 * Creates CatalogSyncViewModel instances for Dagger from Providers of the catalog sync manager,
 * the authentication repository and the panel configuration repository. On every call, get()
 * resolves the three providers in order and forwards them to newInstance. Each call therefore
 * yields a new view model built from whatever instances those providers return.
 */
package com.belbenix.adultplayer.presentation.sync;

import com.belbenix.adultplayer.data.remote.panel.PanelConfigRepository;
import com.belbenix.adultplayer.data.sync.CatalogSyncManager;
import com.belbenix.adultplayer.domain.repository.AuthRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CatalogSyncViewModel_Factory implements Factory<CatalogSyncViewModel> {
  private final Provider<CatalogSyncManager> catalogSyncManagerProvider;

  private final Provider<AuthRepository> authRepositoryProvider;

  private final Provider<PanelConfigRepository> panelConfigRepositoryProvider;

  public CatalogSyncViewModel_Factory(Provider<CatalogSyncManager> catalogSyncManagerProvider,
      Provider<AuthRepository> authRepositoryProvider,
      Provider<PanelConfigRepository> panelConfigRepositoryProvider) {
    this.catalogSyncManagerProvider = catalogSyncManagerProvider;
    this.authRepositoryProvider = authRepositoryProvider;
    this.panelConfigRepositoryProvider = panelConfigRepositoryProvider;
  }

  @Override
  public CatalogSyncViewModel get() {
    // Resolution order matches the constructor's parameter order. An exception from an earlier
    // provider means the later ones are never queried.
    return newInstance(catalogSyncManagerProvider.get(), authRepositoryProvider.get(), panelConfigRepositoryProvider.get());
  }

  public static CatalogSyncViewModel_Factory create(
      Provider<CatalogSyncManager> catalogSyncManagerProvider,
      Provider<AuthRepository> authRepositoryProvider,
      Provider<PanelConfigRepository> panelConfigRepositoryProvider) {
    return new CatalogSyncViewModel_Factory(catalogSyncManagerProvider, authRepositoryProvider, panelConfigRepositoryProvider);
  }

  /**
   * Static path for building the view model from already-resolved dependencies, bypassing the
   * providers entirely.
   */
  public static CatalogSyncViewModel newInstance(CatalogSyncManager catalogSyncManager,
      AuthRepository authRepository, PanelConfigRepository panelConfigRepository) {
    return new CatalogSyncViewModel(catalogSyncManager, authRepository, panelConfigRepository);
  }
}
