/*
 * Fills the presenter's package-visible invitationCodeProvider field. injectMembers takes a value
 * from the Provider on each call, and the static helper assigns a given instance directly.
 */
package com.talnotec.app.authentication.ui.pager;

import com.talnotec.app.authentication.ui.signup.invitationcode.InvitationCodeProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ViewPagerPresenterImpl_MembersInjector implements MembersInjector<ViewPagerPresenterImpl> {
  private final Provider<InvitationCodeProvider> invitationCodeProvider;

  public ViewPagerPresenterImpl_MembersInjector(
      Provider<InvitationCodeProvider> invitationCodeProvider) {
    this.invitationCodeProvider = invitationCodeProvider;
  }

  public static MembersInjector<ViewPagerPresenterImpl> create(
      Provider<InvitationCodeProvider> invitationCodeProvider) {
    return new ViewPagerPresenterImpl_MembersInjector(invitationCodeProvider);
  }

  @Override
  public void injectMembers(ViewPagerPresenterImpl instance) {
    // A fresh provider.get() on each injection; whether that returns a shared instance depends on
    // the provider's binding.
    injectInvitationCodeProvider(instance, invitationCodeProvider.get());
  }

  public static void injectInvitationCodeProvider(
      ViewPagerPresenterImpl instance, InvitationCodeProvider invitationCodeProvider) {
    instance.invitationCodeProvider = invitationCodeProvider;
  }
}
