/*
 * Collects sign-up form values, including an avatar image Uri. After construction, only the email
 * can change. getPassword passes the stored value through Utils.md5Hash on each call, while
 * getRetypedPassword returns the retyped password exactly as entered. So comparing the two
 * getters' results cannot show whether the entries match.
 */
package com.talnotec.app.data.models.authentication;

import android.net.Uri;

import com.talnotec.app.utility.Utils;

public class SignUpCredentials {

    private String confirmationCode;
    private String firstName;
    private String lastName;
    private String password;
    private String retypedPassword;
    private Uri avatarImage;
    private String emailAddress;

    /**
     * The argument order differs from the field order: avatar, email, code, first name, last name,
     * password, retyped password.
     */
    public SignUpCredentials(Uri avatarImage, String emailAddress, String confirmationCode, String firstName,
                             String lastName, String password, String retypedPassword) {
        this.confirmationCode = confirmationCode;
        this.lastName = lastName;
        this.firstName = firstName;
        this.password = password;
        this.retypedPassword = retypedPassword;
        this.emailAddress = emailAddress;
        this.avatarImage = avatarImage;
    }

    public String getConfirmationCode() {
        return confirmationCode;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getPassword() {
        return Utils.md5Hash(password);
    }

    public String getRetypedPassword() {
        return retypedPassword;
    }

    public Uri getAvatarImage() {
        return avatarImage;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }
}
