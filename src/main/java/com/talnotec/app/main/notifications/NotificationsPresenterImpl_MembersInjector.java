/*
 * Fills the provider field of a NotificationsPresenterImpl. injectMembers takes a
 * NotificationsProvider from the wrapped Provider and assigns it through the static
 * injectMNotificationsProvider, which can also be called on its own with a ready instance.
 */
package com.talnotec.app.main.notifications;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NotificationsPresenterImpl_MembersInjector implements MembersInjector<NotificationsPresenterImpl> {
  private final Provider<NotificationsProvider> mNotificationsProviderProvider;

  public NotificationsPresenterImpl_MembersInjector(
      Provider<NotificationsProvider> mNotificationsProviderProvider) {
    this.mNotificationsProviderProvider = mNotificationsProviderProvider;
  }

  public static MembersInjector<NotificationsPresenterImpl> create(
      Provider<NotificationsProvider> mNotificationsProviderProvider) {
    return new NotificationsPresenterImpl_MembersInjector(mNotificationsProviderProvider);
  }

  @Override
  public void injectMembers(NotificationsPresenterImpl instance) {
    // Asks the provider anew on every injection, so its scoping decides whether instances are
    // shared.
    injectMNotificationsProvider(instance, mNotificationsProviderProvider.get());
  }

  public static void injectMNotificationsProvider(NotificationsPresenterImpl instance,
      NotificationsProvider mNotificationsProvider) {
    instance.mNotificationsProvider = mNotificationsProvider;
  }
}
