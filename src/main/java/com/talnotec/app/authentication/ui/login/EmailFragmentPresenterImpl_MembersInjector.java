/*
 * Sets the invitation-code field of an EmailFragmentPresenterImpl from a Dagger Provider when the
 * component injects the presenter. Each injection asks the Provider again, so whether presenters
 * share one instance depends on the provider's scope.
 */
package com.talnotec.app.authentication.ui.login;

import com.talnotec.app.authentication.ui.signup.invitationcode.InvitationCodeProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EmailFragmentPresenterImpl_MembersInjector implements MembersInjector<EmailFragmentPresenterImpl> {
  private final Provider<InvitationCodeProvider> invitationCodeProvider;

  public EmailFragmentPresenterImpl_MembersInjector(
      Provider<InvitationCodeProvider> invitationCodeProvider) {
    this.invitationCodeProvider = invitationCodeProvider;
  }

  public static MembersInjector<EmailFragmentPresenterImpl> create(
      Provider<InvitationCodeProvider> invitationCodeProvider) {
    return new EmailFragmentPresenterImpl_MembersInjector(invitationCodeProvider);
  }

  @Override
  public void injectMembers(EmailFragmentPresenterImpl instance) {
    injectInvitationCodeProvider(instance, invitationCodeProvider.get());
  }

  public static void injectInvitationCodeProvider(
      EmailFragmentPresenterImpl instance, InvitationCodeProvider invitationCodeProvider) {
    // Writes the field directly, so the field must stay non-private.
    instance.invitationCodeProvider = invitationCodeProvider;
  }
}
