/*
 * Builds SeriesViewModel instances for Dagger from a SeriesRepository provider and a
 * ParentalControlManager provider. The constructor only stores the two providers. Each get call
 * fetches both and delegates to newInstance, so every call returns a new view model.
 */
package com.belbenix.adultplayer.presentation.series;

import com.belbenix.adultplayer.core.parental.ParentalControlManager;
import com.belbenix.adultplayer.domain.repository.SeriesRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SeriesViewModel_Factory implements Factory<SeriesViewModel> {
  private final Provider<SeriesRepository> repositoryProvider;

  private final Provider<ParentalControlManager> parentalProvider;

  public SeriesViewModel_Factory(Provider<SeriesRepository> repositoryProvider,
      Provider<ParentalControlManager> parentalProvider) {
    this.repositoryProvider = repositoryProvider;
    this.parentalProvider = parentalProvider;
  }

  @Override
  public SeriesViewModel get() {
    // Both providers are asked on each call, repository first and then parental, which matches the
    // order of the constructor's parameters.
    return newInstance(repositoryProvider.get(), parentalProvider.get());
  }

  public static SeriesViewModel_Factory create(
      Provider<SeriesRepository> repositoryProvider,
      Provider<ParentalControlManager> parentalProvider) {
    return new SeriesViewModel_Factory(repositoryProvider, parentalProvider);
  }

  public static SeriesViewModel newInstance(SeriesRepository repository,
      ParentalControlManager parental) {
    return new SeriesViewModel(repository, parental);
  }
}
