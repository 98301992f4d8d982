/*
 * Screen side of the gigs flow: the presenter toggles the loading indicator around a request, then
 * delivers either the gig list or an error message.
 */
package com.talnotec.app.main.gigs.gigs;

import com.talnotec.app.data.models.response.gigs.GigItemResponse;
import com.talnotec.app.network.NoNetworkObserver;
import com.talnotec.app.network.OnAuthenticationError;

import java.util.List;

public interface GigsView extends NoNetworkObserver, OnAuthenticationError {

    void showLoading();

    void hideLoading();

    void onGigsReceived(List<GigItemResponse> gigs);

    void onGigsError(String error);

    void onNoNetworkConnection();
}
