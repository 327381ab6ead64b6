/*
 * Supplies SplashViewModel instances to Dagger from five Providers: authentication, panel
 * configuration, the session, the server host holder and an Android Context. The constructor or
 * create stores the providers. On every call, get() resolves all five in argument order and passes
 * them to newInstance, which invokes the SplashViewModel constructor, so each get() produces a
 * separate view model.
 */
package com.belbenix.adultplayer.presentation.splash;

import android.content.Context;

import com.belbenix.adultplayer.core.network.ServerHostHolder;
import com.belbenix.adultplayer.core.session.SessionManager;
import com.belbenix.adultplayer.data.remote.panel.PanelConfigRepository;
import com.belbenix.adultplayer.domain.repository.AuthRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SplashViewModel_Factory implements Factory<SplashViewModel> {
  private final Provider<AuthRepository> authRepositoryProvider;

  private final Provider<PanelConfigRepository> panelConfigRepositoryProvider;

  private final Provider<SessionManager> sessionManagerProvider;

  private final Provider<ServerHostHolder> hostHolderProvider;

  /**
   * This provider is resolved like the others in get(). Which Context instance arrives is decided
   * by the binding behind it, not by this factory.
   */
  private final Provider<Context> contextProvider;

  public SplashViewModel_Factory(Provider<AuthRepository> authRepositoryProvider,
      Provider<PanelConfigRepository> panelConfigRepositoryProvider,
      Provider<SessionManager> sessionManagerProvider,
      Provider<ServerHostHolder> hostHolderProvider, Provider<Context> contextProvider) {
    this.authRepositoryProvider = authRepositoryProvider;
    this.panelConfigRepositoryProvider = panelConfigRepositoryProvider;
    this.sessionManagerProvider = sessionManagerProvider;
    this.hostHolderProvider = hostHolderProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public SplashViewModel get() {
    // If any provider fails, construction stops, and the providers after it in the argument list
    // are never called.
    return newInstance(authRepositoryProvider.get(), panelConfigRepositoryProvider.get(), sessionManagerProvider.get(), hostHolderProvider.get(), contextProvider.get());
  }

  public static SplashViewModel_Factory create(Provider<AuthRepository> authRepositoryProvider,
      Provider<PanelConfigRepository> panelConfigRepositoryProvider,
      Provider<SessionManager> sessionManagerProvider,
      Provider<ServerHostHolder> hostHolderProvider, Provider<Context> contextProvider) {
    return new SplashViewModel_Factory(authRepositoryProvider, panelConfigRepositoryProvider, sessionManagerProvider, hostHolderProvider, contextProvider);
  }

  /**
   * Lets callers that already hold the five dependencies build the view model without going
   * through providers.
   */
  public static SplashViewModel newInstance(AuthRepository authRepository,
      PanelConfigRepository panelConfigRepository, SessionManager sessionManager,
      ServerHostHolder hostHolder, Context context) {
    return new SplashViewModel(authRepository, panelConfigRepository, sessionManager, hostHolder, context);
  }
}
