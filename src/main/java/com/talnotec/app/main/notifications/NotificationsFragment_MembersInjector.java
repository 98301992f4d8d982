/*
 * Puts a NotificationsPresenter into a fragment's field. create wraps a provider, and
 * injectMembers takes a presenter from that provider on each call and writes it in.
 */
package com.talnotec.app.main.notifications;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NotificationsFragment_MembersInjector implements MembersInjector<NotificationsFragment> {
  private final Provider<NotificationsPresenter> mNotificationsPresenterProvider;

  public NotificationsFragment_MembersInjector(
      Provider<NotificationsPresenter> mNotificationsPresenterProvider) {
    this.mNotificationsPresenterProvider = mNotificationsPresenterProvider;
  }

  public static MembersInjector<NotificationsFragment> create(
      Provider<NotificationsPresenter> mNotificationsPresenterProvider) {
    return new NotificationsFragment_MembersInjector(mNotificationsPresenterProvider);
  }

  @Override
  public void injectMembers(NotificationsFragment instance) {
    // Asks the provider anew on every injection, so how the provider is scoped decides whether
    // fragments share a presenter.
    injectMNotificationsPresenter(instance, mNotificationsPresenterProvider.get());
  }

  public static void injectMNotificationsPresenter(NotificationsFragment instance,
      NotificationsPresenter mNotificationsPresenter) {
    // Assigns the field directly, so it must stay non-private and visible from this package.
    instance.mNotificationsPresenter = mNotificationsPresenter;
  }
}
