/*
 * Holds the signed-in user's fields as Gson reads them from the authorisation response. Each
 * private field is filled by reflection from the JSON key named in its SerializedName annotation.
 * There are no setters, so values change only through parsing, and a key missing from the response
 * leaves its field null.
 */
package com.talnotec.app.data.models.response.authentication;

import com.google.gson.annotations.SerializedName;

/**
 * The signed-in user, as the authorisation request returns it
 */
public class AuthorizationResponseContent {

    @SerializedName("id")
    private String id;
    @SerializedName("avatarUrl")
    private String avatarUrl;
    @SerializedName("firstName")
    private String firstName;
    @SerializedName("lastName")
    private String lastName;
    @SerializedName("username")
    private String username;
    @SerializedName("roleId")
    private String roleId;
    @SerializedName("platform")
    private String platform;

    public String getId() {
        return id;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getUsername() {
        return username;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getPlatform() {
        return platform;
    }
}
