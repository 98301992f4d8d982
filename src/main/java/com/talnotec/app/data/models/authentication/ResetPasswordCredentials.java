/*
 * Holds the email, confirmation code and new password for a password reset. The password is stored
 * as given, and getPassword passes it through Utils.md5Hash on each call.
 */
package com.talnotec.app.data.models.authentication;

import com.talnotec.app.utility.Utils;

public class ResetPasswordCredentials {

    private String confirmationCode;
    private String password;
    private String emailAddress;

    /**
     * Arguments come in the order email, code, password, which differs from the order of the
     * fields.
     */
    public ResetPasswordCredentials(String emailAddress, String confirmationCode, String password) {
        this.confirmationCode = confirmationCode;
        this.password = password;
        this.emailAddress = emailAddress;
    }

    public String getConfirmationCode() {
        return confirmationCode;
    }

    public String getPassword() {
        return Utils.md5Hash(password);
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }
}
