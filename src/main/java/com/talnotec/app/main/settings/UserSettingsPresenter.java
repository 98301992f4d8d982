package com.talnotec.app.main.settings;

import java.io.File;

public interface UserSettingsPresenter {
    public void getUser(String userId);

    public void updateUser(String firstName, String lastName, String username, String arName, File filePath);


    public void isUsernameValid(String username);

    public void unSubscribe();
}
