/*
 * Holds one comment as Gson reads it from the JSON keys in the annotations: id, author, text,
 * timestamp, like count, liked flag and mentioned users. Only the like count and the liked flag
 * have setters, so the comments screen can change them in place after a like or unlike succeeds.
 */
package com.talnotec.app.data.models.response.homefeed;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A comment of a post
 */
public class CommentContentItem implements CommentItemObject {

    @SerializedName("id")
    private String id;
    @SerializedName("owner")
    private User owner;
    @SerializedName("msg")
    private String msg;
    @SerializedName("ts")
    private long ts;
    @SerializedName("likes")
    private long likes;
    @SerializedName("liked")
    private boolean liked;
    @SerializedName("mentions")
    private List<User> mentions;

    public String getId() {
        return id;
    }

    public User getOwner() {
        return owner;
    }

    public String getMsg() {
        return msg;
    }

    public long getTs() {
        return ts;
    }

    public long getLikes() {
        return likes;
    }

    public void setLikes(long likes) {
        this.likes = likes;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public List<User> getMentions() {
        return mentions;
    }
}
