/*
 * Builds the data-access object graph and fills the provider fields of the presenters and the base
 * activity. The builder supplies a DataAccessProvidersModule, and the constructor wraps each of
 * its three factory methods in a caching provider. Each inject call pulls from those providers and
 * hands the result to the matching members injector. Because the providers cache, everything
 * injected through one component gets the same notifications, invitation-code and splash
 * instances, while a second component built from the builder gets its own set.
 */
package com.talnotec.app.main.dependencies;

import com.talnotec.app.authentication.ui.login.EmailFragmentPresenterImpl;
import com.talnotec.app.authentication.ui.login.EmailFragmentPresenterImpl_MembersInjector;
import com.talnotec.app.authentication.ui.login.LoginPresenterImpl;
import com.talnotec.app.authentication.ui.login.LoginPresenterImpl_MembersInjector;
import com.talnotec.app.authentication.ui.pager.ViewPagerPresenterImpl;
import com.talnotec.app.authentication.ui.pager.ViewPagerPresenterImpl_MembersInjector;
import com.talnotec.app.authentication.ui.signup.invitationcode.InvitationCodeProvider;
import com.talnotec.app.authentication.ui.splashscreen.SplashProvider;
import com.talnotec.app.main.mainActivity.BaseActivity;
import com.talnotec.app.main.mainActivity.BaseActivity_MembersInjector;
import com.talnotec.app.main.notifications.NotificationsPresenterImpl;
import com.talnotec.app.main.notifications.NotificationsPresenterImpl_MembersInjector;
import com.talnotec.app.main.notifications.NotificationsProvider;
import com.google.errorprone.annotations.CanIgnoreReturnValue;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerDataAccessComponent implements DataAccessComponent {
  /**
   * Each of these three fields is set once in initialize and only read afterwards.
   */
  private Provider<NotificationsProvider> providesNotificationsDataAccessProvider;

  private Provider<InvitationCodeProvider> providesInvitationCodesProvider;

  private Provider<SplashProvider> providesSplashProvider;

  private DaggerDataAccessComponent(DataAccessProvidersModule dataAccessProvidersModuleParam) {
    initialize(dataAccessProvidersModuleParam);
  }

  public static Builder builder() {
    return new Builder();
  }

  public static DataAccessComponent create() {
    return new Builder().build();
  }

  @SuppressWarnings("unchecked")
  private void initialize(
      final DataAccessProvidersModule dataAccessProvidersModuleParam) {

    // DoubleCheck.provider calls the factory on the first get and returns that same instance
    // afterwards. It locks so that concurrent first calls still create only one, which gives the
    // @Singleton scope.
    this.providesNotificationsDataAccessProvider =
        DoubleCheck.provider(
            DataAccessProvidersModule_ProvidesNotificationsDataAccessProviderFactory.create(dataAccessProvidersModuleParam));

    // This one cached instance is shared by the email, view pager and login presenters.
    this.providesInvitationCodesProvider =
        DoubleCheck.provider(
            DataAccessProvidersModule_ProvidesInvitationCodesProviderFactory.create(dataAccessProvidersModuleParam));

    this.providesSplashProvider =
        DoubleCheck.provider(
            DataAccessProvidersModule_ProvidesSplashProviderFactory.create(dataAccessProvidersModuleParam));
  }

  @Override
  public void inject(NotificationsPresenterImpl presenter) {
    injectNotificationsPresenterImpl(presenter);
  }

  @Override
  public void inject(EmailFragmentPresenterImpl presenter) {
    injectEmailFragmentPresenterImpl(presenter);
  }

  @Override
  public void inject(ViewPagerPresenterImpl presenter) {
    injectViewPagerPresenterImpl(presenter);
  }

  @Override
  public void inject(LoginPresenterImpl presenter) {
    injectLoginPresenterImpl(presenter);
  }

  @Override
  public void inject(BaseActivity baseActivity) {
    injectBaseActivity(baseActivity);
  }

  /**
   * Returns the instance only so calls can be chained; the inject overloads discard it.
   */
  @CanIgnoreReturnValue
  private NotificationsPresenterImpl injectNotificationsPresenterImpl(NotificationsPresenterImpl instance) {
    NotificationsPresenterImpl_MembersInjector.injectMNotificationsProvider(instance, providesNotificationsDataAccessProvider.get());
    return instance;
  }

  @CanIgnoreReturnValue
  private EmailFragmentPresenterImpl injectEmailFragmentPresenterImpl(EmailFragmentPresenterImpl instance) {
    EmailFragmentPresenterImpl_MembersInjector.injectInvitationCodeProvider(instance, providesInvitationCodesProvider.get());
    return instance;
  }

  @CanIgnoreReturnValue
  private ViewPagerPresenterImpl injectViewPagerPresenterImpl(ViewPagerPresenterImpl instance) {
    ViewPagerPresenterImpl_MembersInjector.injectInvitationCodeProvider(instance, providesInvitationCodesProvider.get());
    return instance;
  }

  @CanIgnoreReturnValue
  private LoginPresenterImpl injectLoginPresenterImpl(LoginPresenterImpl instance) {
    // The login presenter also receives the invitation code provider, through its injectProvider
    // setter.
    LoginPresenterImpl_MembersInjector.injectProvider(instance, providesInvitationCodesProvider.get());
    return instance;
  }

  @CanIgnoreReturnValue
  private BaseActivity injectBaseActivity(BaseActivity instance) {
    BaseActivity_MembersInjector.injectSplashProvider(instance, providesSplashProvider.get());
    return instance;
  }

  /**
   * Reachable only through builder(), since the constructor is private.
   */
  public static final class Builder {
    private DataAccessProvidersModule dataAccessProvidersModule;

    private Builder() {
    }

    /**
     * Passing null throws at once through checkNotNull rather than at build time.
     */
    public Builder dataAccessProvidersModule(DataAccessProvidersModule dataAccessProvidersModule) {
      this.dataAccessProvidersModule = Preconditions.checkNotNull(dataAccessProvidersModule);
      return this;
    }

    public DataAccessComponent build() {
      // With no module supplied a default one is created, so create() and builder().build() give
      // the same setup.
      if (dataAccessProvidersModule == null) {
        this.dataAccessProvidersModule = new DataAccessProvidersModule();
      }
      return new DaggerDataAccessComponent(dataAccessProvidersModule);
    }
  }
}
