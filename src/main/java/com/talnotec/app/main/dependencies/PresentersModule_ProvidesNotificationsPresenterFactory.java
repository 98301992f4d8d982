/*
 * Turns PresentersModule.providesNotificationsPresenter into a Factory. Every get builds a new
 * presenter, and only the DoubleCheck wrapper in DaggerPresentersComponent makes it one shared
 * instance.
 */
package com.talnotec.app.main.dependencies;

import com.talnotec.app.main.notifications.NotificationsPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PresentersModule_ProvidesNotificationsPresenterFactory implements Factory<NotificationsPresenter> {
  private final PresentersModule module;

  public PresentersModule_ProvidesNotificationsPresenterFactory(PresentersModule module) {
    this.module = module;
  }

  @Override
  public NotificationsPresenter get() {
    return providesNotificationsPresenter(module);
  }

  public static PresentersModule_ProvidesNotificationsPresenterFactory create(PresentersModule module) {
    return new PresentersModule_ProvidesNotificationsPresenterFactory(module);
  }

  public static NotificationsPresenter providesNotificationsPresenter(PresentersModule instance) {
    // A null presenter from the module fails here with this message instead of reaching the
    // fragment.
    return Preconditions.checkNotNull(instance.providesNotificationsPresenter(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
