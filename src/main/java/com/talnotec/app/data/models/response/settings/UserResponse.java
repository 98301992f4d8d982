/*
 * Holds a user profile that Gson reads from the annotated JSON keys. It has getters and no
 * setters, so its values do not change after parsing. Implementing Serializable lets the object
 * travel in a Bundle, an Intent or another Java serialization stream, and each of its fields is a
 * String, which is itself serializable.
 */
package com.talnotec.app.data.models.response.settings;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A user's profile, as the settings screen loads and keeps it
 */
public class UserResponse implements Serializable {

    @SerializedName("id")
    private String id;
    @SerializedName("firstName")
    private String firstName;
    @SerializedName("lastName")
    private String lastName;
    @SerializedName("username")
    private String username;
    @SerializedName("avatarUrl")
    private String avatarUrl;
    @SerializedName("roleId")
    private String roleId;
    @SerializedName("platform")
    private String platform;

    public String getId() {
        return id;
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

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getPlatform() {
        return platform;
    }
}
