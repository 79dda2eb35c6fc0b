/*
 * Dagger members injector that fills OkHttpEngine.settings from a provider, asking the provider
 * afresh on each injectMembers call.
 */
package com.garrolia.client;


import dagger.MembersInjector;

import javax.inject.Provider;

public final class EngineMembersInjector implements MembersInjector<OkHttpEngine> {
  private final Provider<com.garrolia.HttpConfig> settingsProvider;

  public EngineMembersInjector(Provider<com.garrolia.HttpConfig> settingsProvider) {
    // Checked only when assertions are enabled.
    assert settingsProvider != null;
    this.settingsProvider = settingsProvider;
  }

  public static MembersInjector<OkHttpEngine> create(
      Provider<com.garrolia.HttpConfig> settingsProvider) {
    return new EngineMembersInjector(settingsProvider);
  }

  @Override
  public void injectMembers(OkHttpEngine instance) {
    // A null engine is rejected before the provider is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.settings = settingsProvider.get();
  }
}
