/*
 * Screen-side callbacks the settings presenter drives: a loading pair around each request, one
 * result method per request kind, and shared error and no-network handlers.
 */
package com.talnotec.app.main.settings;

import com.talnotec.app.data.models.response.settings.ModifyUserResponse;
import com.talnotec.app.data.models.response.settings.UserResponse;
import com.talnotec.app.data.models.response.settings.UserValidationResponse;

public interface UserSettingsView {
    public void showLoading();

    public void hideLoading();

    public void onUserReceived(UserResponse user);

    public void onUserModified(ModifyUserResponse modifyUserResponse);


    public void onValidateUserName(UserValidationResponse validateUserResponse);


    public void onError(Throwable error);

    public void onNoNetwork();
}
