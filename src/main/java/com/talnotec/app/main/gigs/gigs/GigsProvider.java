/*
 * Fetches gigs for a filter string; teardown comes through the inherited unSubscribe.
 */
package com.talnotec.app.main.gigs.gigs;

import com.talnotec.app.network.OnRxPresenterListener;

public interface GigsProvider extends OnRxPresenterListener {

    void requestGigs(String filter);
}
