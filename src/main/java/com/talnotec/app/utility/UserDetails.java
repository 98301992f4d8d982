/*
 * Keeps the signed-in user's profile as one shared object that is loaded lazily from persisted
 * preferences under the key userDetails. getInstance tries the stored copy first and otherwise
 * falls back to a blank object, so an empty id means nobody is logged in. updateUserData writes
 * the profile back to storage, while updateUser only changes memory and tags Crashlytics with the
 * id. The permission checks compare the held id and role id against the ids of content or assets.
 */
package com.talnotec.app.utility;

import android.text.TextUtils;

import com.talnotec.app.TalnoTecApp;
import com.talnotec.app.data.models.response.authentication.AuthorizationResponseContent;
import com.talnotec.app.data.models.response.homefeed.User;
import com.talnotec.app.data.models.response.homefeed.UserType;
import com.talnotec.app.data.models.response.settings.UserResponse;
import com.talnotec.app.sharedpreferences.PersistedPreferences;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * Utility class to manage the user's data
 */
public class UserDetails {


    /**
     * Role ids are compared as strings, so the server's role id must match these values exactly.
     */
    public static final String ROLE_MANAGER = "7";
    public static final String ROLE_ARTIST = "5";
    public static final String ROLE_SUBSCRIBED_USER = "1";

    /**
     * Null until the first getInstance call, and null again after clearInstance.
     */
    private static UserDetails instance;
    private String id;
    private String firstName;
    private String lastName;
    private String avatarUrl;
    private String roleId;
    /**
     * userEmail and confirmationCode change only through their setters; neither update method
     * touches them.
     */
    private String userEmail;
    private String confirmationCode;
    private String platform;

    private String username;

    /**
     * To maintain consistency we'll force all instantiations through this class for a single instance throughout the app
     */
    protected UserDetails() { }

    /**
     * Does nothing when no object is in memory, so the stored key is removed only after
     * getInstance has created or loaded one.
     */
    public static void clearInstance() {
        if(instance != null) {
            PersistedPreferences.getInstance()
                    .removeKey(TalnoTecApp.getInstance().getApplicationContext(),
                            "userDetails");
            instance = null;
        }
    }

    public static UserDetails getInstance() {
        if (instance == null) {

            // This may set instance from storage; the second null check then keeps the loaded copy
            // instead of replacing it with a blank one.
            updateUserDataIfStored();

            if (instance == null) {
                instance = new UserDetails();
            }
        }

        return instance;
    }

    private static void updateUserDataIfStored() {
        if (PersistedPreferences.getInstance().hasJsonStored(TalnoTecApp.getInstance(), "userDetails")) {
            instance = PersistedPreferences.getInstance().retrieveUserDetails(TalnoTecApp.getInstance().getApplicationContext(), "userDetails");
        }
    }

    /**
     * Copies the profile and persists the whole object, so getInstance can restore it when nothing
     * is in memory; email and confirmation code keep their current values.
     */
    public void updateUserData(UserResponse userResponse) {

        this.id = userResponse.getId();
        this.firstName = userResponse.getFirstName();
        this.lastName = userResponse.getLastName();
        this.username = userResponse.getUsername();
        this.avatarUrl = userResponse.getAvatarUrl();
        this.roleId = userResponse.getRoleId();
        this.platform = userResponse.getPlatform();

        PersistedPreferences.getInstance()
                .persistJson(TalnoTecApp.getInstance().getApplicationContext(),
                        "userDetails", this);


    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getConfirmationCode() {
        return confirmationCode;
    }

    public String getPlatform() {
        return platform;
    }

    public void setConfirmationCode(String confirmationCode) {
        this.confirmationCode = confirmationCode;
    }

    public boolean isArtistOrManager() {
        return ROLE_ARTIST.equals(roleId) ||
                ROLE_MANAGER.equals(roleId);
    }

    /**
     * Builds a new User on each call, so changes made to it do not reach this object.
     */
    public User getUser() {
        User user = new User();
        user.setAvatarUrl(getAvatarUrl());
        user.setFirstName(getFirstName());
        user.setLastName(getLastName());
        user.setUsername(getUsername());
        user.setRoleId(getRoleId());
        user.setId(getId());

        return user;
    }

    public boolean isLoggedIn() {
        return !TextUtils.isEmpty(getId());
    }

    /**
     * True when logged in as someone other than the given user and the numeric role is below
     * UserType.MANAGER's id. The role id must parse as an integer only when the ids differ,
     * because the checks stop early otherwise.
     */
    public boolean contentChangeDenied(User user) {

        return !TextUtils.isEmpty(getId())
                &&
                !getId().equals(user.getId())
                &&
                Integer.valueOf(getRoleId()) < UserType.MANAGER.getId();
    }

    /**
     * Allows editing when logged in, the asset id is non-empty, and either the ids match or
     * Utils.isRoleManager accepts the role; for example, ids 12 and 34 give true only for a
     * manager role.
     */
    public boolean canEditAsset(String id) {
        return !TextUtils.isEmpty(getId())
                &&
                !TextUtils.isEmpty(id)
                &&
                !(!getId().equals(id)
                        && !Utils.isRoleManager(getRoleId()));
    }

    public boolean isAssetOwner(String id) {
        return !TextUtils.isEmpty(getId())
                &&
                !TextUtils.isEmpty(id) && (id.equals(getId()));
    }

    /**
     * isSubscribed and isFree call equals on roleId, so a blank instance with no role throws
     * NullPointerException here.
     */
    public boolean isSubscribed() {
        return roleId.equals(ROLE_SUBSCRIBED_USER);
    }

    public boolean isFree() {
        return roleId.equals("0");
    }

    public boolean hasData() {
        return !TextUtils.isEmpty(getId());
    }

    /**
     * Unlike updateUserData, this does not write the profile to preferences itself.
     */
    public void updateUser(AuthorizationResponseContent content) {
        avatarUrl = content.getAvatarUrl();
        firstName = content.getFirstName();
        lastName = content.getLastName();
        username = content.getUsername();
        id = content.getId();
        roleId = content.getRoleId();
        platform = content.getPlatform();

        //Sync crashlytics with user details
        FirebaseCrashlytics.getInstance().setUserId(id);
    }
}
