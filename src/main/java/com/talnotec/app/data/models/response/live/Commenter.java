/*
 * Represents the author of a comment, or a user mentioned in one. It is a plain object with a
 * no-argument constructor and setters, so it can be filled one field at a time, and it is a
 * Parcelable so it can be passed in bundles. It meets IUser through its getters and gets its role
 * color from User's static helper using roleId. Parceling writes the six strings in a fixed order,
 * and the Parcel constructor reads them back in that same order.
 */
package com.talnotec.app.data.models.response.live;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.talnotec.app.data.models.response.homefeed.IUser;
import com.talnotec.app.data.models.response.homefeed.User;

/**
 * The author (or a mentioned user) of a live comment, as the realtime database holds it
 */
public class Commenter implements IUser, Parcelable {

    private String id;
    private String firstName;
    private String lastName;
    private String username;
    private String roleId;
    private String avatarUrl;

    /**
     * The public no-argument constructor leaves every field null until the setters are called.
     */
    public Commenter() {
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getFirstName() {
        return firstName;
    }

    @Override
    public String getLastName() {
        return lastName;
    }

    @Override
    public String getUsername() {
        return username;
    }

    @Override
    public String getRoleId() {
        return roleId;
    }

    @Override
    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    @Override
    public int userTypeColor(Context context, boolean withDarkGrayByDefault) {
        // The color depends only on roleId, which is passed to User.userTypeColor unchanged,
        // including when it is null.
        return User.userTypeColor(roleId, context, withDarkGrayByDefault);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes must match the reads in Commenter(Parcel). Swapping two writes
        // would quietly swap those two fields in the copy that is read back.
        dest.writeString(this.id);
        dest.writeString(this.firstName);
        dest.writeString(this.lastName);
        dest.writeString(this.username);
        dest.writeString(this.roleId);
        dest.writeString(this.avatarUrl);
    }

    protected Commenter(Parcel in) {
        this.id = in.readString();
        this.firstName = in.readString();
        this.lastName = in.readString();
        this.username = in.readString();
        this.roleId = in.readString();
        this.avatarUrl = in.readString();
    }

    public static final Parcelable.Creator<Commenter> CREATOR = new Parcelable.Creator<Commenter>() {
        @Override
        public Commenter createFromParcel(Parcel source) {
            return new Commenter(source);
        }

        @Override
        public Commenter[] newArray(int size) {
            // newArray returns an array of nulls of the requested size, which is the form
            // Parcelable arrays are expected to take.
            return new Commenter[size];
        }
    };
}
