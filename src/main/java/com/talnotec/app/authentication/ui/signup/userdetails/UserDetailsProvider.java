/*
 * Contract for the data layer behind sign-up and user settings. Sign-up, photo-less sign-up and
 * authorise take no callback argument. Fetching a user by hash, updating the name, password and
 * photo, and checking a username each report through the ActionCallback passed in. unSubscribe is
 * inherited from OnRxPresenterListener.
 */
package com.talnotec.app.authentication.ui.signup.userdetails;

import com.talnotec.app.data.models.response.settings.ModifyUserResponse;
import com.talnotec.app.data.models.response.settings.UserResponse;
import com.talnotec.app.data.models.response.settings.UserValidationResponse;
import com.talnotec.app.main.settings.UserSettingsProviderResponse;
import com.talnotec.app.network.OnRxPresenterListener;

import java.io.File;

public interface UserDetailsProvider extends OnRxPresenterListener {

    void signUp(File profilePhoto,
            String apiKey,
            String emailAddress,
            String confirmationCode,
            String firstName,
            String lastName,
            String password);

    void signUpWithoutAvatar(String apiKey,
            String emailAddress,
            String confirmationCode,
            String firstName,
            String lastName,
            String password);

    void authorise();

    void getUser(String userHash, UserSettingsProviderResponse.ActionCallback<UserResponse> callback);

    void updateUser(String userHash, String firstName, String lastName, String currentPassword,
            File profilePhoto, UserSettingsProviderResponse.ActionCallback<ModifyUserResponse> callback);

    void isUsernameValid(String username, UserSettingsProviderResponse.ActionCallback<UserValidationResponse> callback);
}
