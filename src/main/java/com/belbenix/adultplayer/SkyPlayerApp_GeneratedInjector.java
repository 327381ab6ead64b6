/*
 * Declares the injection method that SingletonC implements for SkyPlayerApp.
 */
package com.belbenix.adultplayer;

public interface SkyPlayerApp_GeneratedInjector {
  void injectSkyPlayerApp(SkyPlayerApp skyPlayerApp);
}
