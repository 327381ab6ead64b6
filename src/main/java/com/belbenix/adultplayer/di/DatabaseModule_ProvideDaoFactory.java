package com.belbenix.adultplayer.di;

import com.belbenix.adultplayer.data.local.dao.SkyPlayerDao;
import com.belbenix.adultplayer.data.local.database.SkyPlayerDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Exposes the dao through DatabaseModule, resolving the database from its provider on every get().
 */
public final class DatabaseModule_ProvideDaoFactory implements Factory<SkyPlayerDao> {
  private final Provider<SkyPlayerDatabase> dbProvider;

  public DatabaseModule_ProvideDaoFactory(Provider<SkyPlayerDatabase> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public SkyPlayerDao get() {
    return provideDao(dbProvider.get());
  }

  public static DatabaseModule_ProvideDaoFactory create(Provider<SkyPlayerDatabase> dbProvider) {
    return new DatabaseModule_ProvideDaoFactory(dbProvider);
  }

  public static SkyPlayerDao provideDao(SkyPlayerDatabase db) {
    // checkNotNullFromProvides throws a NullPointerException if DatabaseModule.provideDao returns
    // null, so consumers never receive a null dao.
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideDao(db));
  }
}
