/*
 * Asks the injected invitation-code provider for the app environment; the answer arrives through
 * the caller's InvitationCodeAvailability callback.
 */
package com.talnotec.app.authentication.ui.login;

import com.talnotec.app.authentication.ui.signup.invitationcode.InvitationCodeAvailability;
import com.talnotec.app.authentication.ui.signup.invitationcode.InvitationCodeProvider;
import com.talnotec.app.main.dependencies.DaggerDataAccessComponent;

import javax.inject.Inject;

public class LoginPresenterImpl {

    @Inject
    InvitationCodeProvider provider;

    public LoginPresenterImpl() {
        // Injection happens in the constructor, so provider is already set before
        // getAppEnvironment can be called.
        DaggerDataAccessComponent.builder().build().inject(this);
    }

    public void getAppEnvironment(InvitationCodeAvailability invitationCodeAvailability) {
        provider.getAppEnvironment(invitationCodeAvailability);
    }
}
