/*
 * Wraps one username as a spyglass mention. The same name serves as display text in every mode and
 * as suggestion text, and it can be written to and read back from a Parcel.
 */
package com.talnotec.app.main.comments.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.linkedin.android.spyglass.mentions.Mentionable;

public class Mention implements Mentionable {
    private final String username;

    public Mention(String username) {
        this.username = username;
    }

    /**
     * Reads back the single string that writeToParcel writes, so the two must keep the same order
     * if fields are added.
     */
    public Mention(Parcel in) {
        username = in.readString();
    }

    @Override
    public String getTextForDisplayMode(MentionDisplayMode mode) {
        return username;
    }

    @Override
    public MentionDeleteStyle getDeleteStyle() {
        return MentionDeleteStyle.FULL_DELETE;
    }

    @Override
    public int getSuggestibleId() {
        // Every mention reports id 0, so this id cannot tell two mentions apart.
        return 0;
    }

    @Override
    public String getSuggestiblePrimaryText() {
        return username;
    }

    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(username);
    }

    public static final Parcelable.Creator<Mention> CREATOR = new Parcelable.Creator<Mention>() {
        @Override
        public Mention createFromParcel(Parcel in) {
            return new Mention(in);
        }

        @Override
        public Mention[] newArray(int size) {
            return new Mention[size];
        }
    };
}
