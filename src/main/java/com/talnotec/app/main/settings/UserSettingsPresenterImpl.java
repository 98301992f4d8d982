/*
 * Connects a UserSettingsView to a UserDetailsProvider. Each request method first shows the view's
 * loading indicator and then hands the request to the provider along with a callback. Each of the
 * callback's three paths (result, error, no network) hides the indicator before passing the
 * outcome to the matching view method. The indicator is therefore cleared however a request ends.
 * Only the result type and the view method it reaches differ between requests. unSubscribe simply
 * forwards to the provider.
 */
package com.talnotec.app.main.settings;

import com.talnotec.app.authentication.ui.signup.userdetails.UserDetailsProvider;
import com.talnotec.app.authentication.ui.signup.userdetails.UserProviderImpl;
import com.talnotec.app.data.models.response.settings.ModifyUserResponse;
import com.talnotec.app.data.models.response.settings.UserResponse;
import com.talnotec.app.data.models.response.settings.UserValidationResponse;

import java.io.File;

public class UserSettingsPresenterImpl implements UserSettingsPresenter {
    private UserSettingsView view;
    private UserDetailsProvider userDetailsProvider;


    /**
     * The provider is built here rather than passed in, so each presenter owns its own
     * UserProviderImpl.
     */
    public UserSettingsPresenterImpl(UserSettingsView view) {
        this.view = view;
        userDetailsProvider = new UserProviderImpl();
    }

    @Override
    public void getUser(String userID) {
        view.showLoading();

        // hideLoading comes before delivery in every branch, so a view reacting to the outcome
        // already sees the indicator gone.
        userDetailsProvider.getUser(userID, new UserSettingsProviderResponse.ActionCallback<UserResponse>() {

            @Override
            public void onResult(UserResponse model) {
                view.hideLoading();
                view.onUserReceived(model);
            }

            @Override
            public void onError(Throwable error) {
                view.hideLoading();
                view.onError(error);
            }

            @Override
            public void onNoNetwork() {
                view.hideLoading();
                view.onNoNetwork();
            }
        });
    }

    @Override
    public void updateUser(String userId, String firstName, String lastName, String username, File filePath) {
        view.showLoading();
        // All five values go to the provider unchanged; nothing is checked here.
        userDetailsProvider.updateUser(userId, firstName, lastName, username, filePath, new UserSettingsProviderResponse.ActionCallback<ModifyUserResponse>() {
            @Override
            public void onResult(ModifyUserResponse model) {
                view.hideLoading();
                view.onUserModified(model);
            }

            @Override
            public void onError(Throwable error) {
                view.hideLoading();
                view.onError(error);
            }

            @Override
            public void onNoNetwork() {
                view.hideLoading();
                view.onNoNetwork();
            }
        });
    }


    @Override
    public void isUsernameValid(String username) {
        view.showLoading();
        // The validation response goes to the view as it is; the view decides from it whether the
        // name is usable.
        userDetailsProvider.isUsernameValid(username, new UserSettingsProviderResponse.ActionCallback<UserValidationResponse>() {
            @Override
            public void onResult(UserValidationResponse model) {
                view.hideLoading();
                view.onValidateUserName(model);
            }

            @Override
            public void onError(Throwable error) {
                view.hideLoading();
                view.onError(error);
            }

            @Override
            public void onNoNetwork() {
                view.hideLoading();
                view.onNoNetwork();
            }
        });
    }

    @Override
    public void unSubscribe() {
        // Whatever pending work the provider tracks is released there; the view reference stays
        // held.
        userDetailsProvider.unSubscribe();
    }

}
