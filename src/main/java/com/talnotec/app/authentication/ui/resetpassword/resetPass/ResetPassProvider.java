/*
 * Data-layer contract that performs the reset-code request; unSubscribe comes from
 * OnRxPresenterListener.
 */
package com.talnotec.app.authentication.ui.resetpassword.resetPass;

import com.talnotec.app.network.OnRxPresenterListener;

interface ResetPassProvider extends OnRxPresenterListener{

	void resetPassword(String email, String deviceId);
}
