/*
 * Holds the id, names, username and role id of the user who starts a stream. Gson fills the
 * private fields from the annotated keys.
 */
package com.talnotec.app.data.models.response.live;

import com.google.gson.annotations.SerializedName;

/**
 * The user who started a live stream
 */
public class Initiator {

    @SerializedName("id")
    private String id;
    @SerializedName("firstName")
    private String firstName;
    @SerializedName("lastName")
    private String lastName;
    @SerializedName("username")
    private String username;
    @SerializedName("roleId")
    private String roleId;
}
