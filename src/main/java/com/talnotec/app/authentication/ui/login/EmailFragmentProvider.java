/*
 * Data-side contract for email login: emailLogin reports through the status callback it is passed,
 * and authorise reports through the presenter the implementation holds.
 */
package com.talnotec.app.authentication.ui.login;

import com.talnotec.app.network.OnRxPresenterListener;

public interface EmailFragmentProvider extends OnRxPresenterListener {

    void emailLogin(String email, String password, String platform, String apiKey, EmailLoginStatus emailLoginStatus);

    void authorise();
}
