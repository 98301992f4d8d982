/*
 * Holds a user record keyed by id for Realm, which callers fill through the full constructor or
 * the setters, and which Android passes between components as a Parcelable. Equality and hashing
 * look only at id, so two objects with the same id but different names count as equal in sets and
 * maps. The static isSubscribed and userTypeColor work from a bare role id, and the instance
 * userTypeColor passes this user's role to the static one. dummyArtistUser builds a user for the
 * app's artist from string resources rather than from a response.
 */
package com.talnotec.app.data.models.response.homefeed;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.core.content.ContextCompat;

import com.talnotec.app.R;
import com.talnotec.app.utility.Utils;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Objects;

public class User extends RealmObject implements Parcelable,
        IUser {
    /**
     * Id given to the user that dummyArtistUser builds, so it can be told apart from ids loaded
     * from data.
     */
    private static final String ARTIST_ID = "-1";

    @PrimaryKey
    private String id;
    private String firstName;
    private String lastName;
    private String username;
    private String roleId;
    private String avatarUrl;
    private boolean blocked = false;

    public User() {
    }

    public User(String id, String firstname, String lastname,
                String username, String role_id, String avatar_url, boolean blocked) {
        this.id = id;
        this.firstName = firstname;
        this.lastName = lastname;
        this.username = username;
        this.roleId = role_id;
        this.avatarUrl = avatar_url;
        this.blocked = blocked;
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

    public boolean isBlocked() {
        return blocked;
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

    public void setIsBlocked(boolean blocked) {
        this.blocked = blocked;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.firstName);
        dest.writeString(this.lastName);
        dest.writeString(this.username);
        dest.writeString(this.roleId);
        dest.writeString(this.avatarUrl);
        // The flag is written as a one-element boolean array, so the Parcel constructor must read
        // it back with an array of the same length.
        dest.writeBooleanArray(new boolean[]{this.blocked});
    }

    protected User(Parcel in) {
        this.id = in.readString();
        this.firstName = in.readString();
        this.lastName = in.readString();
        this.username = in.readString();
        this.roleId = in.readString();
        this.avatarUrl = in.readString();
        // Must have length 1 to match the array written in writeToParcel.
        boolean[] booleanArray = new boolean[1];
        in.readBooleanArray(booleanArray);
        this.blocked = booleanArray[0];
    }

    public static final Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>() {
        @Override
        public User createFromParcel(Parcel source) {
            return new User(source);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        User user = (User) o;
        // Objects.equals also treats two null ids as equal.
        return Objects.equals(id, user.id);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(id);
    }

    /**
     * Only the exact string "1" counts, so "01" gives false, and a null roleId throws because
     * equals is called on it.
     */
    public static boolean isSubscribed(String roleId) {
        return roleId.equals("1");
    }

    /**
     * Same rule for numeric role ids: only 1 counts as subscribed.
     */
    public static boolean isSubscribed(long roleId) {
        return roleId == 1;
    }

    public static User dummyArtistUser(Context context) {
        User user = new User();
        user.setId(ARTIST_ID);
        user.setFirstName(context.getString(R.string.app_name));
        user.setLastName("");
        // Role "5" matches the id of UserType.ARTIST.
        user.setRoleId("5");
        user.setUsername(Utils.artistSlug(context));
        return user;
    }

    @Override
    public int userTypeColor(Context context, boolean withDarkGrayByDefault) {
        return userTypeColor(getRoleId(), context, withDarkGrayByDefault);
    }

    /**
     * The artist or manager check runs first, so a role that passes it never reaches isSubscribed.
     * For example, role "1" (when not artist or manager) gets colorAccent, and role "0" gets
     * grayColor when withDarkGrayByDefault is true, otherwise grayLightColor.
     */
    public static int userTypeColor(String roleId, Context context, boolean withDarkGrayByDefault) {
        int userTypeColor;
        if (Utils.isRoleArtistOrManager(roleId)) {
            userTypeColor = Utils.themeAttributeToColor(R.attr.colorPrimary, context);
        } else if (isSubscribed(roleId)) {
            userTypeColor = Utils.themeAttributeToColor(R.attr.colorAccent, context);
        } else {
            if (withDarkGrayByDefault) {
                userTypeColor = ContextCompat.getColor(context, R.color.grayColor);
            } else {
                userTypeColor = ContextCompat.getColor(context, R.color.grayLightColor);
            }
        }
        return userTypeColor;
    }

    @Override
    public String toString() {
        return "User{" +
                "id='" + id + '\'' +
                ", firstName='" + firstName + '\'' +
                ", lastName='" + lastName + '\'' +
                ", username='" + username + '\'' +
                ", roleId='" + roleId + '\'' +
                ", avatarUrl='" + avatarUrl + '\'' +
                ", blocked=" + blocked +
                '}';
    }
}
