/*
 * Dagger members injector that fills BaseActivity's splashProvider field. injectMembers asks the
 * Provider for a value on each call, and the static injectSplashProvider assigns an already
 * obtained instance.
 */
package com.talnotec.app.main.mainActivity;

import com.talnotec.app.authentication.ui.splashscreen.SplashProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseActivity_MembersInjector implements MembersInjector<BaseActivity> {
  private final Provider<SplashProvider> splashProviderProvider;

  public BaseActivity_MembersInjector(Provider<SplashProvider> splashProviderProvider) {
    this.splashProviderProvider = splashProviderProvider;
  }

  public static MembersInjector<BaseActivity> create(
      Provider<SplashProvider> splashProviderProvider) {
    return new BaseActivity_MembersInjector(splashProviderProvider);
  }

  @Override
  public void injectMembers(BaseActivity instance) {
    injectSplashProvider(instance, splashProviderProvider.get());
  }

  /**
   * Writes the field directly, so splashProvider must not be private in BaseActivity.
   */
  public static void injectSplashProvider(BaseActivity instance, SplashProvider splashProvider) {
    instance.splashProvider = splashProvider;
  }
}
