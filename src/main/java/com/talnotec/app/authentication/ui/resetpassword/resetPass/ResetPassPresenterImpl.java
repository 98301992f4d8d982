/*
 * Mediates between the view and the provider: resetPassword shows loading before it delegates, and
 * each result callback hides loading before it forwards to the view.
 */
package com.talnotec.app.authentication.ui.resetpassword.resetPass;

import com.talnotec.app.data.models.response.main.RegisterDeviceResponse;

class ResetPassPresenterImpl implements ResetPassPresenter {

	private ResetPassView mResetPassView;
	private ResetPassProvider mResetPassProvider;

	ResetPassPresenterImpl(ResetPassView resetPassView) {
		mResetPassView = resetPassView;
		// The provider is given this presenter, so its result callbacks return here.
		mResetPassProvider = new ResetPassProviderImpl(this);
	}

	@Override
	public void onPasswordResetCompleted(RegisterDeviceResponse response) {
		mResetPassView.hideLoading();
		mResetPassView.onPasswordResetCompleted(response);
	}

	@Override
	public void onError(String error) {
		mResetPassView.hideLoading();
		mResetPassView.onError(error);
	}

	@Override
	public void resetPassword(String email, String deviceId) {
		mResetPassView.showLoading();
		mResetPassProvider.resetPassword(email, deviceId);
	}

	@Override
	public void unSubscribe() {
		// Cancels any reset requests still pending in the provider.
		mResetPassProvider.unSubscribe();
	}
}
