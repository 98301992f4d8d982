/*
 * Holds app-wide settings that Gson fills from the JSON keys named in each @SerializedName, and
 * keys missing from the response keep their false or 0 defaults. The fanwallAllCanPost and
 * invitationMode values are read through getters with different names.
 */
package com.talnotec.app.data.models.authentication;

import com.google.gson.annotations.SerializedName;

public class AppEnvironment {

    @SerializedName("artistId")
    private int artistId;
    @SerializedName("fanwallAllCanPost")
    private boolean allFanUsersCanPost;
    @SerializedName("hasSubscriptions")
    private boolean hasSubscriptions;
    @SerializedName("invitationMode")
    private boolean invitationMode;

    public boolean isInvitationCodeAvailable() {
        return invitationMode;
    }

    public int getArtistId() {
        return artistId;
    }

    public boolean canAllFanUsersPost() {
        return allFanUsersCanPost;
    }

    public boolean hasSubscriptions() {
        return hasSubscriptions;
    }

}
