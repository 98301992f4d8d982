/*
 * Contract for the gigs presenter: a filtered request goes out, and the outcome comes back through
 * one of the completion, error, no-network or authentication-error callbacks.
 */
package com.talnotec.app.main.gigs.gigs;

import com.talnotec.app.data.models.response.gigs.GetGigsResponse;
import com.talnotec.app.network.NoNetworkObserver;
import com.talnotec.app.network.OnAuthenticationError;
import com.talnotec.app.network.OnRxPresenterListener;

public interface GigsPresenter extends OnRxPresenterListener, NoNetworkObserver, OnAuthenticationError {

    void requestGigs(String filter);

    void onRequestGigsCompleted(GetGigsResponse getGigsResponse);

    void onRequestGigsError(String error);

    void onNoNetworkConnection();
}
