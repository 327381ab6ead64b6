/*
 * Produces LoginViewModel instances for dependency injection from two providers: the auth
 * repository and the panel config repository. They are stored at construction and only resolved in
 * get(), which passes both to newInstance and then to the view model constructor.
 */
package com.belbenix.adultplayer.presentation.login;

import com.belbenix.adultplayer.data.remote.panel.PanelConfigRepository;
import com.belbenix.adultplayer.domain.repository.AuthRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class LoginViewModel_Factory implements Factory<LoginViewModel> {
  private final Provider<AuthRepository> authRepositoryProvider;

  private final Provider<PanelConfigRepository> panelConfigRepositoryProvider;

  public LoginViewModel_Factory(Provider<AuthRepository> authRepositoryProvider,
      Provider<PanelConfigRepository> panelConfigRepositoryProvider) {
    this.authRepositoryProvider = authRepositoryProvider;
    this.panelConfigRepositoryProvider = panelConfigRepositoryProvider;
  }

  @Override
  public LoginViewModel get() {
    // Auth is resolved before panel config, matching the constructor's parameter order. A new
    // LoginViewModel is returned on every call.
    return newInstance(authRepositoryProvider.get(), panelConfigRepositoryProvider.get());
  }

  public static LoginViewModel_Factory create(Provider<AuthRepository> authRepositoryProvider,
      Provider<PanelConfigRepository> panelConfigRepositoryProvider) {
    // Wraps the providers in a factory without resolving them.
    return new LoginViewModel_Factory(authRepositoryProvider, panelConfigRepositoryProvider);
  }

  public static LoginViewModel newInstance(AuthRepository authRepository,
      PanelConfigRepository panelConfigRepository) {
    // Constructs the view model directly from resolved dependencies.
    return new LoginViewModel(authRepository, panelConfigRepository);
  }
}
