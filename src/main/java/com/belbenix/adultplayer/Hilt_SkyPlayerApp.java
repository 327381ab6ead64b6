/*
 * Base Application that owns the singleton component and injects the application once. The
 * component manager keeps a supplier that builds SingletonC around an ApplicationContextModule
 * holding this application. onCreate injects first and only then calls super, so injected fields
 * are filled before the rest of startup uses them.
 */
package com.belbenix.adultplayer;

import android.app.Application;

import androidx.annotation.CallSuper;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * What Hilt's Gradle plugin would generate for SkyPlayerApp: it builds SingletonC on first use and
 * injects the application before its onCreate runs.
 */
public abstract class Hilt_SkyPlayerApp extends Application implements GeneratedComponentManagerHolder {
  /**
   * Keeps hiltInternalInject() to a single injection, even if a subclass calls it again.
   */
  private boolean injected = false;

  /**
   * The module receives this application, so singleton bindings that need a Context get the
   * application context.
   */
  private final ApplicationComponentManager componentManager = new ApplicationComponentManager(new ComponentSupplier() {
    @Override
    public Object get() {
      return DaggerSkyPlayerApp_HiltComponents_SingletonC.builder()
          .applicationContextModule(new ApplicationContextModule(Hilt_SkyPlayerApp.this))
          .build();
    }
  });

  @Override
  public final ApplicationComponentManager componentManager() {
    return componentManager;
  }

  @Override
  public final Object generatedComponent() {
    return this.componentManager().generatedComponent();
  }

  @CallSuper
  @Override
  public void onCreate() {
    // Injection comes before super.onCreate, so fields are ready for code in Application.onCreate
    // and in the subclass after its super call.
    hiltInternalInject();
    super.onCreate();
  }

  protected void hiltInternalInject() {
    if (!injected) {
      injected = true;
      ((SkyPlayerApp_GeneratedInjector) generatedComponent()).injectSkyPlayerApp(UnsafeCasts.<SkyPlayerApp>unsafeCast(this));
    }
  }
}
