/*
 * Declares the method ActivityC implements to inject MainActivity's fields.
 */
package com.belbenix.adultplayer;

public interface MainActivity_GeneratedInjector {
  void injectMainActivity(MainActivity mainActivity);
}
