/*
 * Results the presenter pushes to the screen: valid code, rejected code with message, or a failed
 * check.
 */
package com.talnotec.app.authentication.ui.signup.invitationcode;

import com.talnotec.app.common.MvpView;

public interface InvitationCodeView extends MvpView {
    void onInvitationCodeValid();
    void onInvitationCodeInvalid(String message);
    void onFailedToValidateInvitationCode(Throwable throwable);
}
