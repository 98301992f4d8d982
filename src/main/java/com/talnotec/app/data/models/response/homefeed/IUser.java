/*
 * A read-only user contract: avatar URL, names, username, role id and id, plus an int colour
 * computed from a Context and a boolean flag.
 */
package com.talnotec.app.data.models.response.homefeed;

import android.content.Context;

public interface IUser {
    String getAvatarUrl();

    String getLastName();

    String getFirstName();

    String getUsername();

    int userTypeColor(Context context, boolean isViewingFeedFlow);

    String getRoleId();

    String getId();
}
