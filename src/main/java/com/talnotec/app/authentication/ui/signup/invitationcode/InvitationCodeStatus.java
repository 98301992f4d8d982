/*
 * Outcome of a code check: valid, rejected with the server's message, or failed with an error.
 */
package com.talnotec.app.authentication.ui.signup.invitationcode;

public interface InvitationCodeStatus {
    void onInvitationCodeValid();
    void onInvitationCodeInvalid(String message);
    void onFailedToValidateCode(Throwable throwable);
}
