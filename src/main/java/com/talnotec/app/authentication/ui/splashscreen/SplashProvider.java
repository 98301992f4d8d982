/*
 * Contract for the splash screen's authorisation request, with the outcome reported through a
 * SplashProviderResponse callback.
 */
package com.talnotec.app.authentication.ui.splashscreen;

import com.talnotec.app.data.models.response.authentication.AuthorizationResponse;
import com.talnotec.app.network.OnRxPresenterListener;

public interface SplashProvider extends OnRxPresenterListener {

    void authorise(SplashProviderResponse.Callback<AuthorizationResponse> callback);

}
