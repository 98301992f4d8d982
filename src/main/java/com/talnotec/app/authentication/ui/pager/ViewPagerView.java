/*
 * Callbacks an authorization screen receives: a completed authorization response, an error
 * message, or loss of network connection.
 */
package com.talnotec.app.authentication.ui.pager;

import com.talnotec.app.data.models.response.authentication.AuthorizationResponse;
import com.talnotec.app.network.NoNetworkObserver;

interface ViewPagerView extends NoNetworkObserver {
    void onAuthorisationCompleted(AuthorizationResponse response);

    void onError(String error);

    void onNoNetworkConnection();
}
