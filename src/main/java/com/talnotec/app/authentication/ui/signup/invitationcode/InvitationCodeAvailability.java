/*
 * Callback for the app-environment fetch: invitation codes required, open sign-up, or a failed
 * fetch.
 */
package com.talnotec.app.authentication.ui.signup.invitationcode;

public interface  InvitationCodeAvailability {
    void onInvitationCodeAvailable();
    void onSignUpModeAll();
    void onFailedToFetchInvitationCodeStatus();
}
