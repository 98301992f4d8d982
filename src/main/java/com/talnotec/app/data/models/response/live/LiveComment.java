/*
 * Models one live-stream comment with its author, timestamp, optional mentions and optional gift,
 * plus a flag for whether it should animate. Setters let an empty instance be filled field by
 * field after creation, and equality rests only on the id.
 */
package com.talnotec.app.data.models.response.live;

import com.google.firebase.database.IgnoreExtraProperties;

import java.util.List;

import javax.annotation.Nullable;

/**
 * Lets the Firebase Realtime Database mapper skip stored keys that have no matching property
 * instead of warning about them.
 */
@IgnoreExtraProperties
public class LiveComment {

    private String id;
    private String msg;
    private Commenter owner;
    private long ts;
    @Nullable
    private List<Commenter> mentions;
    @Nullable
    private Gift gift = null;
    /**
     * Starts false on every new instance and changes only through setShouldAnimate.
     */
    private boolean shouldAnimate = false;

    public String getMsg() {
        return msg;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Commenter getOwner() {
        return owner;
    }

    public long getTs() {
        return ts;
    }

    public List<Commenter> getMentions() {
        return mentions;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setOwner(Commenter owner) {
        this.owner = owner;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }

    public void setMentions(@Nullable List<Commenter> mentions) {
        this.mentions = mentions;
    }

    @Override
    public boolean equals(Object object) {
        // Checks for null and for the same class first, so the cast cannot fail, then compares
        // ids; the other comment's id must be non-null, or the equals call on it throws.
        return (object != null && getClass().equals(object.getClass()) && ((LiveComment) object).getId().equals(id));
    }

    @Nullable
    public Gift getGift() {
        return gift;
    }

    public void setGift(@Nullable Gift gift) {
        this.gift = gift;
    }

    public boolean shouldAnimate() {
        return shouldAnimate;
    }

    public void setShouldAnimate(boolean shouldAnimate) {
        this.shouldAnimate = shouldAnimate;
    }
}
