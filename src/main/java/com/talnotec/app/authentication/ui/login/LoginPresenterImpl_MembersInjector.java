/*
 * Sets LoginPresenterImpl's provider field from a Dagger Provider whenever the presenter is
 * injected. Each injection calls get again, so whether instances are shared depends on the
 * provider's scope.
 */
package com.talnotec.app.authentication.ui.login;

import com.talnotec.app.authentication.ui.signup.invitationcode.InvitationCodeProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LoginPresenterImpl_MembersInjector implements MembersInjector<LoginPresenterImpl> {
  private final Provider<InvitationCodeProvider> providerProvider;

  public LoginPresenterImpl_MembersInjector(Provider<InvitationCodeProvider> providerProvider) {
    this.providerProvider = providerProvider;
  }

  public static MembersInjector<LoginPresenterImpl> create(
      Provider<InvitationCodeProvider> providerProvider) {
    return new LoginPresenterImpl_MembersInjector(providerProvider);
  }

  @Override
  public void injectMembers(LoginPresenterImpl instance) {
    injectProvider(instance, providerProvider.get());
  }

  public static void injectProvider(LoginPresenterImpl instance, InvitationCodeProvider provider) {
    // A direct field write, so the field has to stay non-private.
    instance.provider = provider;
  }
}
