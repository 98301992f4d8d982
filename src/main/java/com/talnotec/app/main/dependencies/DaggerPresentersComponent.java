/*
 * Builds the presenters graph. One PresentersModule supplies the notifications presenter, a
 * caching provider keeps the first instance, and inject hands it to a NotificationsFragment
 * through its members injector. Every fragment injected by the same component gets that one
 * presenter.
 */
package com.talnotec.app.main.dependencies;

import com.talnotec.app.main.notifications.NotificationsFragment;
import com.talnotec.app.main.notifications.NotificationsFragment_MembersInjector;
import com.talnotec.app.main.notifications.NotificationsPresenter;
import com.google.errorprone.annotations.CanIgnoreReturnValue;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerPresentersComponent implements PresentersComponent {
  private Provider<NotificationsPresenter> providesNotificationsPresenterProvider;

  private DaggerPresentersComponent(PresentersModule presentersModuleParam) {
    initialize(presentersModuleParam);
  }

  public static Builder builder() {
    return new Builder();
  }

  public static PresentersComponent create() {
    return new Builder().build();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final PresentersModule presentersModuleParam) {

    // DoubleCheck runs the factory only on the first get, so the presenter is created lazily at
    // the first inject, not in this constructor.
    this.providesNotificationsPresenterProvider =
        DoubleCheck.provider(
            PresentersModule_ProvidesNotificationsPresenterFactory.create(presentersModuleParam));
  }

  @Override
  public void inject(NotificationsFragment notificationsFragment) {
    injectNotificationsFragment(notificationsFragment);
  }

  @CanIgnoreReturnValue
  private NotificationsFragment injectNotificationsFragment(NotificationsFragment instance) {
    NotificationsFragment_MembersInjector.injectMNotificationsPresenter(instance, providesNotificationsPresenterProvider.get());
    return instance;
  }

  public static final class Builder {
    private PresentersModule presentersModule;

    private Builder() {
    }

    /**
     * A null module is rejected at once by checkNotNull.
     */
    public Builder presentersModule(PresentersModule presentersModule) {
      this.presentersModule = Preconditions.checkNotNull(presentersModule);
      return this;
    }

    public PresentersComponent build() {
      // Without an explicit module a default one is made, which is what create() relies on.
      if (presentersModule == null) {
        this.presentersModule = new PresentersModule();
      }
      return new DaggerPresentersComponent(presentersModule);
    }
  }
}
