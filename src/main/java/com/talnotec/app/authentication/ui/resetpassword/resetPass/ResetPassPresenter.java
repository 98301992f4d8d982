/*
 * Presenter contract for a password reset: the view starts resetPassword, and the provider reports
 * back through onPasswordResetCompleted or onError.
 */
package com.talnotec.app.authentication.ui.resetpassword.resetPass;

import com.talnotec.app.data.models.response.main.RegisterDeviceResponse;
import com.talnotec.app.network.OnRxPresenterListener;

interface ResetPassPresenter  extends OnRxPresenterListener{

	void onPasswordResetCompleted(RegisterDeviceResponse response);

	void onError(String error);

	void resetPassword(String email, String deviceId);
}
