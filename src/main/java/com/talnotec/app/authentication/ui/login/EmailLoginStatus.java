/*
 * Outcome of one email login: a failure message, the success content, or the no-network case
 * inherited from NoNetworkObserver.
 */
package com.talnotec.app.authentication.ui.login;

import com.talnotec.app.data.models.response.authentication.AuthenticationResponseContent;
import com.talnotec.app.network.NoNetworkObserver;

public interface EmailLoginStatus extends NoNetworkObserver {

    void onFailedToLogin(String message);

    void onEmailLoginSuccess(AuthenticationResponseContent response);
}
