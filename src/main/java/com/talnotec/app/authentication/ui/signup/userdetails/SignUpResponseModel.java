/*
 * Gson-mapped sign-up reply carrying the user hash from the JSON field userHash.
 */
package com.talnotec.app.authentication.ui.signup.userdetails;

import com.google.gson.annotations.SerializedName;

public class SignUpResponseModel {

    @SerializedName("userHash")
    public String mUserHash;
}
