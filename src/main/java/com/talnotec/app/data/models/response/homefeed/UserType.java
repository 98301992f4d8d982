/*
 * Lists user roles with explicit numeric ids, which don't follow ordinal positions: ARTIST has
 * ordinal 2 but id 5.
 */
package com.talnotec.app.data.models.response.homefeed;

public enum UserType {
    FAN_GUEST(0),
    FAN(1),
    ARTIST(5),
    MANAGER(7);

    private int id;

    UserType(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
