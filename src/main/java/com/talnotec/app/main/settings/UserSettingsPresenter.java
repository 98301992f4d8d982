/*
 * Requests a user settings screen makes of its presenter: load a user, save edits with an optional
 * picture, check a username, and release pending work.
 */
package com.talnotec.app.main.settings;

import java.io.File;

public interface UserSettingsPresenter {
    public void getUser(String userId);

    public void updateUser(String userId, String firstName, String lastName, String username, File filePath);


    public void isUsernameValid(String username);

    public void unSubscribe();
}
