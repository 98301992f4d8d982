/*
 * Exposes the module's splash provider method as a Factory. The static helper holds the module
 * call and the null check, and get only forwards to it with the stored module.
 */
package com.talnotec.app.main.dependencies;

import com.talnotec.app.authentication.ui.splashscreen.SplashProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DataAccessProvidersModule_ProvidesSplashProviderFactory implements Factory<SplashProvider> {
  private final DataAccessProvidersModule module;

  public DataAccessProvidersModule_ProvidesSplashProviderFactory(DataAccessProvidersModule module) {
    this.module = module;
  }

  @Override
  public SplashProvider get() {
    return providesSplashProvider(module);
  }

  public static DataAccessProvidersModule_ProvidesSplashProviderFactory create(DataAccessProvidersModule module) {
    return new DataAccessProvidersModule_ProvidesSplashProviderFactory(module);
  }

  public static SplashProvider providesSplashProvider(DataAccessProvidersModule instance) {
    // A module returning null makes this throw rather than hand null to BaseActivity.
    return Preconditions.checkNotNull(instance.providesSplashProvider(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
