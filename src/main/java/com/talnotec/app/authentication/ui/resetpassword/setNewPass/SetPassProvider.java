/*
 * Data-side requests of the new-password page; results return through the presenter the
 * implementation is built with.
 */
package com.talnotec.app.authentication.ui.resetpassword.setNewPass;

import com.talnotec.app.network.OnRxPresenterListener;

interface SetPassProvider extends OnRxPresenterListener {

    void login();

    void setNewPassword(String confirmationCode, String password, String emailAddress, String apiKey);
}
