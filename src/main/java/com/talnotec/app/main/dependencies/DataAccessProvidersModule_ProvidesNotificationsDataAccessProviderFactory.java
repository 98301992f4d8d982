/*
 * Wraps the module's notifications provider method as a Factory for the data-access component.
 * Each get goes straight to the module, so it yields a new NotificationsProviderImpl unless the
 * component's DoubleCheck wrapper sits in front.
 */
package com.talnotec.app.main.dependencies;

import com.talnotec.app.main.notifications.NotificationsProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DataAccessProvidersModule_ProvidesNotificationsDataAccessProviderFactory implements Factory<NotificationsProvider> {
  private final DataAccessProvidersModule module;

  public DataAccessProvidersModule_ProvidesNotificationsDataAccessProviderFactory(DataAccessProvidersModule module) {
    this.module = module;
  }

  @Override
  public NotificationsProvider get() {
    return providesNotificationsDataAccessProvider(module);
  }

  public static DataAccessProvidersModule_ProvidesNotificationsDataAccessProviderFactory create(DataAccessProvidersModule module) {
    return new DataAccessProvidersModule_ProvidesNotificationsDataAccessProviderFactory(module);
  }

  public static NotificationsProvider providesNotificationsDataAccessProvider(DataAccessProvidersModule instance) {
    // checkNotNull turns a null return from the module into an immediate NullPointerException
    // carrying this message.
    return Preconditions.checkNotNull(instance.providesNotificationsDataAccessProvider(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
