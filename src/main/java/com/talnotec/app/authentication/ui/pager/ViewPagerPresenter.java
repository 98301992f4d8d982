/*
 * Contract for the pager screen's logic: start authorisation, relay its completion or error to the
 * view, and query invitation-code availability, with unSubscribe inherited from
 * OnRxPresenterListener.
 */
package com.talnotec.app.authentication.ui.pager;

import com.talnotec.app.authentication.ui.signup.invitationcode.InvitationCodeAvailability;
import com.talnotec.app.data.models.response.authentication.AuthorizationResponse;
import com.talnotec.app.network.OnRxPresenterListener;

public interface ViewPagerPresenter extends OnRxPresenterListener {
    void authorise();

    void onAuthorisationCompleted(AuthorizationResponse response);

    void onError(String errorMessage);

    void checkInvitationCodeAvailable(InvitationCodeAvailability listener);
}
