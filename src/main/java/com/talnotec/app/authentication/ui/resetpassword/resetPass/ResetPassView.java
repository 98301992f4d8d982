/*
 * Callbacks the presenter drives on the reset screen: toggling the loading indicator, success with
 * the response, and error text.
 */
package com.talnotec.app.authentication.ui.resetpassword.resetPass;

import com.talnotec.app.data.models.response.main.RegisterDeviceResponse;

interface ResetPassView {

	void onPasswordResetCompleted(RegisterDeviceResponse response);

	void onError(String error);

	void showLoading();

	void hideLoading();
}
