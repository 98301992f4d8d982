/*
 * Sits between a GigsView and a GigsProviderImpl. requestGigs shows the loading state and passes
 * the filter to the provider, which reports back through this presenter's callbacks. Each of the
 * four outcome callbacks hides the loading state before forwarding its result or message to the
 * view. unSubscribe hands teardown to the provider.
 */
package com.talnotec.app.main.gigs.gigs;

import com.talnotec.app.data.models.response.gigs.GetGigsResponse;
import com.talnotec.app.data.models.response.gigs.GigItemResponse;
import com.talnotec.app.main.gigs.gigagents.gigs.GigsProviderImpl;

import java.util.ArrayList;
import java.util.List;

public class GigsPresenterImpl implements GigsPresenter {

    private final GigsView mGigsView;
    private final GigsProvider mGigsProvider;

    public GigsPresenterImpl(final GigsView gigsView) {
        mGigsView = gigsView;
        // Passing this lets the provider call back into the presenter; mGigsView is assigned just
        // above, so callbacks can use it.
        mGigsProvider = new GigsProviderImpl(this);
    }

    @Override
    public void requestGigs(String filter) {
        mGigsView.showLoading();
        mGigsProvider.requestGigs(filter);
    }

    @Override
    public void onRequestGigsCompleted(GetGigsResponse getGigsResponse) {
        mGigsView.hideLoading();
        List<GigItemResponse> gigs = getGigsResponse.getData();
        // A null data list becomes an empty list, so the view never receives null here.
        mGigsView.onGigsReceived(gigs != null ? gigs : new ArrayList<>());
    }

    @Override
    public void onRequestGigsError(String error) {
        mGigsView.hideLoading();
        mGigsView.onGigsError(error);
    }

    @Override
    public void onNoNetworkConnection() {
        mGigsView.hideLoading();
        mGigsView.onNoNetworkConnection();
    }

    @Override
    public void onAuthenticationError(String errorString) {
        mGigsView.hideLoading();
        mGigsView.onAuthenticationError(errorString);
    }

    @Override
    public void unSubscribe() {
        mGigsProvider.unSubscribe();
    }
}
